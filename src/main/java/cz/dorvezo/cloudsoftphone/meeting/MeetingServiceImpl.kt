/*
 * Exposes meeting state to the service layer and starts meetings: isInMeeting forwards
 * MeetingController's shared LiveData, and triggerMeeting launches MeetingActivity.
 */
package cz.dorvezo.cloudsoftphone.meeting

import android.content.Intent

import androidx.lifecycle.LiveData

import cz.dorvezo.cloudsoftphone.chime.MeetingActivity
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.softphone.meeting.MeetingService
import cz.dorvezo.startup.ApplicationServices

class MeetingServiceImpl : ApplicationServices.ServiceImpl(), MeetingService {
    override fun isInMeeting(): LiveData<Boolean> = MeetingController.instance.isInMeeting()

    override fun triggerMeeting() {
        startActivity(Intent(this, MeetingActivity::class.java).apply {
            // Starts the activity in a new task, which Android requires when the calling context
            // is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
