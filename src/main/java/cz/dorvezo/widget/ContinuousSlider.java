/*
 * A slider with no steps: the clamped touch value is used exactly as it is.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slider whose progress takes any value between 0 and max, without steps.
 */
public class ContinuousSlider extends BaseSlider {

    public ContinuousSlider(Context context) {
        this(context, null);
    }

    public ContinuousSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float snap(float rawProgress) {
        return rawProgress;
    }
}
