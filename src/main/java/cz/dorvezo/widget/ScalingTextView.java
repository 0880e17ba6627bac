/*
 * Shrinks a one-line text view's font so its text fits the width inside the compound padding,
 * rechecking on each size or text change. mBaseTextSize keeps the requested size in pixels, and
 * each fit starts from it, so shrinking never compounds.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that scales its text size down (never below {@link #MIN_SCALE} of the set
 * size) so the whole text fits its width.
 */
public class ScalingTextView extends AppCompatTextView {
    private static final float MIN_SCALE = 0.5f;

    private float mBaseTextSize;
    private final Paint mMeasurePaint = new Paint();

    public ScalingTextView(Context context) {
        this(context, null);
    }

    public ScalingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScalingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize reports pixels whatever unit was passed, so the base is always in pixels.
        mBaseTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the width is 0, so fitting waits for onSizeChanged.
        fitText(getWidth());
    }

    private void fitText(int width) {
        // Also returns during the super constructor: text set from attributes can reach
        // onTextChanged before this field and mMeasurePaint are assigned.
        if (mBaseTextSize <= 0f) return;
        final int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) return;
        final CharSequence text = getText();
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(mBaseTextSize);
        final float textWidth = mMeasurePaint.measureText(text, 0, text.length());
        float size = mBaseTextSize;
        if (textWidth > available) {
            // Scales in proportion to the overflow, but not below half the base. With a base of
            // 40px and 300px available, a 400px text gives 30px, while a 1000px text gives 12px,
            // which is raised to 20px.
            size = Math.max(mBaseTextSize * MIN_SCALE, mBaseTextSize * available / textWidth);
        }
        if (size != getTextSize()) {
            // Calls super so the override does not replace mBaseTextSize with the shrunk size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
