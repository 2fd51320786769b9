/*
 * Gives Gson the full Map<String, Double> type for parsing target maps.
 */
package com.raltalin.diet.appwidgets.glance

import com.google.gson.reflect.TypeToken

class TargetsMapTypeToken : TypeToken<Map<String, Double>>()
