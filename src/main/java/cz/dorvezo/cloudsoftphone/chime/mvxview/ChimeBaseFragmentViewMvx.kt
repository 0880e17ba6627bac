package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ViewMvx

/**
 * View of a top-level meetings screen; it can cover itself with a blocking progress indicator while
 * a request is running.
 */
interface ChimeBaseFragmentViewMvx : ViewMvx {
    /**
     * Shows the progress indicator when isVisible is true and hides it otherwise. Repeated calls
     * with the same value change nothing.
     */
    fun progressDialog(isVisible: Boolean)

    interface Listener
}
