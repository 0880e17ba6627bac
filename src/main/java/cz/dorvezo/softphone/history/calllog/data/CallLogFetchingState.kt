/*
 * Models call log fetching status as one of three singleton states or a failure carrying an error
 * code and throwable, with one boolean check per case.
 */
package cz.dorvezo.softphone.history.calllog.data

sealed interface CallLogFetchingState {

    data object Fetching : CallLogFetchingState

    data object Refreshing : CallLogFetchingState

    data object UpToDate : CallLogFetchingState

    data class Failed(val errorCode: Int, val error: Throwable) : CallLogFetchingState

    val isFetching
        get() = this is Fetching

    val isRefreshing
        get() = this is Refreshing

    val isUpToDate
        get() = this is UpToDate

    val isFailed
        get() = this is Failed
}
