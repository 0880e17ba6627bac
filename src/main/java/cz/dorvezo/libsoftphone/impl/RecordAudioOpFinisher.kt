/*
 * When invoked, finishes the record-audio app op through AppOpsManagerUtil, using the recording
 * controller's context and app-ops manager.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.AppOpsManager
import cz.dorvezo.libsoftphone.audio.voiceunit.RecordingController
import cz.dorvezo.libsoftphone.permission.AppOpsManagerUtil

internal class RecordAudioOpFinisher(
    private val voiceUnit: RecordingController,
) : suspend () -> Unit {

    override suspend fun invoke() {
        AppOpsManagerUtil.finishOp(voiceUnit.context, voiceUnit.appOpsManager, AppOpsManager.OPSTR_RECORD_AUDIO)
    }
}
