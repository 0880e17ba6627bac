/*
 * Manages what microphone capture needs: the RECORD_AUDIO runtime permission, the matching app op,
 * a microphone privilege lease and a running native recorder. Each acquiring method retries until
 * it succeeds. On success it registers a cleanup with defer on the scope the caller passed in, so
 * the app op is finished, the lease released or the recorder stopped when that scope runs its
 * deferred actions. The app op and recorder loops give up once the scope is inactive, but
 * privilege acquisition retries without limit.
 */
package cz.dorvezo.libsoftphone.audio.voiceunit

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import cz.dorvezo.commons.CompletableDeferrableScope
import cz.dorvezo.commons.DeferrableScope
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnitJni.PlayerControl.StartRecorder
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnitJni.PlayerControl.StopRecorder
import cz.dorvezo.libsoftphone.elevation.Privilege
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.AcquireResult
import cz.dorvezo.libsoftphone.elevation.PrivilegedManagerKt.Lease
import cz.dorvezo.libsoftphone.impl.MicrophonePermissionAdapter
import cz.dorvezo.libsoftphone.impl.PrivilegeAcquirer
import cz.dorvezo.libsoftphone.permission.AppOpsManagerUtil

import java.util.EnumSet

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Controller for recording audio operations.
 */
internal class RecordingController(
    private val _context: Application,
    private val _coroutineScope: CoroutineScope,
    private val _privilegedManager: PrivilegeAcquirer,
    private val _requestRecordingPermission: MicrophonePermissionAdapter,
    private val _jni: VoiceUnitJni,
) {
    internal val context: Application get() = _context
    internal val coroutineScope: CoroutineScope get() = _coroutineScope

    /**
     * The audio route or the permission changed: a recorder session waiting for the permission is
     * woken to check it again.
     */
    suspend fun onRouteOrPermissionChange() {
        // Sends Reload on the permission requester's recorderCommands channel; this call suspends
        // for as long as send does.
        _requestRecordingPermission.requester.recorderCommands.send(VoiceUnit.RecorderCommand.Reload)
    }

    // region Permissions

    internal fun hasRecordAudioPermission(): Boolean {
        // Checks only the runtime grant; the app op is checked separately by waitForRecordAppOp.
        val result = ContextCompat.checkSelfPermission(_context, Manifest.permission.RECORD_AUDIO)
        val resultBool = result == PackageManager.PERMISSION_GRANTED
        LOG.info("RECORD_AUDIO=$resultBool")
        return resultBool
    }

    suspend fun requestRecordAudioPermission(): Boolean {
        // When the permission is already granted, no request is made and the result is true
        // straight away.
        if (hasRecordAudioPermission()) return true
        LOG.info("Requesting RECORD_AUDIO permission")
        val granted = _requestRecordingPermission.requester.requestMicrophonePermission()
        LOG.info("RECORD_AUDIO permission granted=$granted")
        return granted
    }

    // endregion

    // region App Ops

    internal val appOpsManager = ContextCompat.getSystemService(_context, AppOpsManager::class.java)!!

    /**
     * Waits until the RECORD_AUDIO app op is allowed.
     */
    suspend fun waitForRecordAppOp(scope: CompletableDeferrableScope) {
        // When the scope becomes inactive, the loop ends without registering finishOp, so an op
        // that was never allowed is never finished.
        while (scope.isActive) {
            val opMode = AppOpsManagerUtil.startOpNoThrow(
                _context,
                appOpsManager,
                AppOpsManager.OPSTR_RECORD_AUDIO,
                "RecordAppOpManager",
            )
            LOG.info("OPSTR_RECORD_AUDIO=$opMode")
            if (opMode == AppOpsManagerUtil.OpMode.Allowed) {
                // finishOp is deferred only after an Allowed result, so each finish is paired with
                // a successful start.
                scope.defer {
                    AppOpsManagerUtil.finishOp(
                        _context,
                        appOpsManager,
                        AppOpsManager.OPSTR_RECORD_AUDIO,
                    )
                }
                return
            }
            // Polls every 100 ms; if the op becomes allowed after 350 ms, startOpNoThrow runs four
            // times.
            delay(100.milliseconds)
        }
    }

    // endregion

    // region Privileged operations

    /**
     * Acquires microphone privilege. Retries indefinitely on failure.
     */
    suspend fun acquireMicrophonePrivilege(scope: DeferrableScope) {
        // lateinit is read only after the loop breaks, and the break comes just after assignment.
        lateinit var privileged: Lease
        while (true) {
            val result = _privilegedManager.acquire(EnumSet.of(Privilege.Microphone))
            when (result) {
                is AcquireResult.Failure -> {
                    LOG.error("Failed to acquire privileges for foreground service: ${result.error}")
                    // There is no scope check here, so only cancellation of the coroutine, which
                    // delay reacts to, ends the retries.
                    delay(500.milliseconds)
                    continue
                }
                is Lease -> {
                    LOG.debug("Successfully acquired privileges for foreground service")
                    privileged = result
                    break
                }
            }
        }
        scope.defer { privileged.release() }
    }

    // endregion

    // region Recorder control

    /**
     * Starts the audio recorder with retry logic.
     */
    suspend fun startRecorder(scope: CompletableDeferrableScope) {
        // The first attempt is made before the scope is checked, so even an inactive scope gets
        // one StartRecorder.
        var success = _jni.playerControl.send(StartRecorder)
        while (true) {
            if (success) {
                LOG.debug("Recorder started successfully")
                scope.defer {
                    LOG.debug("Stopping recorder")
                    _jni.playerControl.send(StopRecorder(false))
                }
                return
            }
            // On giving up, no StopRecorder is deferred, because no start ever succeeded.
            if (!scope.isActive) return
            LOG.debug("Initial recorder start attempt failed, retrying in 500ms")
            delay(500.milliseconds)
            success = _jni.playerControl.send(StartRecorder)
        }
    }

    // endregion

    companion object
}
