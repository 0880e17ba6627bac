package cz.dorvezo.softphone.history.calllog.dao

import cz.dorvezo.commons.Disposable
import cz.dorvezo.softphone.history.calllog.data.CallLogChange
import cz.dorvezo.softphone.history.calllog.data.CallLogEntry
import cz.dorvezo.softphone.history.calllog.data.CallLogQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Access to one kind of remote call log entries: counting and reading pages of a [Query], and
 * asking the server for older entries.
 */
interface CallLogDao<Query : CallLogQuery, Data : CallLogEntry> : DaoRefreshRegistry {

    fun getCount(query: Query): Int

    fun query(query: Query, offset: Int, limit: Int): List<Data>

    /**
     * Asks the server for [count] older entries.
     */
    fun fetch(count: Int)
}

/**
 * Notifies the refresh callbacks whenever [changes] reports a non-empty change. The changes are
 * collected in [scope] only while at least one callback is registered.
 */
internal abstract class ChangeTrackingCallLogDao<Query : CallLogQuery, Data : CallLogEntry>(
    private val scope: CoroutineScope,
) : CallLogDao<Query, Data> {

    private val registry = DaoRefreshRegistryImpl()
    private var registrations = 0
    private var changesJob: Job? = null

    protected abstract fun changes(): Flow<List<CallLogChange>>

    override fun registerOnRefreshCallback(callback: DaoRefreshRegistry.OnRefreshCallback): Disposable {
        val registration = synchronized(this) {
            if (registrations++ == 0) {
                changesJob = scope.launch {
                    changes().collect { changes ->
                        if (changes.any { !it.isEmpty }) {
                            synchronized(this@ChangeTrackingCallLogDao) { registry.notifyRefresh() }
                        }
                    }
                }
            }
            registry.registerOnRefreshCallback(callback)
        }
        return Disposable.fromRunnable {
            synchronized(this) {
                registration.dispose()
                if (--registrations == 0) {
                    changesJob?.cancel()
                    changesJob = null
                }
            }
        }
    }
}
