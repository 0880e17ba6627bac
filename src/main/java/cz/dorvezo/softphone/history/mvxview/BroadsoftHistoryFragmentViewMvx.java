package cz.dorvezo.softphone.history.mvxview;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;

/**
 * The server call history view, reloaded by swiping down.
 */
public interface BroadsoftHistoryFragmentViewMvx extends BaseHistoryFragmentViewMvx,
        ObservableViewMvx<BroadsoftHistoryFragmentViewMvx.Listener> {

    interface Listener extends BaseHistoryFragmentViewMvx.Listener {
        void onSwipeRefresh();
    }

    /**
     * Loading from the server is shown, so implementations must say how.
     */
    @Override
    void showLoadInProgress(boolean inProgress);
}
