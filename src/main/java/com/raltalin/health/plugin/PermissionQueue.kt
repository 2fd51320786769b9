package com.raltalin.health.plugin

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds pending permission results in request order, keyed by uuid, so each answer reaches the
 * caller that asked.
 */
class PermissionQueue {
    private val resultMap = ConcurrentHashMap<String, MethodChannel.Result>()
    private val permissionRequestQueue = ConcurrentLinkedQueue<String>()

    /**
     * Pushing an existing uuid replaces its stored result but queues the uuid twice.
     */
    fun push(uuid: String, result: MethodChannel.Result) {
        resultMap[uuid] = result
        permissionRequestQueue.add(uuid)
    }

    fun pop(): Pair<String, MethodChannel.Result>? {
        val uuid = permissionRequestQueue.poll()
        // The queue can still hold a uuid whose result is gone after clear() or an earlier pop of
        // the same uuid, even between the check and the remove, so such entries yield null instead
        // of failing.
        return if (uuid != null && contains(uuid)) {
            resultMap.remove(uuid)?.let { Pair(uuid, it) }
        } else null
    }

    operator fun contains(uuid: String): Boolean {
        return resultMap.containsKey(uuid)
    }

    fun clear() {
        resultMap.clear()
        permissionRequestQueue.clear()
    }

}
