/*
 * Holds the shared log tag string in a companion object.
 */
package com.raltalin.health.sdk

class Constants {
    companion object {
        val LOG_TAG = "HealthPluginSDK"
    }
}
