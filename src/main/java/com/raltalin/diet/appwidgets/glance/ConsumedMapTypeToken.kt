/*
 * Gives Gson the full Map<String, Double> type for parsing consumed maps.
 */
package com.raltalin.diet.appwidgets.glance

import com.google.gson.reflect.TypeToken

class ConsumedMapTypeToken : TypeToken<Map<String, Double>>()
