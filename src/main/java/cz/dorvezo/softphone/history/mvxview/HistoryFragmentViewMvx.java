package cz.dorvezo.softphone.history.mvxview;

import androidx.annotation.Nullable;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;

/**
 * The local call history view, which pages in more events as the list scrolls.
 */
public interface HistoryFragmentViewMvx extends BaseHistoryFragmentViewMvx, ObservableViewMvx<HistoryFragmentViewMvx.Listener> {

    interface Listener extends BaseHistoryFragmentViewMvx.Listener {
        /**
         * The list reached its end and wants the next page of events.
         */
        void onLoadStreams();
    }

    /**
     * The row at [position], or null when the model has no such row.
     */
    @Nullable
    Object getAdapterItem(int position);

    int getFirstVisibleItem();

    int getVisibleItemCount();
}
