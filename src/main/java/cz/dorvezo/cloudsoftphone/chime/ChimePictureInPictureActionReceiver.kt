/*
 * Builds the picture-in-picture actions for an ongoing meeting and handles the broadcasts that two
 * of them send back. createRemoteActions returns leave, mute and video actions. Leave opens the
 * meeting screen through the router, while mute and video carry immutable broadcast pending
 * intents aimed at this receiver. When such a broadcast arrives, onReceive checks that a meeting
 * is still active and then toggles mute or video on the shared meeting controller. Labels and
 * icons are fixed from the state passed in at build time, so they stay current only if the actions
 * are rebuilt after each change.
 */
package cz.dorvezo.cloudsoftphone.chime

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.ChimeMeeting
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.Permissions

class ChimePictureInPictureActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val meetingController = MeetingController.instance
        // Broadcasts that arrive after the meeting ended, or while its state is still null, are
        // ignored.
        if (meetingController.isInMeeting().value != true) return

        when (intent.action) {
            ACTION_TOGGLE_MUTE -> {
                meetingController.toggleMute()
            }

            ACTION_TOGGLE_VIDEO -> {
                // Turning video off is always allowed. Turning it on needs the camera permission,
                // otherwise the tap does nothing.
                if (meetingController.isVideoOn().value == true ||
                    Permissions.CAMERA.checkCurrentStatus(context).isGranted
                ) {
                    meetingController.toggleVideo()
                }
            }
        }
    }

    companion object {
        private const val REQUEST_TOGGLE_MUTE = 14592
        private const val REQUEST_TOGGLE_VIDEO = 14593

        private const val ACTION_TOGGLE_MUTE =
            "cz.dorvezo.cloudsoftphone.chime.action.TOGGLE_MUTE"
        private const val ACTION_TOGGLE_VIDEO =
            "cz.dorvezo.cloudsoftphone.chime.action.TOGGLE_VIDEO"

        /**
         * Returns the actions in a fixed order: leave, mute, then video. The flags describe the
         * current state, not the state a tap will produce.
         */
        internal fun createRemoteActions(
            context: Context,
            isPersonalMeeting: Boolean,
            isMicMuted: Boolean,
            isVideoStarted: Boolean
        ): List<RemoteAction> = listOf(
            createLeaveMeetingRemoteAction(context, isPersonalMeeting),
            createToggleMuteRemoteAction(context, isMicMuted),
            createToggleVideoRemoteAction(context, isVideoStarted),
        )

        private fun createToggleMutePendingIntent(context: Context): PendingIntent {
            return createPendingIntent(context, ACTION_TOGGLE_MUTE, REQUEST_TOGGLE_MUTE)
        }

        private fun createToggleVideoPendingIntent(context: Context): PendingIntent {
            return createPendingIntent(context, ACTION_TOGGLE_VIDEO, REQUEST_TOGGLE_VIDEO)
        }

        private fun createPendingIntent(
            context: Context,
            action: String,
            requestCode: Int
        ): PendingIntent {
            // An explicit component intent, so the broadcast is addressed to this receiver; the
            // action string is what onReceive switches on.
            val intent = Intent(context, ChimePictureInPictureActionReceiver::class.java)
                .setAction(action)
            // FLAG_IMMUTABLE keeps the holder from changing the intent. FLAG_UPDATE_CURRENT reuses
            // a matching existing pending intent and updates its extras.
            return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        private fun createLeaveMeetingRemoteAction(
            context: Context,
            isPersonalMeeting: Boolean
        ): RemoteAction {
            // Leaving is not a broadcast. It routes to the meeting screen with showLeaveMeeting
            // set and replaces the whole back stack, so that screen deals with leaving, not this
            // receiver.
            val intent = Router.createPendingIntent(context) {
                destination(ChimeMeeting(isPersonalMeeting, showLeaveMeeting = true))
                replaceEntireStack(true)
            }
            // One string serves as both the title and the content description.
            val label = context.getString(R.string.leave_meeting)
            return RemoteAction(
                Icon.createWithResource(context, R.drawable.ic_exit),
                label,
                label,
                intent
            )
        }

        private fun createToggleMuteRemoteAction(
            context: Context,
            isMicMuted: Boolean
        ): RemoteAction {
            // The label names what a tap will do, while the icon shows the current state. For
            // example, when muted, the label reads unmute and the icon is the muted microphone.
            val label = context.getString(
                if (isMicMuted) R.string.unmute_call else R.string.mute_call
            )
            val icon = if (isMicMuted) {
                R.drawable.ic_mic_muted_chime
            } else {
                R.drawable.ic_mic_unmute_chime
            }
            return RemoteAction(
                Icon.createWithResource(context, icon),
                label,
                label,
                createToggleMutePendingIntent(context)
            )
        }

        private fun createToggleVideoRemoteAction(
            context: Context,
            isVideoStarted: Boolean
        ): RemoteAction {
            // As with mute, the label gives the next step: switch off the camera while video runs,
            // use video while it is off.
            val label = context.getString(
                if (isVideoStarted) {
                    R.string.chime_meeting_switch_off_camera
                } else {
                    R.string.lbl_use_video
                }
            )
            val icon = if (isVideoStarted) {
                R.drawable.ic_video_on_chime
            } else {
                R.drawable.ic_video_off_chime
            }
            val action = RemoteAction(
                Icon.createWithResource(context, icon),
                label,
                label,
                createToggleVideoPendingIntent(context)
            )
            // On Android P and newer, the action is disabled when video is off and the camera
            // permission is missing. On older versions it stays enabled, and the same check in
            // onReceive turns the tap into a no-op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                action.isEnabled = isVideoStarted ||
                        Permissions.CAMERA.checkCurrentStatus(context).isGranted
            }
            return action
        }
    }
}
