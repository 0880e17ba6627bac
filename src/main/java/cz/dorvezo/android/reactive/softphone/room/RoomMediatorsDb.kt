/*
 * Declares a Room database with three DAOs for cached missed-call history, recorded-call history
 * and contact search history, plus a suspending helper that calls delete() on each of them.
 */
package cz.dorvezo.android.reactive.softphone.room

import androidx.room.RoomDatabase
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter.ContactSearchHistoryDao
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter

abstract class RoomMediatorsDb : RoomDatabase() {

    abstract fun callHistoryMissedCallsDao(): MissedCallHistoryMediatorAdapter.Dao

    abstract fun callHistoryRecordedCallsDao(): RecordedCallHistoryMediatorAdapter.Dao

    abstract fun contactSearchHistoryDao(): ContactSearchHistoryDao

    /**
     * The three deletes run one after another in this order; if one throws, the later ones do not
     * run.
     */
    suspend fun clearCache() {
        callHistoryMissedCallsDao().delete()
        callHistoryRecordedCallsDao().delete()
        contactSearchHistoryDao().delete()
    }
}
