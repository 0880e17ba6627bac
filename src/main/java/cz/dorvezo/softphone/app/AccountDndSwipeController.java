package cz.dorvezo.softphone.app;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.gui.softphone.R;

/**
 * Touch action callback for a reveal-to-DND gesture on account rows.
 *
 * Swiping a row slides its main content by at most the reveal width. When the
 * reveal threshold is crossed and the row is released, it snaps back and the
 * listener is notified with the row's position.
 *
 * The row never completes a regular ItemTouchHelper swipe.
 */
public class AccountDndSwipeController extends ItemTouchHelper.Callback {

    /** Listener for a commit-via-swipe. Called once per completed threshold crossing. */
    @FunctionalInterface
    public interface OnAccountDndSwipedListener {
        /** {@code position} is the row's adapter position. */
        void onAccountDndSwiped(int position);
    }

    /** Threshold sentinel: far enough to make swipe-commit unreachable. */
    private static final float NEVER_COMMIT = Float.MAX_VALUE;

    private final OnAccountDndSwipedListener mSwipedListener;

    /**
     * True while the current gesture has moved at least the reveal width. It is reset in
     * clearView.
     */
    private boolean mThresholdReached;

    public AccountDndSwipeController(OnAccountDndSwipedListener swipedListener) {
        mSwipedListener = swipedListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe in both horizontal directions, no drag.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag flags are 0, so moves are never accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        /**
         * The ItemTouchHelper swipe threshold sentinel is {@link #NEVER_COMMIT}, so this will never be
         * called.
         */
    }

    // Swipe must never auto-complete.
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return NEVER_COMMIT;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // An unreachable fling velocity, together with NEVER_COMMIT, means the row always settles
        // back instead of being swiped away.
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View mainView = viewHolder.itemView.findViewById(R.id.main_view);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && mainView != null) {
            // Only translate the row content, clamped to the reveal width.
            Resources res = recyclerView.getResources();
            float revealW = (float) getRevealWidth(res);
            // Example: with a reveal width of 80 px, a dX of -120 translates the content by -80.
            // The threshold check uses the raw dX, so -120 also counts as reached.
            float clampedX = Math.max(-revealW, Math.min(revealW, dX));
            mainView.setTranslationX(clampedX);
            // The settle-back animation after release draws with isCurrentlyActive false. Skipping
            // it here keeps the flag that clearView reads.
            if (isCurrentlyActive) {
                setThresholdReached(mainView, Math.abs(dX) >= revealW);
            }
        } else {
            // Other action states use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The flag is read, then reset, so the next gesture starts unreached.
        boolean thresholdReached = mThresholdReached;
        mThresholdReached = false;

        View mainView = viewHolder.itemView.findViewById(R.id.main_view);
        if (mainView != null) {
            // Snap back so the underlay is no longer exposed.
            mainView.setTranslationX(0f);
        }

        if (thresholdReached) {
            // The position is RecyclerView.NO_POSITION if the row no longer has a binding adapter
            // position.
            mSwipedListener.onAccountDndSwiped(viewHolder.getBindingAdapterPosition());
        }
    }

    private void setThresholdReached(View showing, boolean reached) {
        // Haptic feedback fires once per transition to reached, not on every frame.
        if (reached == mThresholdReached) {
            return;
        }

        mThresholdReached = reached;
        if (mThresholdReached) {
            showing.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /**
     * Width in pixels by which the row content is allowed to slide, taken from
     * {@code R.dimen.dnd_swipe_reveal_width}.
     */
    private int getRevealWidth(Resources res) {
        return res.getDimensionPixelSize(R.dimen.dnd_swipe_reveal_width);
    }
}
