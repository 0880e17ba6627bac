/*
 * Reports call groups to Android Telecom and keeps their audio endpoints and call types in step
 * with the rest of the library. The constructor starts all the long-running collectors and
 * handlers in the given scope. The shared `reportedGroups` state flow then drives the publishing
 * of the current and available audio endpoints. Call-type changes and endpoint requests go to each
 * group's `CallControlScope`, and control results pass through `handleCallControlResult` for
 * logging and error reporting. `unreportGroup` removes a group and republishes both endpoint
 * events.
 */
package cz.dorvezo.libsoftphone.telecom

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.impl.AudioEndpointAction
import cz.dorvezo.libsoftphone.impl.AudioEndpointActionHandler
import cz.dorvezo.libsoftphone.impl.AudioEndpointCollectorLoop
import cz.dorvezo.libsoftphone.impl.CallActivityCollector
import cz.dorvezo.libsoftphone.impl.RoutingSwitchLambda
import cz.dorvezo.libsoftphone.impl.callGroupObserverLambda
import cz.dorvezo.libsoftphone.impl.CallRepositoryImpl
import cz.dorvezo.libsoftphone.impl.EventListener
import cz.dorvezo.libsoftphone.impl.EventScope
import cz.dorvezo.libsoftphone.impl.ReportedCallStore
import cz.dorvezo.libsoftphone.impl.VideoModeState
import cz.dorvezo.libsoftphone.observer.TelecomError
import cz.dorvezo.libsoftphone.observer.TelecomErrorSeverity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Reports call groups to Android Telecom and keeps their audio endpoints and call types in sync.
 */
