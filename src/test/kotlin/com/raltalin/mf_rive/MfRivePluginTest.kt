/*
 * Robolectric tests of the "mf_rive/audio_session" method channel on MainActivity's Flutter
 * engine. Each test sends calls through the Dart helper and checks the reply value, error code or
 * not-implemented flag. The audio focus test reads the AudioManager shadow, which records the last
 * focus request and the last abandoned request. That test calls configureAmbientSession before
 * setActive.
 */
package com.raltalin.mf_rive

import android.content.Context
import android.media.AudioManager
import com.raltalin.diet.MainActivity
import com.raltalin.diet.example.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MfRivePluginTest {
    private val channel = "mf_rive/audio_session"

    @Test
    fun setActiveTakesAndReleasesAudioFocus() {
        val dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // The shadow keeps the most recent requested and abandoned focus requests, so the
        // assertions below only see the latest call of each kind.
        val audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        assertEquals(true, dart.call(channel, "configureAmbientSession").value)

        assertEquals(true, dart.call(channel, "setActive", mapOf("active" to true)).value)
        val request = audio.lastAudioFocusRequest.audioFocusRequest
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.focusGain)
        // Taking focus must not abandon anything yet.
        assertNull(audio.lastAbandonedAudioFocusRequest)

        assertEquals(true, dart.call(channel, "setActive", mapOf("active" to false)).value)
        // assertSame needs the release to pass the very request object that was used to take
        // focus, not an equal new one.
        assertSame(request, audio.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun setActiveWithoutActiveIsBadArgsAndOtherMethodsAreNotImplemented() {
        val dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // An empty map has no "active" entry, which the handler rejects with bad_args.
        val reply = dart.call(channel, "setActive", emptyMap<String, Any>())
        assertEquals("bad_args", reply.errorCode)
        assertEquals("Expected a boolean active argument.", reply.errorMessage)
        // A method name the handler does not know gets the not-implemented reply rather than an
        // error.
        assertTrue(dart.call(channel, "setVolume").notImplemented)
    }
}
