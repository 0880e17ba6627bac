/*
 * Sends an observer/permissions snapshot for every set that pendingRequests emits, and suspends
 * for as long as the collection runs.
 */
package cz.dorvezo.libsoftphone.impl

internal class PermissionsWatcher(
    private val source: ObserverBridge,
    private val reporter: MessageSender
) {

    suspend fun reportPermissions() {
        source.pendingRequests.collect { set ->
            reporter.reportStateSnapshot(
                "observer/permissions",
                RegistryStateReportLambda(set)
            )
        }
    }
}
