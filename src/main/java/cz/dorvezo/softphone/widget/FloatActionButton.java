package cz.dorvezo.softphone.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Round action button of the call and voice recorder screens: an icon over an oval fill, whose
 * fill can pulse while something (a recording) is running.
 */
public class FloatActionButton extends ImageButton {

    private static final long PULSE_DURATION_MS = 600L;

    @ColorInt
    private int mButtonColor;
    private int mButtonShape = SHAPE_OVAL;
    @Nullable
    private ValueAnimator mBackgroundAnimator;

    public FloatActionButton(Context context) {
        super(context);
    }

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the button to the given width and height in pixels.
     */
    public void setLayoutDimensions(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    /**
     * Oval fill of the given color.
     */
    public void setButtonBackground(@ColorInt int color) {
        setButtonBackground(color, SHAPE_OVAL);
    }

    @Override
    public void setButtonBackground(@ColorInt int color, int shape) {
        mButtonColor = color;
        mButtonShape = shape;
        super.setButtonBackground(color, shape);
    }

    /**
     * Pulses the fill between its color and the given one until
     * {@link #stopBackgroundAnimation()}.
     */
    public void playBackgroundAnimation(@ColorInt int color) {
        stopBackgroundAnimation();
        final int baseColor = mButtonColor;
        final int shape = mButtonShape;
        final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), baseColor, color);
        animator.setDuration(PULSE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> super.setButtonBackground((Integer) a.getAnimatedValue(), shape));
        mBackgroundAnimator = animator;
        animator.start();
    }

    /**
     * Stops the pulse and restores the fill set last.
     */
    public void stopBackgroundAnimation() {
        final ValueAnimator animator = mBackgroundAnimator;
        if (animator != null) {
            mBackgroundAnimator = null;
            animator.cancel();
            super.setButtonBackground(mButtonColor, mButtonShape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBackgroundAnimation();
        super.onDetachedFromWindow();
    }
}
