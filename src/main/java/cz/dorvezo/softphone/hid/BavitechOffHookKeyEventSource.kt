/*
 * Turns changes of a polled system property into synthetic F5 or F6 key presses for the key press
 * listener, while a preference enables the integration and a USB headset is present. The
 * preference flow, through collectLatest, starts both the property watcher and the registration of
 * the audio device observer, and cancels them when the preference turns off. A second coroutine
 * keeps a list of audio devices from the observer's events. The watcher combines that list with
 * the property to decide when a press is sent.
 */
package cz.dorvezo.softphone.hid

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import cz.dorvezo.AutoStartedSingleton
import cz.dorvezo.commons.audio.AudioDeviceEvent
import cz.dorvezo.commons.audio.AudioDeviceSinkObserver
import cz.dorvezo.hid.AndroidKeyPressListener
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.scopes.Scopes
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class BavitechOffHookKeyEventSource @Inject constructor(
    @ApplicationContext context: Context,
    coroutineScope: CoroutineScope,
    androidSystemProperties: AndroidSystemProperties,
    preferencesRepository: AndroidPreferencesRepository,
    private val _androidKeyPressListener: AndroidKeyPressListener,
) : AutoStartedSingleton {

    /**
     * The !! makes construction throw if the system has no AudioManager.
     */
    private val _audioManager: AudioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!
    private val _audioDeviceSinkObserver = AudioDeviceSinkObserver(_audioManager)
    /**
     * Updated from device events whether or not the integration is enabled. Removal with minus
     * drops every equal entry.
     */
    private val _availableAudioDeviceInfos = MutableStateFlow<List<AudioDeviceInfo>>(emptyList())

    /**
     * A cold flow: it polls the property every 200 ms only while collected, and
     * distinctUntilChanged passes a value on only when it differs from the last one.
     */
    private val _bavitechMagicOfHookProp = flow {
        while (true) {
            emit(androidSystemProperties.getString("persist.sys.audio.output") == "true")
            delay(200.milliseconds)
        }
    }.distinctUntilChanged()

    init {
        coroutineScope.launch {
            val isPreferenceEnabledFlow = preferencesRepository.getValue(GuiPreferenceKeys.bavitechIntegrationEnabled)
                .map { it == true }
            // collectLatest cancels the running block when the preference changes, so turning it
            // off cancels both launched children, and turning it back on starts them afresh.
            isPreferenceEnabledFlow.distinctUntilChanged().collectLatest {
                if (it) kotlinx.coroutines.coroutineScope {
                    launch {
                        observeOffHookEvent()
                    }
                    launch {
                        _audioDeviceSinkObserver.register()
                    }
                }
            }
        }


        coroutineScope.launch {
            // A snapshot replaces the whole list, while added and removed events edit the current
            // one.
            for (event in _audioDeviceSinkObserver.eventsChannel) {
                when (event) {
                    is AudioDeviceEvent.AudioDevicesAdded -> _availableAudioDeviceInfos.value =
                        _availableAudioDeviceInfos.value + event.addedDevices
                    is AudioDeviceEvent.AudioDevicesRemoved -> _availableAudioDeviceInfos.value =
                        _availableAudioDeviceInfos.value - event.removedDevices
                    is AudioDeviceEvent.AudioDevicesSnapshot -> _availableAudioDeviceInfos.value = event.devices
                }
            }
        }
    }

    private suspend fun observeOffHookEvent() {
        withContext(Dispatchers.Main) {
            // previousValue belongs to one call, so each time the integration is re-enabled, the
            // first value is again only a baseline.
            var previousValue: Boolean? = null
            // Without a USB headset the combined value is null, and because null is then stored as
            // previousValue, the next non-null value is again a baseline. Example: false
            // (baseline), then true gives F5; the headset is unplugged, giving null; it is plugged
            // in again with true, which gives nothing.
            _bavitechMagicOfHookProp
                .combine(_availableAudioDeviceInfos) { magicIsOn, devices -> if (devices.any { it.type == AudioDeviceInfo.TYPE_USB_HEADSET }) magicIsOn else null }
                .flowOn(Dispatchers.Default)
                .distinctUntilChanged()
                .map { newValue ->
                    val prevValueSnapshot = previousValue
                    previousValue = newValue
                    // The first known value only sets the baseline; later
                    // changes are turned into key codes.
                    if (prevValueSnapshot == null) {
                        null
                    } else {
                        newValue?.toKeyCode()
                    }
                }
                .filterNotNull()
                .collect { triggerValue ->
                    _androidKeyPressListener.onAndroidKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, triggerValue), _SDKScope)
                    _androidKeyPressListener.onAndroidKeyEvent(KeyEvent(KeyEvent.ACTION_UP, triggerValue), _SDKScope)
                }
        }
    }

    public companion object {
        /**
         * One SDK scope instance is passed with every synthetic press.
         */
        private val _SDKScope = Scopes.SdkScope()
    }
}

/**
 * true maps to F5 and false maps to F6.
 */
private fun Boolean.toKeyCode(): Int = if (this) KeyEvent.KEYCODE_F5 else KeyEvent.KEYCODE_F6
