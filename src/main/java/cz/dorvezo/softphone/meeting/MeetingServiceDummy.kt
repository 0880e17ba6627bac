/*
 * Stands in as a meeting service that never has meetings: it reports "not in a meeting" through a
 * new LiveData on each call and ignores triggers.
 */
package cz.dorvezo.softphone.meeting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.startup.ApplicationServices

class MeetingServiceDummy : ApplicationServices.ServiceImpl(), MeetingService {
    override fun isInMeeting(): LiveData<Boolean> {
        return MutableLiveData(false)
    }

    override fun triggerMeeting() = Unit
}
