package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The list view used by the app's layouts, e.g. for message and conversation lists; an empty
 * view is set on it by the screens that show it.
 */
public class ListView extends android.widget.ListView {

    /**
     * True until the first {@link #finishLoading()}: while the rows are still being loaded, an
     * empty list is not yet "empty", so the empty view is held back.
     */
    private boolean mLoading = true;
    @Nullable
    private View mPendingEmptyView;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEmptyView(View emptyView) {
        if (mLoading) {
            mPendingEmptyView = emptyView;
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            return;
        }
        super.setEmptyView(emptyView);
    }

    /**
     * The rows were loaded: from now on the empty view shows whenever the list has no rows.
     */
    public void finishLoading() {
        mLoading = false;
        if (mPendingEmptyView != null) {
            final View emptyView = mPendingEmptyView;
            mPendingEmptyView = null;
            super.setEmptyView(emptyView);
        }
    }
}
