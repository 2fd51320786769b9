package com.raltalin.health.sdk.converters

import androidx.health.connect.client.records.SleepSessionRecord

/**
 * Stage is passed through as the raw integer constant from SleepSessionRecord, not a name; times
 * are epoch milliseconds.
 */
fun SleepSessionRecord.Stage.toMap(): Map<String, Any> =
    mapOf(
        "stage" to stage,
        "startTime" to startTime.toEpochMilli(),
        "endTime" to endTime.toEpochMilli(),
    )
