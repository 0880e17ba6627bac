/*
 * Checks that an incoming call on the compatibility strategy, with the ringer override "full",
 * starts a looping MediaPlayer on the default ringtone and turns on the vibrator, and that the
 * decline action of the ringing notification stops both. The tone's media info and a player create
 * listener are registered before the keypad opens, so every player the ringer makes is captured.
 * The test then picks the single started player from them.
 */
package cz.dorvezo.libsoftphone.telecom

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Vibrator
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/**
 * Ringer and vibration: with the ringer set to ring and vibrate (ringerSettingOverride "full"), an incoming call
 * plays the phone's default ringtone in a loop and vibrates; declining it on the ringing notification stops both.
 * (The call is routed by the compatibility strategy.)
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallRingerJobTest {
    @Test
    fun incomingCallRingsAndVibratesUntilDeclined() {
        val context = HomeScreens.context
        // The actual default ringtone may be unset under Robolectric, so the general default URI
        // is the fallback; the player's data source is later compared with this same URI.
        val tone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val toneSource = DataSource.toDataSource(context, tone)
        // The shadow player can only prepare a source that has registered media info; here it is
        // 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(toneSource, MediaInfo(3000, 0))
        val players = ArrayList<MediaPlayer>()
        // Set before the call arrives, so each player created while ringing lands in players.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        CallScreens.openKeypad(settings = mapOf("defaultTelecomStrategy" to "compat", "ringerSettingOverride" to "full"))
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))

        EngineCalls.incoming("sip:300@sip.example.org", accountId = EngineAccounts.ids().first(), displayName = "Bob")
        HomeScreens.idle()
        // single fails if no player was started, or if more than one was.
        val ringtone = players.single { Shadow.extract<ShadowMediaPlayer>(it).state == ShadowMediaPlayer.State.STARTED }
        val player = Shadow.extract<ShadowMediaPlayer>(ringtone)
        assertEquals(toneSource, player.dataSource)
        assertTrue(ringtone.isLooping)
        assertTrue(vibrator.isVibrating)

        val ringing = CallScreens.notifications().single { it.fullScreenIntent != null }
        // The decline action is the one whose PendingIntent wraps an intent with "DECLINE" in its
        // action; send() fires it as the notification button would.
        ringing.actions.single { shadowOf(it.actionIntent).savedIntent.action?.contains("DECLINE") == true }.actionIntent.send()
        HomeScreens.idle()
        assertFalse(player.state == ShadowMediaPlayer.State.STARTED)
        assertFalse(vibrator.isVibrating)
    }
}
