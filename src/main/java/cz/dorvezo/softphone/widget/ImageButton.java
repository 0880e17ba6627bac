/*
 * Image button whose background is rebuilt from stored settings whenever one changes: a fill color
 * and shape, an optional ripple color and mask shape, and a maximum ripple radius. Each setter
 * stores its values and calls updateBackground, which creates a fresh fill drawable and, once a
 * ripple color has been set, wraps it in a RippleDrawable.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Image button of the app's screens, injected so subclasses can read theme colors.
 */
@AndroidEntryPoint
public class ImageButton extends Hilt_ImageButton {

    @Inject
    ThemeRepository mThemeRepository;

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shape of the ripple and of the button fill: 0 unbounded (no mask), 1 oval. */
    public static final int SHAPE_UNBOUNDED = 0;
    /**
     * createShape draws any value other than SHAPE_OVAL as a rectangle, and updateBackground gives
     * the ripple no mask for it.
     */
    public static final int SHAPE_OVAL = 1;

    /** -1 while not set: the ripple then spreads as far as its shape lets it. */
    private int mMaxRippleRadius = -1;
    @ColorInt
    private int mRippleColor = Color.TRANSPARENT;
    private int mRippleShape = SHAPE_UNBOUNDED;
    @ColorInt
    private int mButtonColor = Color.TRANSPARENT;
    private int mButtonShape = SHAPE_UNBOUNDED;
    /**
     * False until a ripple color is set; until then the background is only the fill.
     */
    private boolean mHasRipple;

    public int getMaxRippleRadius() {
        return mMaxRippleRadius;
    }

    public void setMaxRippleRadius(int maxRippleRadius) {
        // The background is rebuilt only when the radius actually changes.
        if (mMaxRippleRadius != maxRippleRadius) {
            mMaxRippleRadius = maxRippleRadius;
            updateBackground();
        }
    }

    public void setIconDrawable(@Nullable Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * Tints the current icon; an icon set later keeps its own colors.
     */
    public void setIconDrawableColor(@ColorInt int color) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // Mutating keeps the tint off other drawables that share the same state; the wrapper
            // lets the tint work on older platforms.
            final Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrapped, color);
            setImageDrawable(wrapped);
        }
    }

    public void setBackgroundRippleColor(@ColorInt int color) {
        setBackgroundRippleColor(color, SHAPE_UNBOUNDED);
    }

    public void setBackgroundRippleColor(@ColorInt int color, int shape) {
        mRippleColor = color;
        mRippleShape = shape;
        // From here on, every rebuild adds a ripple, even for a transparent ripple color.
        mHasRipple = true;
        updateBackground();
    }

    /**
     * Fill of the button under the ripple; a transparent color leaves no fill.
     */
    public void setButtonBackground(@ColorInt int color, int shape) {
        mButtonColor = color;
        mButtonShape = shape;
        updateBackground();
    }

    protected void updateBackground() {
        final Drawable fill = mButtonColor == Color.TRANSPARENT ? null : createShape(mButtonShape, mButtonColor);
        if (!mHasRipple) {
            setBackground(fill);
            return;
        }
        // The oval mask only needs to be opaque, so white serves.
        final Drawable mask = mRippleShape == SHAPE_OVAL ? createShape(SHAPE_OVAL, Color.WHITE) : null;
        final RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(mRippleColor), fill, mask);
        // Zero or the default -1 leaves the ripple's own radius.
        if (mMaxRippleRadius > 0) {
            ripple.setRadius(mMaxRippleRadius);
        }
        setBackground(ripple);
    }

    private static Drawable createShape(int shape, @ColorInt int color) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape == SHAPE_OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }
}
