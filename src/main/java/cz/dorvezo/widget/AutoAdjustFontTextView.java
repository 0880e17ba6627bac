package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view whose font size shrinks so the text fits its width, like {@link ScalingTextView}.
 */
public class AutoAdjustFontTextView extends ScalingTextView {

    public AutoAdjustFontTextView(Context context) {
        this(context, null);
    }

    public AutoAdjustFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoAdjustFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
