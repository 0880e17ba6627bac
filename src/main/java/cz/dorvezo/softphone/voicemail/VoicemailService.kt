/*
 * Declares the runtime-level service contract for per-account voicemail status, read either as a
 * current snapshot or as observable live data of the same map.
 */
package cz.dorvezo.softphone.voicemail

import androidx.lifecycle.LiveData

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface VoicemailService : ApplicationServices.Service {

    data class VoicemailRecord(
        val userName: String,
        val hasPendingMessages: Boolean,
        val newMessagesCount: Int,
        val oldMessagesCount: Int,
    )

    /**
     * The implementation keys this map by account id.
     */
    val voicemails: Map<String, VoicemailRecord>

    fun observeVoicemails(): LiveData<Map<String, VoicemailRecord>>
}
