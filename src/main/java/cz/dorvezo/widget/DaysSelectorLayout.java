/*
 * A LinearLayout that is always horizontal, whichever constructor is used.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row holding the day-of-week toggles of a rule.
 */
public class DaysSelectorLayout extends LinearLayout {

    public DaysSelectorLayout(Context context) {
        this(context, null);
    }

    public DaysSelectorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in code, so an orientation attribute in the XML layout is overridden.
        setOrientation(HORIZONTAL);
    }
}
