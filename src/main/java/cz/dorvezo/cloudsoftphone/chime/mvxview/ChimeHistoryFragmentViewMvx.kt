/*
 * Binds the shared paged-list view and its listener to past meeting attempts without adding any
 * call of its own.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The list of the user's past meetings.
 */
interface ChimeHistoryFragmentViewMvx : BaseMeetingsFragmentViewMvx<ChimeMeetingAttempt>,
    ObservableViewMvx<ChimeHistoryFragmentViewMvx.Listener> {
    interface Listener : BaseMeetingsFragmentViewMvx.Listener
}
