/*
 * Shows Broadsoft call history by wiring a presenter and an MVX view together and handing both to
 * the base history fragment. The presenter is built first because the view is constructed from its
 * model, and the fragment registers as listener on both. A swipe-to-refresh on the view makes the
 * presenter reload all events.
 */
package cz.dorvezo.softphone.history.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewMvxImpl
import cz.dorvezo.softphone.history.mvxview.BroadsoftHistoryFragmentViewPresenter

class BroadsoftHistoryFragment : BaseHistoryFragment(), BroadsoftHistoryFragmentViewMvx.Listener {
    private lateinit var historyFragmentViewMvx : BroadsoftHistoryFragmentViewMvx
    private lateinit var historyFragmentViewPresenter : BroadsoftHistoryFragmentViewPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        historyFragmentViewPresenter = BroadsoftHistoryFragmentViewPresenter(this)
        historyFragmentViewPresenter.registerListener(this)

        // Besides the presenter's model, the view gets the home action bar's filter text view.
        historyFragmentViewMvx =
            BroadsoftHistoryFragmentViewMvxImpl(
                inflater,
                container,
                getHomeActionBarAdapter().historyFilterTextView,
                historyFragmentViewPresenter.model
            )
        historyFragmentViewMvx.registerListener(this)

        setBaseView(historyFragmentViewMvx)
        setBaseViewPresenter(historyFragmentViewPresenter)

        // The MVX view's root becomes this fragment's view.
        return historyFragmentViewMvx.rootView
    }

    override fun onSwipeRefresh() {
        historyFragmentViewPresenter.reloadAllEvents()
    }
}
