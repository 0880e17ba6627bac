package cz.dorvezo.softphone.meeting

import androidx.lifecycle.LiveData
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Meeting state of the app flavour; flavours without meetings never report one.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface MeetingService : ApplicationServices.Service {

    fun isInMeeting(): LiveData<Boolean>

    /**
     * Starts or shows the meeting flow.
     */
    fun triggerMeeting()
}
