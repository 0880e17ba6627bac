/*
 * Declares the main Chime screen's view contract: listeners hear which navigation item was chosen,
 * and callers can select one.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ChimeFragmentViewMvx : ObservableViewMvx<ChimeFragmentViewMvx.Listener>, ChimeBaseFragmentViewMvx {
    interface Listener : ChimeBaseFragmentViewMvx.Listener {
        fun onNavigationItemSelected(itemId: Int)
    }

    fun setNavigationItemSelected(itemId: Int)
}
