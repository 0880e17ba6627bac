/*
 * Swipe handling for RecyclerView rows that can be swiped left or right but not dragged.
 * ItemTouchHelper calls onChildDraw while a finger moves: it slides the row's main_view by dX and
 * shows the icon on the uncovered side. A finished swipe is reported through
 * SwipeControllerActions with the row's adapter position, and both icons are hidden. clearView
 * then puts main_view back at zero offset.
 */
package cz.dorvezo.forms.activity;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.gui.softphone.R;

public class DndRuleSwipeController extends ItemTouchHelper.Callback {

    public interface SwipeControllerActions {
        void swipedLeft(final int position);
        void swipedRight(final int position);
    }

    private final SwipeControllerActions mSwipeActions;

    public DndRuleSwipeController(SwipeControllerActions actions) {
        mSwipeActions = actions;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags of 0 turn off reordering; only horizontal swipes are enabled.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows can only be swiped, not moved
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
        // Since only LEFT and RIGHT are enabled, any other value means a right swipe.
        if (direction == ItemTouchHelper.LEFT) { // swiped left
            // The receiver gets only the position, so it has to look up the row in its own data.
            mSwipeActions.swipedLeft(viewHolder.getAdapterPosition());
        } else {
            mSwipeActions.swipedRight(viewHolder.getAdapterPosition());
        }
        // Both icons are hidden after the swipe, so a row that is shown again does not keep the
        // icon from this gesture.
        viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_l_icon).setVisibility(View.INVISIBLE);
        viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_r_icon).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only rows that contain main_view get this drawing, and only during a swipe. Returning
        // before super keeps the default code from moving the whole item view, so the background
        // and icons stay fixed while main_view slides over them.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder.itemView.findViewById(R.id.main_view) != null) {
            viewHolder.itemView.findViewById(R.id.main_view).setTranslationX(dX);
            // A positive dX means the row moved right and uncovered its left edge, so the left
            // icon shows; for example, dX = 40 shows the left icon and hides the right one.
            if (dX > 0) { // swiped right
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_l_icon).setVisibility(View.VISIBLE);
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_r_icon).setVisibility(View.INVISIBLE);
            } else if (dX < 0) { // swiped left
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_l_icon).setVisibility(View.INVISIBLE);
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_r_icon).setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_l_icon).setVisibility(View.INVISIBLE);
                viewHolder.itemView.findViewById(R.id.dnd_rule_swipe_r_icon).setVisibility(View.INVISIBLE);
            }
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onChildDraw moved main_view rather than the item view, so it must be reset here as well;
        // otherwise a reused row could still appear shifted.
        if (viewHolder.itemView.findViewById(R.id.main_view) != null) {
            viewHolder.itemView.findViewById(R.id.main_view).setTranslationX(0);
        }
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultPreThemeValue) {
        // The required fling speed is eight times the default (for example, 100 becomes 800), so a
        // quick flick alone rarely completes a swipe.
        return 8 * defaultPreThemeValue;
    }
}
