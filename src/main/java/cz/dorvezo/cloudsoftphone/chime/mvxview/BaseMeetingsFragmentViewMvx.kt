package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ViewMvx

/**
 * A paged list of meeting items of type T.
 */
interface BaseMeetingsFragmentViewMvx<T> : ViewMvx {
    /**
     * Replaces the shown items. isNextPageAvailable keeps the trailing loading row and paging on.
     */
    fun onRefreshed(items: Collection<T>, isNextPageAvailable: Boolean)

    interface Listener {
        fun onJoinMeetingClicked(id: Long)
        fun onLoadNextPage()
        fun onSwipeRefresh()
    }
}
