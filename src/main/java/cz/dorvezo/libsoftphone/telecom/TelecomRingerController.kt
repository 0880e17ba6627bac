/*
 * This decides what the incoming-call ringer plays and plays it. At construction it starts a
 * call-state watcher and a collector that plays whatever Playable is stored in playableState.
 * resolveRingerSetting combines a stored override, a native silencing request and device state
 * (system vibration, Do Not Disturb, ringer mode) into one setting. createRingerPlayable turns
 * that setting into a combined sound and vibration Playable. isCallActive checks tracked call
 * states first and falls back to the system telephony state.
 */
package cz.dorvezo.libsoftphone.telecom

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.impl.AndroidPreferencesRepositoryImpl
import cz.dorvezo.libsoftphone.impl.EventListener
import cz.dorvezo.libsoftphone.impl.ObserverBridge
import cz.dorvezo.libsoftphone.impl.ReportedCallStore
import cz.dorvezo.libsoftphone.impl.RingerStateMonitor
import cz.dorvezo.libsoftphone.impl.RingerVibrationController
import cz.dorvezo.libsoftphone.impl.WebSocketClient
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.preferences.RingerSetting
import cz.dorvezo.libsoftphone.preferences.RingerSetting.Value
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import cz.dorvezo.libsoftphone.impl.PlayableCollectorJob
import kotlinx.coroutines.launch

internal class TelecomRingerController(
    _coroutineScope: CoroutineScope,
    _context: Application,
    _preferencesRepository: AndroidPreferencesRepositoryImpl,
    _vibrationController: RingerVibrationController,
    _volumeController: RingerStateMonitor,
    _observerController: ObserverBridge,
    _reportedCallRegistry: ReportedCallStore,
    _jni: RtpJni,
) : EventListener {

    private val context = _context
    private val preferences = _preferencesRepository
    private val vibrationController = _vibrationController
    private val volumeController = _volumeController
    private val ringtoneLocator = _observerController
    internal val reportedCalls = _reportedCallRegistry
    private val rtpJni = _jni

    /**
     * This starts empty. Storing a new Playable makes the collector below play it.
     */
    internal val playableState = MutableStateFlow(Playable.empty())
    internal val callWaitingTone = Playable.callWaitingTone()

    init {
        // The ringing call's ringtone and vibration, or the call waiting tone while another call is active.
        _coroutineScope.launch { RingerCallStateWatcher(this@TelecomRingerController).watch() }
        _coroutineScope.launch {
            // collectLatest cancels the running play() of the previous value when a new one is
            // stored, so only the latest Playable keeps going.
            playableState.collectLatest { playable -> playable.play() }
        }
    }

    internal suspend fun createRingerPlayable(call: AndroidCallRepository.Call, ringerSettings: RingerSetting): Playable {
        // A silent setting returns before any ringtone lookup.
        if (ringerSettings.isSilent()) return Playable.empty()
        val sound = createSoundPlayable(call, ringerSettings.sound)
        val vibrate = createVibratePlayable(ringerSettings.vibrate)

        return Playable.combine(sound, vibrate)
    }

    /**
     * The precedence is as follows. An override for which isDefault() is false is returned exactly
     * as stored. Next, a native silencing request forces SILENT. Otherwise device state decides,
     * and fields of the override still at Value.Default take their hardware value.
     */
    internal suspend fun resolveRingerSetting(): RingerSetting {
        val override = preferences.getCurrentValue(PreferenceKeys.ringerSettingOverride) ?: RingerSetting.DEFAULT
        if (!override.isDefault()) return override

        // if the call path wants to disallow ringing, ignore hardware and system settings
        if (rtpJni.shouldSilenceRinging.send(Unit)) return RingerSetting.SILENT

        val hardwareSetting = RingerSetting(
                // in automatic mode, vibrate as the system says
                vibrate = vibrationController.shouldRingerVibrate(),

                // with DND on, ring only for priority callers; otherwise only in normal ringer mode
                sound = if (volumeController.dndUtil.isDndOn(volumeController.context)) {
                    volumeController.dndUtil.isPriorityNumberCalling(volumeController.context)
                } else {
                    // For example, with Do Not Disturb off and the ringer mode set to vibrate or
                    // silent, this gives no sound.
                    volumeController.audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
                }
        )
        log.debug("Ringer options override $override, hardware $hardwareSetting")

        // Each field is merged on its own. An override field of Default takes the hardware value,
        // and any other value is kept.
        return RingerSetting(
                vibrate = if (override.vibrate == Value.Default) hardwareSetting.vibrate else override.vibrate,
                sound = if (override.sound == Value.Default) hardwareSetting.sound else override.sound
        )
    }

    /**
     * Every path returns a Playable. Value.No, a missing ringtone, or audioSource returning null
     * all give empty, so combine can still vibrate.
     */
    private suspend fun createSoundPlayable(call: AndroidCallRepository.Call, value: Value): Playable {
        if (value == Value.No) return Playable.empty()

        // ask the observer controller for the ringtone of this call
        val ringtone = ringtoneLocator.notifyCallEvent(call.callObjectId)
        if (ringtone == null) {
            log.warning("No ringtone found for call ${call.callObjectId}, not playing any sound")
            return Playable.empty()
        }

        return Playable.audioSource(context, ringtone) ?: Playable.empty()
    }


    /**
     * Default follows shouldRingerVibrate at the moment of the call. Yes always vibrates, and No
     * never does.
     */
    internal suspend fun createVibratePlayable(value: Value): Playable =
            when (value) {
                Value.Default -> if (vibrationController.shouldRingerVibrate()) {
                    Playable.vibrate(vibrationController)
                } else {
                    Playable.empty()
                }
                Value.Yes -> Playable.vibrate(vibrationController)
                Value.No -> Playable.empty()
            }



    override fun onEvent(self: WebSocketClient) = self.onEvent()
    /**
     * onEvent(self) and this extension compile to the same JVM signature, so this one needs a
     * distinct JVM name.
     */
    @JvmName("onEventInScope")
    private fun WebSocketClient.onEvent() {
        // Each event launches a new PlayableCollectorJob in the client's own scope, so its
        // lifetime follows that scope.
        launch { PlayableCollectorJob(this@TelecomRingerController, this@onEvent).run() }
    }

    /**
     * A tracked state that is neither terminal nor IncomingRinging makes this true right away. For
     * example, an empty set or one with only IncomingRinging and terminal states falls through to
     * the system check.
     */
    internal fun isCallActive(callState: Set<CallState>): Boolean {
        // any tracked call that is neither finished nor still ringing counts as active
        if (callState.any { !it.isTerminal && it != CallState.IncomingRinging }) return true

        // otherwise ask the system about calls outside of the app
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // A missing TelecomManager counts as no active call.
            SystemFeatures.getTelecomManager(context)?.isInManagedCall ?: false
        } else {
            // without READ_PHONE_STATE, the call state can only be read below API 31
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 on, without READ_PHONE_STATE no system call state is read, so this
                // reports no active call.
                false
            } else {
                // Any state other than IDLE counts as active, such as ringing or off-hook, and a
                // missing TelephonyManager counts as idle.
                SystemFeatures.getTelephonyManager(context)?.callState?.let { it != TelephonyManager.CALL_STATE_IDLE }
                        ?: false
            }
        }
    }

    companion object
}
