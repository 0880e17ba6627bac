package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * Waiting screen shown until a moderator joins. It holds the user's choice to join muted.
 */
interface ModeratorPresenceRequiredFragmentMvx : ObservableViewMvx<ModeratorPresenceRequiredFragmentMvx.Listener> {
    fun shouldJoinAsMuted(): Boolean

    interface Listener {
        fun onCancelClicked()
    }
}
