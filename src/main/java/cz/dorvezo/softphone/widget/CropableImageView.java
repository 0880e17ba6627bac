/*
 * Shows a drawable through a matrix made of two parts: a base matrix that fits the picture,
 * centered, into the padded content area, and a zoom matrix that pinch, double tap and drag
 * gestures scale and move. Every change to the zoom matrix ends in applyMatrix, which first shifts
 * the zoom matrix so the mapped picture is centered or covers the view on each axis, then joins
 * base and zoom into the matrix that is drawn. mZoom mirrors the scale held in the zoom matrix and
 * stays between the minimum and maximum zoom. A new size or drawable rebuilds the base matrix and
 * restarts at zoom 1 or the minimum.
 */
package cz.dorvezo.softphone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture can be zoomed by pinching or double tapping and moved while
 * zoomed. At zoom 1 the picture fits the view, centered; the zoom stays between
 * {@link #setMinZoom} and {@link #setMaxZoom}, and the picture is never moved out of the view.
 */
public class CropableImageView extends AppCompatImageView {

    private static final float DEFAULT_MIN_ZOOM = 1f;
    private static final float DEFAULT_MAX_ZOOM = 3f;

    /**
     * Maps drawable pixels into content coordinates (padding excluded); stays identity while there
     * is no drawable or no size.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User scale and pan, applied after the base matrix in content coordinates.
     */
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Scratch matrix, overwritten by both keepInBounds and applyMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private float mMinZoom = DEFAULT_MIN_ZOOM;
    private float mMaxZoom = DEFAULT_MAX_ZOOM;
    /**
     * Product of all applied zoom factors; 1 means the fitted picture.
     */
    private float mZoom = 1f;

    public CropableImageView(@NonNull Context context) {
        this(context, null);
    }

    public CropableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event; zoomBy clamps it to the
                // allowed range.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 or below the picture fits, and keepInBounds would center it again
                // anyway.
                if (mZoom <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so negating them
                // moves the picture with the finger.
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // toggles between the fitted picture and the largest zoom, around the tap
                final float target = mZoom > mMinZoom ? mMinZoom : mMaxZoom;
                // With min 1 and max 3: at zoom 1 the target is 3, so the factor is 3; at zoom 2
                // the target is 1, so the factor is 0.5.
                zoomBy(target / mZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Largest zoom, where 1 is the picture fitted to the view.
     */
    public void setMaxZoom(float maxZoom) {
        // The maximum never drops below the minimum: with min 1, setMaxZoom(0.5) gives 1. Then the
        // current zoom is pulled back into range.
        mMaxZoom = Math.max(maxZoom, mMinZoom);
        clampZoom();
    }

    /**
     * Smallest zoom, where 1 is the picture fitted to the view.
     */
    public void setMinZoom(float minZoom) {
        // The minimum never rises above the maximum.
        mMinZoom = Math.min(minZoom, mMaxZoom);
        clampZoom();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // the picture is always placed by the zoom matrix
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // the super constructor may set the picture before this view's fields exist
        if (mZoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any zoom is dropped.
        resetZoom();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches get the plain image view handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // During a pinch, two-finger moves must not also pan or count as taps.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // a zoomed picture keeps the gesture, so pagers and lists around don't take it over
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mZoom > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event lets the detectors see the whole gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The zoom matrix and mZoom are cleared before the minimum is applied, so zoomBy starts from
     * 1. With min 1.5 the factor is 1.5.
     */
    private void resetZoom() {
        mZoomMatrix.reset();
        mZoom = 1f;
        computeBaseMatrix();
        if (mMinZoom > 1f) {
            zoomBy(mMinZoom, getWidth() / 2f, getHeight() / 2f);
        } else {
            applyMatrix();
        }
    }

    private void clampZoom() {
        if (mZoom > mMaxZoom) {
            // The factor lands exactly on the bound: at zoom 3 with the max lowered to 2, the
            // factor is 2/3.
            zoomBy(mMaxZoom / mZoom, getWidth() / 2f, getHeight() / 2f);
        } else if (mZoom < mMinZoom) {
            zoomBy(mMinZoom / mZoom, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /**
     * Leaves identity until there is a content area and a drawable with positive intrinsic size. A
     * 400x200 picture in a 200x200 area is scaled by 0.5 and shifted down 50.
     */
    private void computeBaseMatrix() {
        mBaseMatrix.reset();
        final Drawable drawable = getDrawable();
        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        mBaseMatrix.setRectToRect(new RectF(0, 0, width, height),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = mZoom * factor;
        // The zoom is clamped, then the factor is recomputed so the matrix and mZoom agree: at 2.5
        // with max 3, a factor of 1.5 becomes 1.2.
        zoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        factor = zoom / mZoom;
        mZoom = zoom;
        // The focus is in view coordinates, while the zoom matrix works in content coordinates.
        mZoomMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        applyMatrix();
    }

    /**
     * Keeps the picture over the view: a picture smaller than the view is centered on that axis,
     * a larger one covers it without gaps at the edges.
     */
    private void keepInBounds() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Gives where the whole picture lies now, in content coordinates.
        mDrawMatrix.mapRect(mRect);

        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The correction goes into the zoom matrix so that later gestures build on the corrected
        // position.
        mZoomMatrix.postTranslate(offset(mRect.left, mRect.right, viewWidth),
                offset(mRect.top, mRect.bottom, viewHeight));
    }

    /**
     * Returns the shift for one axis. Size 100 in a view of 200 with start 30 gives 20, so the
     * picture starts at 50. A larger picture starting at 10 gives -10; one ending at 180 in a view
     * of 200 gives 20.
     */
    private static float offset(float start, float end, float viewSize) {
        final float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    private void applyMatrix() {
        keepInBounds();
        // The draw matrix is rebuilt because keepInBounds filled it before its correction.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
