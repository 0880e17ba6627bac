package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The strip of the home bar that leads back to the ongoing call; its content comes from the
 * layout it is declared in.
 */
public class BackToCallView extends FrameLayout {

    public BackToCallView(Context context) {
        super(context);
    }

    public BackToCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackToCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
