package cz.dorvezo.softphone.message

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.ListView
import cz.dorvezo.build.engine.EngineEvents
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Voice messages: the attachment menu's voice entry shows the record control; recording for two seconds (the
 * engine stand-in records silence as WAV) and stopping puts the recording among the attachments, and send delivers it
 * to the engine with the message.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceMessageJobTest {
    @Test
    fun aRecordedVoiceMessageIsSent() {
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chat = MediaPicking.openChat(mapOf("voiceMessageFormat" to "wav", "recordingStorage" to ""))
        val root = chat.window.decorView

        MediaPicking.attach(root, R.string.lbl_voice)
        root.findViewById<View>(R.id.record_view).performClick()
        HomeScreens.idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.timer_view).visibility)
        root.findViewById<View>(R.id.record_view).performClick()
        HomeScreens.idle()
        assertEquals(1, root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.message_attachments_list).adapter!!.itemCount)

        MediaPicking.tap(root.findViewById(R.id.send_button))
        val list = root.findViewById<ListView>(R.id.conversation_list)
        val sent = MediaPicking.awaitRow(list) { it.attachmentCount == 1 && it.result == EngineEvents.MESSAGE_SENT }
        val recording = sent.getAttachmentAt(0)
        assertEquals("audio/x-wav", recording.contentType)
        // A WAV recording of the two seconds the record control ran (8 kHz, 16-bit: 16000 bytes a second).
        val wav = recording.content!!.readBytes()
        assertEquals("RIFF", String(wav, 0, 4))
        assertTrue(wav.size - 44 in 16000 * 19 / 10..16000 * 2)
    }
}
