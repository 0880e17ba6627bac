/*
 * Adapts the call manager events, voice unit, telecom strategy router and ringer monitor to the
 * InstanceHelpers interface. Most commands launch a coroutine in the shared scope and then send an
 * action or call the router, so they return before that work runs.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnit
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.libsoftphone.support.InstanceHelpers
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AudioRoutingTestResult
import cz.dorvezo.libsoftphone.telecom.TelecomAudioRouting
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class AudioRoutingHelpers(
    private val scope: CoroutineScope,
    private val callManagerEvents: MutableStream<AudioEndpointAction, Unit>,
    private val voiceUnit: VoiceUnit,
    private val telecomStrategyController: TelecomStrategyRouter,
    private val volumeController: RingerStateMonitor,
): InstanceHelpers {
    override val isDeviceMuted: Boolean
        get() = this.volumeController.isRingerSilenced()

    /**
     * Each read builds a new eagerly started state flow in scope. It is true only while the
     * strategy kind is Compatibility and holds false until the first kind arrives.
     */
    override val isUsingCompatibilityAudioRouting: StateFlow<Boolean>
        get() {
            val controller = this.telecomStrategyController
            val flow: StateFlow<TelecomStrategyKind> = controller.currentTelecomStrategy
            return CompatibilityRoutingFlow(flow).stateIn(scope, SharingStarted.Eagerly, false)
        }

    /**
     * The reload goes to the call manager as a ResetEndpointAction on its event stream, not as a
     * direct call.
     */
    override fun reloadAudioEndpoints() {
        scope.launch {
            callManagerEvents.send(AudioEndpointAction.ResetEndpointAction)
        }
    }

    override fun reloadAudioRecorderPermissions() {
        scope.launch {
            val command = VoiceUnit.RecorderCommand.Reload
            voiceUnit.recorderCommands.send(command)
        }
    }

    override fun setCallAudioEndpoint(audioEndpoint: AudioEndpoint) {
        scope.launch {
            callManagerEvents.send(AudioEndpointAction.SetCallAudioEndpoint(audioEndpoint))
        }
    }

    override fun switchReportedCallsToCompatibilityAudioRouting() {
        scope.launch {
            telecomStrategyController.switchReportedCallsToCompatibilityAudioRouting()
        }
    }

    /**
     * The test runs in a launched coroutine and reports its result through onResult. Disposing the
     * returned handle cancels the job, so onResult is not called if the test has not finished by
     * then. The cast requires the router owner's current strategy to be a TelecomAudioRouting.
     */
    override fun testSystemAudioRoutingOnCurrentDevice(onResult: Consumer<AudioRoutingTestResult>): Disposable {
        val job = scope.launch {
            val result = (telecomStrategyController.owner.strategy as TelecomAudioRouting).testSystemAudioRoutingOnCurrentDevice()
            onResult.accept(result)
        }

        return Disposable.fromRunnable { job.cancel() }
    }

    /**
     * Maps each strategy kind it receives to one Boolean that says whether the kind is
     * Compatibility.
     */
    class CompatibilityRoutingFlow(
        private val flow: StateFlow<TelecomStrategyKind>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            val collectorHelper = CompatibilityRoutingCollector(collector)
            flow.collect(collectorHelper)
        }

        class CompatibilityRoutingCollector(private val flowCollector: FlowCollector<Boolean>): FlowCollector<TelecomStrategyKind> {
            override suspend fun emit(value: TelecomStrategyKind) {
                val flag = value == TelecomStrategyKind.Compatibility
                flowCollector.emit(flag)
            }
        }
    }
}