internal class TelecomCallReporter(
    val application: Application,
    val scope: CoroutineScope,
    val callRepository: CallRepositoryImpl,
    val telecomStrategyOwner: CallAudioRoutingFacade,
    val audioEndpointFilter: WearableAudioFilter,
    val callReportPreparator: TelecomCallResolver,
    val audioEndpointRegistryEvents: MutableStream<AudioEndpointEvent, Unit>,
    val callControlEvents: SendStream<CallRepositoryJni.CallControlEvent, Unit>,
    val dtmfControlEvents: SendStream<CallRepositoryJni.DtmfControlEvent, Unit>,
    val reportedCallRegistry: ReportedCallStore,
    val trackingEventReporter: TelecomErrorReporter,
    videoStateRepository: VideoModeState,
    val rtpJni: RtpJni,
    events: MutableStream<AudioEndpointAction, Unit>,
) : EventListener {
    /**
     * Groups currently reported to Telecom; it is always replaced with a new list rather than
     * mutated, so collectors such as `publishCurrentEndpoints` see each change.
     */
    val reportedGroups = MutableStateFlow(listOf<ReportedGroup>())
    val isAudioRouting = MutableStateFlow<Boolean>(false)
    val isRoutingTest = MutableStateFlow<Boolean>(false)


    /**
     * Each collector is launched as its own coroutine in `scope`, so they run concurrently and
     * live as long as that scope; none of them waits for another to start.
     */
    init {
        val actionHandler = AudioEndpointActionHandler(this)
        events.receiveIn(scope) { action -> actionHandler.handle(action) }
        scope.launch { callGroupObserverLambda(this@TelecomCallReporter) }
        scope.launch { CallActivityCollector(this@TelecomCallReporter).run() }
        val videoStateFlow = videoStateRepository.state
        val videoSwitch = RoutingSwitchLambda(this)
        // The switch is told only whether any video is active. For example, moving from
        // incoming-only video to outgoing-only video maps to true both times, so
        // `distinctUntilChanged` suppresses a second call.
        videoStateFlow.map { it.incoming || it.outgoing }
            .distinctUntilChanged()
            .onEach { videoSwitch.invoke(it) }
            .launchIn(scope)
        scope.launch { AudioEndpointCollectorLoop(this@TelecomCallReporter).run() }
        scope.launch { publishCurrentEndpoints() }
    }

    // Asks Telecom to mark as video every reported group that should be video but is not yet
    suspend fun markCallsAsVideo() {
        // A group is upgraded only if it resolves to Video and its reported type is not already
        // Video, so repeated calls send nothing for groups already marked.
        val toUpgrade = reportedGroups.value.filter {
            with(callReportPreparator) { it.group.resolveCallType() } == CallType.Video && it.callType.value != CallType.Video
        }
        for (reportedGroup in toUpgrade) {
            // Requests are sent one group at a time. An error result is reported as a warning and
            // does not stop the loop for the remaining groups.
            val result = reportedGroup.controlScope.callControlEvents.send(
                CallControlScope.CallControlEvent.CallTypeChange(CallType.Video)
            )
            handleCallControlResult(result, reportedGroup.group, TelecomErrorSeverity.Warning, "Marking call as video")
        }
    }

    // Asks Telecom to mark every reported video group as audio
    suspend fun markCallsAsAudio() {
        // Unlike the upgrade path, this ignores the resolved call type and downgrades every group
        // currently marked Video.
        val toDowngrade = reportedGroups.value.filter { it.callType.value == CallType.Video }
        for (reportedGroup in toDowngrade) {
            val result = reportedGroup.controlScope.callControlEvents.send(
                CallControlScope.CallControlEvent.CallTypeChange(CallType.Audio)
            )
            handleCallControlResult(result, reportedGroup.group, TelecomErrorSeverity.Warning, "Marking call as audio")
        }
    }

    /**
     * Publishes the union of all groups' available endpoints. The `LinkedHashSet` drops
     * duplicates, and the list is sorted before sending, so the output does not depend on group
     * order.
     */
    suspend fun publishAvailableEndpoints() {
        val groups: List<ReportedGroup> = reportedGroups.value
        val endpoints: MutableSet<AudioEndpoint> = LinkedHashSet<AudioEndpoint>()
        val iterator: Iterator<ReportedGroup> = groups.iterator()
        while (iterator.hasNext()) {
            endpoints.addAll(iterator.next().controlScope.availableAudioEndpoints.value)
        }
        // Starting endpoints from the routing facade are used only when no group is reported,
        // never mixed with per-group endpoints.
        if (groups.isEmpty()) {
            endpoints.addAll(telecomStrategyOwner.availableStartingAudioEndpoints.value)
        }
        // On API 31 and later only `BLUETOOTH_CONNECT` counts; on older versions either
        // `BLUETOOTH` or `BLUETOOTH_ADMIN` is enough.
        val hasBluetoothPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED ||
               ContextCompat.checkSelfPermission(
                   application,
                   Manifest.permission.BLUETOOTH_ADMIN
                ) == PackageManager.PERMISSION_GRANTED
        }

        // With Bluetooth access granted, synthetic Bluetooth endpoints are dropped
        if (hasBluetoothPermission) {
            endpoints.removeIf(BluetoothEndpointFilter);
        }

        audioEndpointRegistryEvents.send(
            AudioEndpointEvent.AvailableAudioEndpointsChanged(
                endpoints.toList().sorted()
            )
        )
    }

    /**
     * Launching inside the given `EventScope` ties the reported-groups collector's lifetime to
     * that scope, not to `scope`.
     */
    override fun onEvent(self: EventScope) = self.onEvent()
    @JvmName("onEventInScope")
    private fun EventScope.onEvent() {
        launch { ReportedGroupsCollector(this@TelecomCallReporter, this@onEvent).run() }
    }

    /**
     * Follows the current endpoint of the first reported group and publishes each change; with no
     * reported group the current endpoint is null.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun publishCurrentEndpoints() {
        // `flatMapLatest` drops the previous group's endpoint flow whenever the list changes.
        // `distinctUntilChanged` then prevents a duplicate event when a new list keeps the same
        // first-group endpoint.
        reportedGroups.flatMapLatest { groups ->
            groups.firstOrNull()?.controlScope?.currentAudioEndpoint ?: flowOf(null)
        }.distinctUntilChanged().collect { endpoint ->
            audioEndpointRegistryEvents.send(AudioEndpointEvent.CurrentAudioEndpointChanged(endpoint))
        }
    }

    /**
     * An empty group list is only logged. With groups present, each group whose available
     * endpoints contain the target gets its own request. If no group lists it, nothing is sent and
     * nothing is logged.
     */
    fun setDesiredAudioEndpoint(endpoint: AudioEndpoint) {
        if (reportedGroups.value.isEmpty()) {
            log.info("No active calls, ignoring desired audio endpoint set to $endpoint")
        } else {
            for (reportedGroup in reportedGroups.value) {
                if (reportedGroup.controlScope.availableAudioEndpoints.value
                        .contains(endpoint)
                ) {
                    // The request runs in the group's own control scope, so it is bound to that
                    // group rather than to the reporter's scope.
                    reportedGroup.controlScope.launch {
                        RequestEndpointChangeCoroutine(this@TelecomCallReporter, reportedGroup, endpoint).run()
                    }
                }
            }
        }
    }

    fun unreportGroup(group: AndroidCallRepository.Group) {
        log.debug("Unreporting group ${group.id} from Telecom")

        val groups = reportedGroups
        // Groups are matched by id, not by `ReportedGroup` equality. If no group has that id, the
        // new list equals the old one and the state flow does not emit.
        val remaining = ArrayList<ReportedGroup>()
        for (reportedGroup in groups.value) {
            if (reportedGroup.group.id != group.id) {
                remaining.add(reportedGroup)
            }
        }

        groups.value = remaining

        // Errors reported for earlier calls are cleared only once no group remains.
        if (reportedGroups.value.isEmpty()) {
            trackingEventReporter.errors.value = emptyList()
        }

        // Falls back to the endpoint of whichever group is now first, or null when none is left.
        val endpoint = reportedGroups.value.firstOrNull()?.controlScope?.currentAudioEndpoint?.value
            ?: run {
                log.debug("No more reported groups, clearing current audio endpoint")
                null
            }

        // Launched because `send` suspends and this method does not. The current endpoint is sent
        // before the available list is republished.
        scope.launch {
            audioEndpointRegistryEvents.send(AudioEndpointEvent.CurrentAudioEndpointChanged(endpoint))
            publishAvailableEndpoints()
        }
    }

    /**
     * Applies the logging and error-reporting policy for Telecom control attempts.
     *
     * Error results are logged and forwarded to the telecom error reporter; every result is
     * returned unchanged.
     */
    fun handleCallControlResult(
        result: CallControlResult,
        group: AndroidCallRepository.Group,
        severity: TelecomErrorSeverity,
        opName: String,
    ): CallControlResult {
        // Only `Error` results are reported and logged as warnings, and only `Success` is logged
        // as info; any other result type passes through silently.
        if (result is CallControlResult.Error) {
            trackingEventReporter.reportError(
                TelecomError(result, severity, group.id))
            log.warning("Group %s: %s: %s", group.id, opName, result)
            return result
        } else if (result is CallControlResult.Success) {
            log.info("%s: Success", opName)
        }
        return result
    }

    companion object {
        /**
         * Matches an endpoint only when it is both Bluetooth and synthetic, so real Bluetooth
         * endpoints survive the `removeIf` above.
         */
        object BluetoothEndpointFilter : Function1<AudioEndpoint, Boolean> {
            override fun invoke(endpoint: AudioEndpoint): Boolean {
                return endpoint.type == AudioEndpoint.Type.Bluetooth &&
                       endpoint.isSynthetic;
            }
        }

    }

    /**
     * Equality compares all three fields, while `toString` shows only the group id, so two groups
     * that print the same can still be unequal.
     */
    class ReportedGroup (
        val group : AndroidCallRepository.Group,
        val controlScope : CallControlScope,
        val callType : MutableStateFlow<CallType>
    ) {
        override fun toString(): String {
            return "ReportedGroup(id=${group.id})"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReportedGroup) return false

            return group == other.group &&
                    controlScope == other.controlScope &&
                    callType == other.callType
        }

        /**
         * Combines the same three fields as `equals` with the usual factor of 31, keeping the hash
         * consistent with equality.
         */
        override fun hashCode(): Int {
            var result = group.hashCode()
            result = 31 * result + controlScope.hashCode()
            result = 31 * result + callType.hashCode()
            return result
        }
    }
}
