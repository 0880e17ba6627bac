package cz.dorvezo.libsoftphone.telecom

/**
 * Receives the reported events from the [TelecomCallManager] and passes them along to the [LogGroupsCollector].
 */
internal class ObserveCallGroups(
    private val owner: TelecomCallManager
) {
    /**
     * Never returns normally. It ends only through cancellation or an exception.
     */
    suspend fun run(): Nothing {
        owner.reportedGroups.collect(LogGroupsCollector)
    }
}
