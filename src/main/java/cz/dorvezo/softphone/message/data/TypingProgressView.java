/*
 * Draws three filled circles in a row and measures itself to fit them plus padding. Each onDraw
 * works out which dot is lit from the uptime clock, then asks for the next frame while the view is
 * shown. The animation is therefore a redraw loop with no animator and no stored progress. Unlit
 * dots are drawn at a third of the paint's alpha.
 */
package cz.dorvezo.softphone.message.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.util.Units;

/**
 * Three dots pulsing one after another, shown while a remote party is typing. It animates only
 * while visible.
 */
public class TypingProgressView extends View {
    private static final int DOT_COUNT = 3;
    /**
     * Each dot stays lit for a third of the cycle, 400 ms.
     */
    private static final long CYCLE_MS = 1200;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotRadius = Units.dp(4);
    private final int mDotGap = Units.dp(6);

    public TypingProgressView(@NonNull Context context) {
        super(context);
    }

    public TypingProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TypingProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotColor(@ColorInt int color) {
        mDotPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 4dp radius and 6dp gap give 3·8 + 2·6 = 36dp of width, plus padding, and 8dp
        // of height.
        final int width = DOT_COUNT * 2 * mDotRadius + (DOT_COUNT - 1) * mDotGap + getPaddingLeft() + getPaddingRight();
        final int height = 2 * mDotRadius + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most constraint from the parent override the desired
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Gives a phase from 0 to 1199 taken from the clock, so frames stay in step even when some
        // are skipped.
        final long phase = SystemClock.uptimeMillis() % CYCLE_MS;
        // Centres the dots vertically within the padded area, so a taller view keeps them in the
        // middle.
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + mDotRadius;
        // setAlpha changes the shared paint, so the colour's own alpha is saved here and restored
        // after the loop.
        final int baseAlpha = mDotPaint.getAlpha();
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot is brightest in its own third of the cycle.
            final long dotStart = i * CYCLE_MS / DOT_COUNT;
            // Example: at phase 500, dot 1 (400 to 799) is lit and dots 0 and 2 are dim.
            final boolean active = phase >= dotStart && phase < dotStart + CYCLE_MS / DOT_COUNT;
            // A base alpha of 255 gives 85 for the dim dots.
            mDotPaint.setAlpha(active ? baseAlpha : baseAlpha / 3);
            canvas.drawCircle(cx, cy, mDotRadius, mDotPaint);
            cx += 2 * mDotRadius + mDotGap;
        }
        mDotPaint.setAlpha(baseAlpha);
        if (isShown()) {
            // When the view or an ancestor is hidden or detached, the loop stops until something
            // invalidates the view again.
            postInvalidateOnAnimation();
        }
    }
}
