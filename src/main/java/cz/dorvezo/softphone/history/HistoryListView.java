package cz.dorvezo.softphone.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The call history list. It asks its {@link HistoryViewListener} for the next page of events when
 * the last rows come into view, and reports the scroll direction.
 */
public class HistoryListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told about paging and scrolling of the list.
     */
    public interface HistoryViewListener {
        /**
         * Load the next page; {@link #finishLoading()} must follow once it is shown.
         */
        void loadStreams();

        /**
         * @param reverse true while scrolling back towards the first row.
         */
        void onHistoryScrolling(boolean reverse);
    }

    private int mPagingCount = 0;
    private boolean mLoading = false;
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    @Nullable
    private HistoryViewListener mListener;

    public HistoryListView(@NonNull Context context) {
        super(context);
        init();
    }

    public HistoryListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    public void setHistoryViewListener(@Nullable HistoryViewListener listener) {
        mListener = listener;
    }

    /**
     * The next page is requested when fewer than this many rows are left below the visible ones.
     */
    public void setPagingCount(int pagingCount) {
        mPagingCount = pagingCount;
    }

    /**
     * The requested page was loaded, so the next one may be requested.
     */
    public void finishLoading() {
        mLoading = false;
    }

    public int getFirstVisibleItem() {
        return mFirstVisibleItem;
    }

    public int getVisibleItemCount() {
        return mVisibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final HistoryViewListener listener = mListener;
        if (listener != null && firstVisibleItem != mFirstVisibleItem) {
            listener.onHistoryScrolling(firstVisibleItem < mFirstVisibleItem);
        }
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;

        if (listener != null && !mLoading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - mPagingCount) {
            mLoading = true;
            listener.loadStreams();
        }
    }
}
