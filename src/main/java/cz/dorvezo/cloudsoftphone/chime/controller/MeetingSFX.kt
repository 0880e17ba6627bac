/*
 * Plays short meeting sound effects. Each file is looked up by name in the chimetones directory
 * through RingtoneHandler's media player, with speech and voice-communication audio attributes.
 * The @Sound annotation limits callers to the three listed names.
 */
package cz.dorvezo.cloudsoftphone.chime.controller

import android.media.AudioAttributes
import androidx.annotation.StringDef
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ringtone.RingtoneHandler

class MeetingSFX {

    private val tonesDirectory = "chimetones"

    fun play(@Sound sound: String) {
        RingtoneHandler.getInstance().getMediaPlayer(AndroidUtil.getContext(),
                tonesDirectory, sound,
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build())
                .start()
    }

    companion object {

        const val ATTENDEE_JOINS = "attendee_joins"
        const val RECORDING_STARTED = "recording_started"
        const val RECORDING_IN_PROGRESS = "recording_in_progress"

        /**
         * Source retention means the allowed values are checked only by static analysis, so any
         * string still compiles and reaches play().
         */
        @StringDef(ATTENDEE_JOINS, RECORDING_STARTED, RECORDING_IN_PROGRESS)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Sound
    }
}
