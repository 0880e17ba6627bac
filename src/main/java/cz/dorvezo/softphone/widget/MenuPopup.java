package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.gui.softphone.R;

/**
 * A popup menu built from a layout that holds a {@code menu_container} LinearLayout. Each item is
 * inflated from {@link #getMenuItem()} and keyed by the id given to {@link #addMenu}; the same id
 * is used by {@link #changeMenuText}, {@link #changeMenuVisibility}, {@link #setEnabledMenu} and
 * reported to the {@link OnMenuItemClickListener}.
 */
public class MenuPopup extends PopupWindow {

    /**
     * Receives the id of the clicked item, as given to {@link #addMenu}.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int id);
    }

    private final Context mContext;
    private final LinearLayout mMenuContainer;
    /** Items by id, in the order they were added. */
    private final SparseArray<View> mMenuItems = new SparseArray<>();
    private final List<Integer> mMenuOrder = new ArrayList<>();
    @Nullable
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public MenuPopup(Context context, @LayoutRes int layoutRes) {
        super(context);
        mContext = context;
        View content = LayoutInflater.from(context).inflate(layoutRes, null, false);
        mMenuContainer = content.findViewById(R.id.menu_container);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Layout of a single item. It holds a {@code menu_item_icon} ImageView and a
     * {@code menu_item_text} TextView.
     */
    @LayoutRes
    protected int getMenuItem() {
        return R.layout.menu_popup_item;
    }

    /**
     * When true the popup always opens above its anchor. Otherwise it opens below the anchor and
     * goes above only when there is no room below.
     */
    protected boolean alwaysOnTop() {
        return false;
    }

    /**
     * Visibility of an item's icon. Items without an icon keep the icon's space, so the texts of
     * all items stay aligned.
     */
    protected int getMenuIconVisibility(@Nullable Drawable drawable) {
        return drawable != null ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Called with the measured item container right before the popup is shown; subclasses may
     * even out the item sizes here.
     */
    protected void setMinChildHeight(LinearLayout layout) {
    }

    /**
     * Adds an item at the end of the menu. An id that is already present replaces that item in
     * place.
     */
    public void addMenu(int id, String text, @Nullable Drawable icon) {
        View item = LayoutInflater.from(mContext).inflate(getMenuItem(), mMenuContainer, false);
        TextView textView = item.findViewById(R.id.menu_item_text);
        ImageView iconView = item.findViewById(R.id.menu_item_icon);
        if (textView != null) {
            textView.setText(text);
        }
        if (iconView != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(getMenuIconVisibility(icon));
        }
        item.setOnClickListener(v -> {
            dismiss();
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(id);
            }
        });

        View previous = mMenuItems.get(id);
        if (previous != null) {
            int index = mMenuContainer.indexOfChild(previous);
            mMenuContainer.removeViewAt(index);
            mMenuContainer.addView(item, index);
        } else {
            mMenuContainer.addView(item);
            mMenuOrder.add(id);
        }
        mMenuItems.put(id, item);
    }

    public void setOnMenuItemClickListener(@Nullable OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Replaces the label of the item with the given id; unknown ids are ignored.
     */
    public void changeMenuText(String text, int id) {
        View item = mMenuItems.get(id);
        if (item == null) {
            return;
        }
        TextView textView = item.findViewById(R.id.menu_item_text);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Shows or hides the item with the given id; unknown ids are ignored.
     */
    public void changeMenuVisibility(boolean visible, int id) {
        View item = mMenuItems.get(id);
        if (item != null) {
            item.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A disabled item stays visible but takes no clicks.
     */
    public void setEnabledMenu(int id, boolean enabled) {
        View item = mMenuItems.get(id);
        if (item == null) {
            return;
        }
        item.setEnabled(enabled);
        item.setClickable(enabled);
        if (item instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) item;
            for (int index = 0; index < group.getChildCount(); index++) {
                group.getChildAt(index).setEnabled(enabled);
            }
        }
    }

    /**
     * The item views in the order they were added.
     */
    @NonNull
    protected List<View> getMenuItemViews() {
        List<View> items = new ArrayList<>(mMenuOrder.size());
        for (Integer id : mMenuOrder) {
            items.add(mMenuItems.get(id));
        }
        return items;
    }

    public void show(View anchor) {
        show(anchor, 0);
    }

    /**
     * Shows the popup next to the anchor.
     *
     * @param click horizontal offset inside the anchor (e.g. where it was touched) at which the
     *              popup starts; the popup is kept within the anchor's window.
     */
    public void show(View anchor, int click) {
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        if (mMenuContainer != null) {
            setMinChildHeight(mMenuContainer);
            content.measure(unspecified, unspecified);
        }
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();

        View root = anchor.getRootView();
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);

        int x = anchorLocation[0] + click;
        x = Math.max(0, Math.min(x, root.getWidth() - popupWidth));

        int below = anchorLocation[1] + anchor.getHeight();
        boolean above = alwaysOnTop() || below + popupHeight > root.getHeight();
        int y = above ? Math.max(0, anchorLocation[1] - popupHeight) : below;

        showAtLocation(anchor, Gravity.NO_GRAVITY, rootLocation[0] + x, rootLocation[1] + y);
    }
}
