/*
 * Lays out its children in one row, centred vertically so controls of different heights line up.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Horizontal bar holding a form's switch buttons.
 */
public class SwitchBar extends LinearLayout {

    public SwitchBar(Context context) {
        this(context, null);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Applies to children that set no layout_gravity of their own.
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
