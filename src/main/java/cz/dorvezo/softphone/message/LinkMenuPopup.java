/*
 * Popup menu for message links, built on MenuPopup with its own item layout and always-on-top
 * behaviour. show does nothing while the popup is already visible, and item icons take no space
 * when they have no drawable.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.MenuPopup;

public class LinkMenuPopup extends MenuPopup {

    public LinkMenuPopup(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Gives every child the tallest child's measured height and sets the minimum width to that
     * height times the child count. For example, three children with a tallest height of 48 give a
     * minimum width of 144. The children must already be measured, or all heights read as 0.
     */
    protected void setMinChildHeight(LinearLayout layout){
        int minHeight = 0;

        for (int index = 0; index < layout.getChildCount(); index++) {
            final int childListHeight = layout.getChildAt(index).getMeasuredHeight();
            minHeight = (childListHeight > minHeight) ? childListHeight : minHeight;
        }

        layout.setMinimumWidth(minHeight * layout.getChildCount());

        for (int index = 0; index < layout.getChildCount(); index++) {
            layout.getChildAt(index).getLayoutParams().height = minHeight;
        }
    }

    @Override
    public void show(View view, int click) {
        // Repeated show calls while open are ignored, so the popup is not shown twice.
        if (!isShowing()) {
            super.show(view, click);
        }
    }

    @Override
    protected int getMenuItem() {
        return R.layout.link_menu_popup;
    }

    @Override
    protected boolean alwaysOnTop() {
        return true;
    }

    @Override
    protected int getMenuIconVisibility(Drawable drawable) {
        // GONE rather than INVISIBLE, so an item without an icon reserves no space for it.
        return drawable != null ? View.VISIBLE : View.GONE;
    }


}
