/*
 * Extends the call-log model with a search query, a numbered type filter, deletion of selected
 * positions and reloading.
 */
package cz.dorvezo.softphone.history.model

interface BaseHistoryModel : CallLogModel {
    fun updateQueryString(s: String)
    fun getFilterId(): Int
    fun getQueryString(): String
    fun deleteSelectedItems(selectedPositions: List<Int>)
    fun reloadAllEvents()
    fun onFilterChanged(filter: Int)
}
