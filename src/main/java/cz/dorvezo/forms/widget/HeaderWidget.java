/*
 * Draws only a header. createView wraps the view from createHeaderView at its natural size in a
 * horizontal LinearLayout with centered gravity, so the header sits in the middle of the row. When
 * createHeaderView gives null, the widget creates no view at all.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;

public class HeaderWidget extends Widget {

    public HeaderWidget(@NonNull Context ctx, Json.Dict dict) {
        super(ctx, dict);
    }

    @Override
    protected View createView(GuiAbstractScreen<?> form) {
        final View content = createHeaderView(form);
        if (content == null) {
            return null;
        }

        LinearLayout layout = new LinearLayout(form);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
