/*
 * A horizontal slider drawn directly on a canvas. Touch input and setProgress both pass through
 * setProgressInternal, which clamps the value to 0..max and runs it through the subclass's snap.
 * It then redraws and notifies the listener only when the value really changes. A drag is
 * bracketed by onStartTracking and onStopTracking. The thumb's x position maps linearly between
 * the two track ends, which are inset from the padding by the thumb radius.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Horizontal slider over 0..max. Subclasses decide how a touch position maps to a progress value
 * ({@link #snap}). The listener hears tracking start/stop and every progress change.
 */
public abstract class BaseSlider extends View {

    public interface OnProgressChangeListener {
        void onStartTracking(BaseSlider slider);

        void onStopTracking(BaseSlider slider);

        void onProgressChanged(BaseSlider slider, float progress, boolean fromUser);
    }

    /**
     * Unfilled track, in the active colour at reduced alpha.
     */
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled part of the track and the thumb.
     */
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackHeight;

    private float mMax = 100f;
    private float mProgress = 0f;
    private boolean mTracking = false;
    @Nullable
    private OnProgressChangeListener mListener;

    public BaseSlider(Context context) {
        this(context, null);
    }

    public BaseSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp(8f);
        mTrackHeight = dp(3f);
        final TypedValue accent = new TypedValue();
        // Falls back to a fixed opaque colour when the theme has no colorAccent.
        final int activeColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF2196F3;
        mActivePaint.setColor(activeColor);
        // Keeps the RGB of the active colour and sets the alpha to 0x55, about a third opaque.
        mTrackPaint.setColor((activeColor & 0x00FFFFFF) | 0x55000000);
        setClickable(true);
    }

    /**
     * Maps a raw progress value (already within 0..max) to the value the slider takes.
     */
    protected abstract float snap(float rawProgress);

    public void setOnProgressChangeListener(@Nullable OnProgressChangeListener listener) {
        mListener = listener;
    }

    public float getMax() {
        return mMax;
    }

    /**
     * A negative max becomes 0, and progress above the new max is pulled down without a fromUser
     * flag.
     */
    public void setMax(float max) {
        mMax = Math.max(0f, max);
        if (mProgress > mMax) {
            setProgressInternal(mMax, false);
        }
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, false);
    }

    public boolean isTracking() {
        return mTracking;
    }

    private void setProgressInternal(float progress, boolean fromUser) {
        final float clamped = snap(Math.max(0f, Math.min(mMax, progress)));
        // Repeated values, such as a drag that snaps to the same step, produce neither a redraw
        // nor a callback.
        if (clamped == mProgress) return;
        mProgress = clamped;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the full thumb plus padding. The width takes whatever the parent offers.
        final int desiredHeight = (int) Math.ceil(mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float left = getPaddingLeft() + mThumbRadius;
        final float right = getWidth() - getPaddingRight() - mThumbRadius;
        // The view is too narrow to fit the thumb, so nothing is drawn.
        if (right <= left) return;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // With max 0 the thumb stays at the left end, which avoids dividing by zero.
        final float fraction = mMax > 0f ? mProgress / mMax : 0f;
        final float thumbX = left + (right - left) * fraction;
        canvas.drawRect(left, cy - mTrackHeight / 2, right, cy + mTrackHeight / 2, mTrackPaint);
        canvas.drawRect(left, cy - mTrackHeight / 2, thumbX, cy + mTrackHeight / 2, mActivePaint);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mActivePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the user drags.
                getParent().requestDisallowInterceptTouchEvent(true);
                mTracking = true;
                if (mListener != null) mListener.onStartTracking(this);
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    // Only ACTION_UP moves to the final position and counts as a click. A cancel
                    // ends tracking without changing progress.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        trackTouch(event.getX());
                        performClick();
                    }
                    mTracking = false;
                    if (mListener != null) mListener.onStopTracking(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void trackTouch(float x) {
        final float left = getPaddingLeft() + mThumbRadius;
        final float right = getWidth() - getPaddingRight() - mThumbRadius;
        if (right <= left) return;
        // Example: a width of 300 with no padding and a thumb radius of 24 gives left 24 and right
        // 276. A touch at x=150 gives (150-24)/252 = 0.5, so progress becomes max/2. Touches past
        // either end are clamped to 0 or 1.
        final float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        setProgressInternal(fraction * mMax, true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
