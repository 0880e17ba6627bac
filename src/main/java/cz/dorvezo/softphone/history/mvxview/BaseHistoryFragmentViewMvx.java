package cz.dorvezo.softphone.history.mvxview;

import androidx.annotation.NonNull;

import java.util.List;

import cz.dorvezo.common.viewmvx.ViewMvx;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.softphone.app.EditModeFragment;

/**
 * The view shared by the call history screens: a selectable list of call log rows with a filter.
 */
public interface BaseHistoryFragmentViewMvx extends ViewMvx {

    interface Listener {
        void onReloadHistoryClicked();

        void onInitiateCall(int position, @NonNull DialActionSet das);

        void onCheckedChanged(boolean checked);

        void onInfoClicked(int position);

        void onFilterChanged(int filter);
    }

    /**
     * Shows the rows of the model again after it changed.
     */
    void refreshData();

    @NonNull
    List<Integer> getSelectedEventPositions();

    void smoothScrollToPosition(int position);

    void updateFilterViewVisibility(boolean visible);

    @NonNull
    EditModeFragment.EditModeAdapter getHistoryAdapter();

    /**
     * Nothing to show by default; views that load asynchronously show progress.
     */
    default void showLoadInProgress(boolean inProgress) {
    }
}
