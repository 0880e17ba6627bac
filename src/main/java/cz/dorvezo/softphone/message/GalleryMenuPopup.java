package cz.dorvezo.softphone.message;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.MenuPopup;

/**
 * The attachment menu of the message detail. Each item's icon sits on a button tinted with the
 * button colour, which follows the theme (see {@link #setButtonBgColor}).
 */
public class GalleryMenuPopup extends MenuPopup {

    @Nullable
    private ColorStateList mButtonBgColor;

    public GalleryMenuPopup(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    /**
     * Sets the colour for items added from now on. Items already in the menu take it with
     * {@link #updateMenuBgColor()}.
     */
    public void setButtonBgColor(@ColorInt int color) {
        mButtonBgColor = ColorStateList.valueOf(color);
    }

    /**
     * Applies the current button colour to every item already in the menu.
     */
    public void updateMenuBgColor() {
        for (View item : getMenuItemViews()) {
            applyButtonBgColor(item);
        }
    }

    @Override
    public void addMenu(int id, String text, @Nullable Drawable icon) {
        super.addMenu(id, text, icon);
        updateMenuBgColor();
    }

    private void applyButtonBgColor(View item) {
        if (mButtonBgColor == null) {
            return;
        }
        ImageView iconView = item.findViewById(R.id.menu_item_icon);
        if (iconView != null) {
            iconView.setBackgroundTintList(mButtonBgColor);
        }
    }
}
