// Stand-in for the Flutter engine's DartExecutor (host program): the messenger the plugins
// register on, and the calls that the caller playing Dart's part makes on a channel.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    private val handlers = HashMap<String, Any>()

    override fun setMessageHandler(channel: String, handler: Any?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /**
     * Calls [method] on the channel as Dart does; the answer lands in the returned reply once the
     * handler answers. A channel without a handler answers notImplemented, and a handler that
     * throws answers the error "error", as the engine does.
     */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        val handler = handlers[channel] as? MethodChannel.MethodCallHandler
        if (handler == null) {
            reply.notImplemented()
            return reply
        }
        try {
            handler.onMethodCall(MethodCall(method, arguments), reply)
        } catch (e: RuntimeException) {
            reply.error("error", e.message, e.stackTraceToString())
        }
        return reply
    }

    /** Listens to the event channel as Dart does; the events land in the returned stream. */
    fun listen(channel: String, arguments: Any? = null): Events {
        val events = Events()
        (handlers[channel] as? EventChannel.StreamHandler)?.onListen(arguments, events)
        return events
    }

    /** What Dart receives on one event stream. */
    class Events : EventChannel.EventSink {
        val received = mutableListOf<Any?>()
        val errors = mutableListOf<String>()

        override fun success(event: Any?) {
            received += event
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            errors += "$errorCode: $errorMessage"
        }
    }

    /** What Dart receives for one call. */
    class Reply : MethodChannel.Result {
        var answered = false
            private set
        var value: Any? = null
            private set
        var errorCode: String? = null
            private set
        var errorMessage: String? = null
            private set
        var notImplemented = false
            private set

        override fun success(result: Any?) {
            check(!answered) { "Reply already submitted" }
            answered = true
            value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            check(!answered) { "Reply already submitted" }
            answered = true
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }

        override fun notImplemented() {
            check(!answered) { "Reply already submitted" }
            answered = true
            notImplemented = true
        }

        override fun toString(): String = when {
            !answered -> "(no answer yet)"
            notImplemented -> "notImplemented"
            errorCode != null -> "error $errorCode: $errorMessage"
            else -> "success $value"
        }
    }
}
