/*
 * Shows a keyed widget as a row made of its title and description, with the parent layout's
 * horizontal padding and a common vertical padding. Without either text the widget has no view at
 * all.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.gui.R;

/**
 * A tappable row with a title and a description; a tap runs the widget's action.
 */
public class ButtonWidget extends KeyedWidget
{
    public ButtonWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        final View title = createTitleView(screen);
        final View description = createDescriptionView(screen);
        // A null result means nothing is added to the form for this widget.
        if (title == null && description == null)
            return null;

        final LinearLayout parent = createParentLayout(screen);
        final int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        // Only the top and bottom padding are replaced; the left and right padding stay as the
        // parent layout set them.
        parent.setPadding(parent.getPaddingLeft(), padding, parent.getPaddingRight(), padding);
        if (title != null)
            parent.addView(title);
        if (description != null)
            parent.addView(description);
        // The row sets no click listener of its own; it only marks itself clickable and focusable
        // when an action exists.
        parent.setClickable(mAction != null);
        parent.setFocusable(mAction != null);
        return parent;
    }
}
