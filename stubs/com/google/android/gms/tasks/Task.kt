// Stand-in for Play services Tasks (not served): a finished result whose listeners run on the
// main thread in the order they were added, as Tasks does by default.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    private fun post(block: () -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post(block)
        return this
    }

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> = post {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(value as T)
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = post {
        if (exception != null) listener.onFailure(exception)
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = post { listener.onComplete(this) }

    companion object {
        /** Runs the work now and keeps its result or its failure. */
        fun <T> of(work: () -> T): Task<T> = try {
            Task(work(), null)
        } catch (e: Exception) {
            Task(null, e)
        }
    }
}
