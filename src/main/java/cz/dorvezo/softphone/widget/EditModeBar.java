package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar shown over the home and tab toolbars while a list is in edit mode; its content comes
 * from the layout it is declared in.
 */
public class EditModeBar extends LinearLayout {

    public EditModeBar(Context context) {
        super(context);
    }

    public EditModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditModeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
