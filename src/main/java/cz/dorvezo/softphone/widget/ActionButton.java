package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon button for an action of the call screen, such as dismissing the in-call keypad.
 */
public class ActionButton extends ImageButton {

    public ActionButton(Context context) {
        super(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
