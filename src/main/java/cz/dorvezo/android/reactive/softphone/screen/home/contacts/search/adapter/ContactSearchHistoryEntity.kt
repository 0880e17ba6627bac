/*
 * Holds one stored search: the query text is the primary key, and the timestamp defaults to
 * creation time in epoch milliseconds.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.adapter

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ContactSearchHistoryEntity.TABLE_NAME)
data class ContactSearchHistoryEntity(
    @PrimaryKey
    val query: String,
    val timeStamp: Long = System.currentTimeMillis(),
) {
    companion object {
        const val TABLE_NAME = "contact_search_history"
    }
}
