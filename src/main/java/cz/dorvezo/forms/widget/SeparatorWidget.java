/*
 * Builds a horizontal row, centered vertically, that holds a single view from createSeparatorView;
 * the widget has no children of its own.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;

public class SeparatorWidget extends Widget {

    public SeparatorWidget(Context context, Json.Dict desc) {
        super(context, desc);
    }

    @Override
    protected View createView(GuiAbstractScreen<?> context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        layout.addView(createSeparatorView());
        return layout;
    }
}
