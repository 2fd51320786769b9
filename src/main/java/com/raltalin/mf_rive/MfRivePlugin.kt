/*
 * Exposes a Flutter method channel through which Dart code requests or releases Android audio
 * focus for media playback. onAttachedToEngine stores the application context and registers this
 * handler, and onDetachedFromEngine releases focus before clearing that context. onMethodCall
 * routes "setActive" to requestAudioFocus or abandonAudioFocus and replies with their Boolean. The
 * only shared state is audioFocusRequest, which holds a request only while focus is granted, so
 * that abandoning knows what to release; a permanent focus loss reported to the listener clears it
 * as well.
 */
package com.raltalin.mf_rive

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MfRivePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        private const val CHANNEL_NAME = "mf_rive/audio_session"
    }

    private var channel: MethodChannel? = null
    private var applicationContext: Context? = null
    /**
     * Non-null only after a granted request; every abandonAudioFocus call resets it to null.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Only permanent loss releases the request here; transient loss and ducking leave it held.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            abandonAudioFocus()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME).also {
            it.setMethodCallHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Focus is released before the context is cleared, because abandonAudioFocus needs the
        // context to reach AudioManager.
        abandonAudioFocus()
        channel?.setMethodCallHandler(null)
        channel = null
        applicationContext = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "configureAmbientSession" -> result.success(true)
            "setActive" -> {
                val active = call.argument<Boolean>("active")
                // A missing "active" argument is answered with an error instead of a Boolean
                // result.
                if (active == null) {
                    result.error(
                        "bad_args",
                        "Expected a boolean active argument.",
                        null,
                    )
                    return
                }
                result.success(if (active) requestAudioFocus() else abandonAudioFocus())
            }

            else -> result.notImplemented()
        }
    }

    private fun requestAudioFocus(): Boolean {
        val audioManager = audioManager() ?: return false
        // Releases any earlier request first, so at most one request is tracked at a time.
        abandonAudioFocus()

        val attributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .setWillPauseWhenDucked(false)
            .build()
        val granted = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        // A request that is not granted is not stored, so a later abandon has nothing to release.
        audioFocusRequest = request.takeIf { granted }
        return granted
    }

    private fun abandonAudioFocus(): Boolean {
        val audioManager = audioManager()
        val request = audioFocusRequest
        audioFocusRequest = null
        // With no context or no held request there is nothing to release, so success is reported.
        if (audioManager == null || request == null) return true
        return audioManager.abandonAudioFocusRequest(request) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun audioManager(): AudioManager? {
        return applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }
}
