// Stand-in for the Flutter engine's message codecs (host program): values pass as they are, so
// the codec only names itself.
package io.flutter.plugin.common

interface MessageCodec<T>

class StandardMessageCodec private constructor() : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
