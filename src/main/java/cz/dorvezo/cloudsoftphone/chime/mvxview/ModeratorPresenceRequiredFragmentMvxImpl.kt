/*
 * Wraps the waiting layout. The join-muted check starts at the value passed in, and
 * shouldJoinAsMuted reads it back on each call, so the owner gets the user's latest choice. Cancel
 * is only passed on to listeners.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.cloudsoftphone.databinding.ChimeModeratorPresenceRequiredBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

/**
 * Waiting view: a spinner, the waiting message, the join-muted choice (starting at joinAsMuted)
 * and a cancel button.
 */
class ModeratorPresenceRequiredFragmentMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    joinAsMuted: Boolean,
) : BaseObservableViewMvx<ModeratorPresenceRequiredFragmentMvx.Listener>(), ModeratorPresenceRequiredFragmentMvx {

    private val binding = ChimeModeratorPresenceRequiredBinding.inflate(inflater, container, false)

    init {
        setRootView(binding.root)
        binding.joinAsMutedView.isChecked = joinAsMuted
        binding.cancelView.setOnClickListener {
            for (listener in listeners) {
                listener.onCancelClicked()
            }
        }
    }

    /**
     * Nothing is cached, so toggling after construction is reflected.
     */
    override fun shouldJoinAsMuted(): Boolean = binding.joinAsMutedView.isChecked
}
