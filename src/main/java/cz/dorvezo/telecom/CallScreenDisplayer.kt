/*
 * Brings the call screen to the front when calls need the user's attention. On construction it
 * starts two coroutines on the injected scope. The first watches the repository's call groups and
 * starts one job per new group; that job waits for the group's first known state and judges it
 * with a state table. The second watches the registry's established calls and reacts whenever a
 * new call object id appears. Both paths end in tryShowCallScreen, which reuses an existing task
 * or else launches a fresh one.
 */
package cz.dorvezo.telecom

import android.app.NotificationManager
import android.content.Context

import androidx.core.content.ContextCompat

import cz.dorvezo.AutoStartedSingleton
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Call
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.call.CallState
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.preferences.GuiPreferenceKeys

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Singleton
class CallScreenDisplayer @Inject internal constructor(
    coroutineScope: CoroutineScope,
    callRepository: AndroidCallRepository,
    reportedCallRegistry: ReportedCallRegistry,
    private val _preferencesRepository: AndroidPreferencesRepository,
    @ApplicationContext private val _context: Context,
) : AutoStartedSingleton {
    companion object {}

    init {
        /*
        Listen for added call groups and display call screen for each one
         */
        coroutineScope.launch {
            // Keys are group ids already handled and values are their jobs. Only the collecting
            // coroutine reads or writes this map.
            val lastSeenCallGroups = mutableMapOf<String, Job>()
            callRepository.groups.collect { groups ->
                val addedCallGroups = groups.filter { it.id !in lastSeenCallGroups }
                val groupIds = groups.map { it.id }.toSet()
                val removedCallGroups = lastSeenCallGroups.keys - groupIds
                for (group in addedCallGroups) {
                    // Each job is a child of the outer coroutine. Its entry stays in the map after
                    // it finishes, so a group is judged only once for as long as it stays listed.
                    lastSeenCallGroups[group.id] = launch {
                        awaitShowCallScreenForGroup(group)
                    }
                }
                for (removedGroup in removedCallGroups) {
                    // This stops a job still waiting for a known state. For a job that has already
                    // finished, it only removes the entry.
                    lastSeenCallGroups.remove(removedGroup)?.cancel()
                }
            }
        }

        /*
        Listen for newly added established call objects and display call screen when any appear
         */
        coroutineScope.launch {
            // Only the latest snapshot is kept. A call that leaves the set and later returns
            // counts as new again.
            var lastSeenEstablishedCalls = emptySet<CallObjectId>()
            reportedCallRegistry.getCallsInState(CallState.Established).collect { calls ->
                val establishedCallObjectIds = calls.orEmpty().map { it.callObjectId }.toSet()
                // Example: last {1, 2} and now {2, 3} leaves {3}, so the screen is shown once for
                // that emission.
                val newlyEstablishedCalls = establishedCallObjectIds - lastSeenEstablishedCalls
                lastSeenEstablishedCalls = establishedCallObjectIds
                if (newlyEstablishedCalls.isNotEmpty()) {
                    LOG.info(
                        "Newly established calls detected: " +
                                "$newlyEstablishedCalls. Showing call screen."
                    )
                    tryShowCallScreen()
                }
            }
        }
    }

    /**
     * The third outcome puts the decision off to runtime checks made in
     * awaitShowCallScreenForGroup.
     */
    private enum class ShouldShowCallScreen {
        Yes,
        No,
        OnlyIfNotificationPermissionIsMissing
    }

    private suspend fun awaitShowCallScreenForGroup(group: AndroidCallRepository.Group) {
        // Suspends until the first state other than Unknown. Only that single state is judged, and
        // later changes of the group are not re-checked.
        val currentGroupState = group.effectiveGroupState
            .filterNot { it == CallState.Unknown }
            .first()
        when (shouldShowCallScreen(currentGroupState)) {
            ShouldShowCallScreen.Yes -> {
                LOG.info("Showing call screen for group ${group.id} in state $currentGroupState")
                tryShowCallScreen()
            }
            ShouldShowCallScreen.No -> {
            }
            ShouldShowCallScreen.OnlyIfNotificationPermissionIsMissing -> {
                // The preference is checked before notification availability. When it is set, the
                // screen shows whatever the notification settings are.
                if (shouldShowCallScreenForAllCalls()) {
                    LOG.info(
                        "Showing call screen for group ${group.id} " +
                            "in state $currentGroupState because " +
                            "'displayCallScreenForAllCalls' preference"
                    )
                    tryShowCallScreen()
                } else if (!canShowNotifications()) {
                    LOG.info(
                        "Showing call screen for group ${group.id} in state " +
                                "$currentGroupState because notification permission is missing"
                    )
                    tryShowCallScreen()
                }
            }
        }
    }

    /**
     * The when has no else branch, so any new CallState constant must be mapped here before the
     * code compiles.
     */
    private fun shouldShowCallScreen(state: CallState): ShouldShowCallScreen {
        return when (state) {
            CallState.Unknown -> ShouldShowCallScreen.No

            CallState.Terminated -> ShouldShowCallScreen.No

            CallState.Trying -> ShouldShowCallScreen.Yes
            CallState.Ringing -> ShouldShowCallScreen.Yes
            CallState.Busy -> ShouldShowCallScreen.Yes
            CallState.Established -> ShouldShowCallScreen.Yes
            CallState.Error -> ShouldShowCallScreen.Yes
            CallState.Unauthorized -> ShouldShowCallScreen.No

            CallState.IncomingTrying -> ShouldShowCallScreen.OnlyIfNotificationPermissionIsMissing
            CallState.IncomingRinging -> ShouldShowCallScreen.OnlyIfNotificationPermissionIsMissing
            CallState.IncomingRejected -> ShouldShowCallScreen.No
            CallState.IncomingIgnored -> ShouldShowCallScreen.OnlyIfNotificationPermissionIsMissing
            CallState.IncomingMissed -> ShouldShowCallScreen.No
            CallState.IncomingForwarded -> ShouldShowCallScreen.No
            CallState.IncomingAnsweredElsewhere -> ShouldShowCallScreen.No
            CallState.IncomingAnswered -> ShouldShowCallScreen.OnlyIfNotificationPermissionIsMissing

            CallState.RedirectedToAlternativeService -> ShouldShowCallScreen.No
        }
    }

    /**
     * Comparing to true makes a missing or null value count as false.
     */
    private fun shouldShowCallScreenForAllCalls(): Boolean =
        _preferencesRepository.getCurrentValue(GuiPreferenceKeys.displayCallScreenForAllCalls) ==
                true

    /**
     * If the manager is unavailable, the result is false, and showing notifications counts as not
     * possible.
     */
    private fun canShowNotifications() =
        ContextCompat.getSystemService(_context, NotificationManager::class.java)?.areNotificationsEnabled() ==
                true

    /**
     * This is public, so it can be called directly as well as from the two watchers above.
     */
    fun tryShowCallScreen() {
        val destination = Call()
        val existingTask = destination.task.findAppTask(_context)
        if (existingTask != null) {
            // If moving the task fails, control falls through to the intent launch below.
            try {
                existingTask.moveToFront()
                return
            } catch (e: Throwable) {
                // Try other method to launch activity
            }
        }
        val router = Router.createIntent(_context) {
            destination(destination)
            // Replacing the entire stack leaves the call screen as the only destination in the new
            // task.
            replaceEntireStack()
            transition(NavigationTransition.None)
        }
        // Launch failures are logged rather than thrown, so the collectors that call this keep
        // running.
        val result = runCatching { router.launch(_context) }
        result.exceptionOrNull()?.let {
            LOG.error("Failed to start call screen activity", it)
        }
    }
}
