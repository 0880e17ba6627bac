/*
 * Drives call audio on Android by turning native bridge mode changes into player and recorder
 * commands. The mode handler sends onto two channels: one is drained by a loop that starts or
 * stops the player session, the other by a loop that keeps at most one recorder session. A
 * separate collector forwards each route change to the native side as a speaker flag and asks the
 * recording controller to re-check its state. Both channels are rendezvous channels, so each send
 * in the mode handler suspends until the matching loop takes the command.
 */
package cz.dorvezo.libsoftphone.audio.voiceunit

import android.app.Application
import android.media.AudioManager
import android.media.AudioTrack

import androidx.core.content.ContextCompat

import cz.dorvezo.libsoftphone.audio.AudioJni
import cz.dorvezo.libsoftphone.audio.rtp.BridgeControllerMode
import cz.dorvezo.libsoftphone.impl.AudioEndpointRepositoryImpl
import cz.dorvezo.libsoftphone.impl.AudioSessionRecorderSession
import cz.dorvezo.libsoftphone.impl.MediaKind
import cz.dorvezo.libsoftphone.impl.MicrophonePermissionAdapter
import cz.dorvezo.libsoftphone.impl.ObserverBridge
import cz.dorvezo.libsoftphone.impl.PrivilegeAcquirer
import cz.dorvezo.libsoftphone.impl.RecorderSession
import cz.dorvezo.libsoftphone.impl.OutputSampleRateLambda
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * All wiring happens in init, so constructing the unit immediately launches its collectors in the
 * given scope.
 */
internal class VoiceUnit(
    context: Application,
    coroutineScope: CoroutineScope,
    privilegedManager: PrivilegeAcquirer,
    _observerController: ObserverBridge,
    _audioJni: AudioJni,
    audioEndpointRepository: AudioEndpointRepositoryImpl
) {

    internal sealed interface Command {
        data class Start(val reason: MediaKind) : Command
        object Stop : Command
    }

    internal sealed interface RecorderCommand {
        object RecorderStart : RecorderCommand
        object RecorderStop : RecorderCommand
        object Reload : RecorderCommand
    }

    private val observerController = _observerController
    internal val audioJni = _audioJni

    /**
     * The non-null assertion throws during construction if the system returns no AudioManager.
     */
    private val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!

    /**
     * The recorder and the player are both built on the same native voice unit handle.
     */
    private val recorder = RecordingController(
        context,
        coroutineScope,
        privilegedManager,
        MicrophonePermissionAdapter(this),
        audioJni.voiceUnit
    )
    internal val player = AudioSessionManager(
        context,
        coroutineScope,
        audioJni.voiceUnit
    )

    /**
     * Channel() with no capacity is a rendezvous channel, so a sender waits until its loop
     * receives the command.
     */
    internal val commands = Channel<Command>()
    internal val recorderCommands = Channel<RecorderCommand>()

    companion object {}

    /** Asks the registered observer for the record permission; true when it was granted. */
    suspend fun requestMicrophonePermission(): Boolean =
        observerController.dispatchRequest(android.Manifest.permission.RECORD_AUDIO)

    // Falls back to the native output rate of the voice call stream when the property is missing or malformed
    internal val outputSampleRate: Int
        get() = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            ?.let { property -> property.toIntOrNull() } ?: AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL)

    init {

        coroutineScope.launch {
            audioEndpointRepository.route
                .collect {endpoint ->
                    voiceUnitLog.info("Route changed to $endpoint")
                    // The flag is true only for a non-null endpoint whose type is Speaker, so a
                    // null route is reported as not speaker.
                    audioJni.voiceUnit.audioRouteChanged.send(VoiceUnitJni.AudioRouteChanged(endpoint?.type == AudioEndpoint.Type.Speaker))
                    recorder.onRouteOrPermissionChange()
                }
        }

        coroutineScope.launch {
            for (command in commands) when (command) {
                is Command.Start -> {
                    voiceUnitLog.info("Attempting to start player session")
                    // The sample rate is read again on every start, so the current device property
                    // is used each time.
                    player.start(observerController, command.reason, outputSampleRate)
                }
                Command.Stop -> {
                    voiceUnitLog.info("Attempting to stop player session")
                    player.stop()
                }
            }
        }

        coroutineScope.launch {
            // This session lives only inside this coroutine, so the recorder commands are handled
            // one at a time and need no locking.
            var audioRecorderSession: AudioSessionRecorderSession? = null
            for(session in recorderCommands) {
                when (session) {
                    RecorderCommand.RecorderStop -> {
                        if (audioRecorderSession != null) {
                            voiceUnitLog.info("Attempting to stop recorder")
                            audioRecorderSession.stop()
                            audioRecorderSession = null
                        }
                    }
                    RecorderCommand.RecorderStart -> {
                        // A start is ignored while a session exists, and stop or reload is ignored
                        // without one. For example, two Call modes in a row create only one
                        // session.
                        if (audioRecorderSession == null) {
                            voiceUnitLog.info("Attempting to start recorder")
                            audioRecorderSession = RecorderSession(recorder)
                        }
                    }
                    RecorderCommand.Reload -> {
                        if (audioRecorderSession != null){
                            voiceUnitLog.info("Reloading recorder permissions")
                            audioRecorderSession.reload()
                        }
                    }
                }
            }
        }

        // Send order differs by mode. Call starts the recorder before the player, and Record stops
        // the player before starting the recorder. Because the channels are rendezvous, the second
        // send waits until its loop takes the first command. Modes not listed fall through to else
        // and change nothing.
        audioJni.rtp.onModeChanged.receiveIn(coroutineScope) { mode ->
            voiceUnitLog.info("Audio mode changed %s", mode)
            when (mode) {
                BridgeControllerMode.Idle -> {
                    commands.send(Command.Stop)
                    recorderCommands.send(RecorderCommand.RecorderStop)
                }
                // While the remote side is ringing, the player runs as Call media and any
                // recording is stopped.
                BridgeControllerMode.CallRingingRemotely -> {
                    recorderCommands.send(RecorderCommand.RecorderStop)
                    commands.send(Command.Start(MediaKind.Call))
                }
                BridgeControllerMode.Call -> {
                    recorderCommands.send(RecorderCommand.RecorderStart)
                    commands.send(Command.Start(MediaKind.Call))
                }
                BridgeControllerMode.Playback -> {
                    recorderCommands.send(RecorderCommand.RecorderStop)
                    commands.send(Command.Start(MediaKind.Media))
                }
                BridgeControllerMode.DTMF -> {
                    recorderCommands.send(RecorderCommand.RecorderStop)
                    commands.send(Command.Start(MediaKind.DTMF))
                }
                BridgeControllerMode.Record -> {
                    commands.send(Command.Stop)
                    recorderCommands.send(RecorderCommand.RecorderStart)
                }
                else -> Unit
            }
        }

        // Device sampling rate events from the native voice unit are handled by a lambda object
        // bound to this unit.
        audioJni.voiceUnit.deviceSamplingRate.receiveIn(coroutineScope, OutputSampleRateLambda(this))
    }

}
