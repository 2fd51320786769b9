// Stand-in for the Flutter engine's BinaryMessenger (host program): channels are routed by name
// and values pass as they are, with no codec.
package io.flutter.plugin.common

interface BinaryMessenger {
    /** Registers what answers on the channel (a MethodCallHandler or a StreamHandler); null removes it. */
    fun setMessageHandler(channel: String, handler: Any?)
}
