/*
 * Shows the meeting history list on the shared meetings view, giving it the inflated binding, the
 * initial paging flag, the item top margin and the history title. initialize() is called from this
 * subclass's own init, after the base constructor has finished. createAdapter supplies a
 * ChimeHistoryAdapter built with this view.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeHistoryAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.gui.softphone.R

class ChimeHistoryFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean
) : BaseMeetingsFragmentViewMvxImpl<ChimeMeetingAttempt, ChimeHistoryFragmentViewMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.meeting_history
), ChimeHistoryFragmentViewMvx {

    init {
        initialize()
    }

    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeMeetingAttempt> {
        return ChimeHistoryAdapter(context, this)
    }
}
