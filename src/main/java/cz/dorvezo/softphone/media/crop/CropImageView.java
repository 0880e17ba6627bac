/*
 * Keeps the frame in mCrop as fractions of the turned picture, so it stays valid when the view is
 * resized or the picture is turned. Before each draw and each touch, computeImageRect fits the
 * turned bitmap into the padded view and builds the draw matrix, and computeFrameRect maps the
 * fractions into that rectangle. Drags change the frame in view pixels and convert it back to
 * fractions. rotate turns the fractions with the picture, and getResult applies the same turn to
 * the full bitmap before cutting, so the saved area is the one shown.
 */
package cz.dorvezo.softphone.media.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.util.Units;

/**
 * Shows a bitmap, turned in 90-degree steps, under a crop frame the user moves by dragging inside
 * it and resizes by dragging its corners. {@link #getResult()} gives the turned bitmap cut to the
 * frame.
 */
public class CropImageView extends View {

    /**
     * Which part of the frame a drag holds; chosen on ACTION_DOWN by findHandle and kept until the
     * gesture ends.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_MOVE = 1;
    private static final int HANDLE_TOP_LEFT = 2;
    private static final int HANDLE_TOP_RIGHT = 3;
    private static final int HANDLE_BOTTOM_LEFT = 4;
    private static final int HANDLE_BOTTOM_RIGHT = 5;

    /**
     * Darkening of the picture outside the frame.
     */
    private static final int SHADE_COLOR = 0x99000000;

    /**
     * Held as given: getResult returns this same object when there is no turn and the frame covers
     * the whole picture.
     */
    @Nullable
    private Bitmap mBitmap;
    /**
     * Turn given to {@link #initialize}, restored by {@link #reset()}.
     */
    private int mInitialRotation;
    /**
     * Clockwise turn of the bitmap in degrees: 0, 90, 180 or 270.
     */
    private int mRotation;
    /**
     * The frame as fractions (0 to 1) of the turned picture.
     */
    private final RectF mCrop = new RectF(0f, 0f, 1f, 1f);

    /**
     * Where the turned picture is drawn, in view coordinates.
     */
    private final RectF mImageRect = new RectF();
    /**
     * The frame in view coordinates, rebuilt from mCrop before drawing and before handling each
     * touch.
     */
    private final RectF mFrameRect = new RectF();
    /**
     * Maps bitmap pixels onto mImageRect; rebuilt in computeImageRect.
     */
    private final Matrix mDrawMatrix = new Matrix();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mHandleRadius = Units.dp(8);
    /**
     * Reach in each axis within which a touch grabs a corner, so the grab area is a square around
     * the handle.
     */
    private final float mTouchSlop = Units.dp(24);
    /**
     * Smallest frame side, in view pixels.
     */
    private final float mMinFrameSize = Units.dp(48);

    private int mActiveHandle = HANDLE_NONE;
    /**
     * Position of the previous touch event, so each move applies only the step since then.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(@NonNull Context context) {
        this(context, null);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(SHADE_COLOR);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Units.dp(2));
        mHandlePaint.setColor(Color.WHITE);
        mHandlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the bitmap turned by orientation degrees (clockwise, a multiple of 90), with the frame
     * over the whole picture.
     */
    public void initialize(@NonNull Bitmap bitmap, int orientation) {
        mBitmap = bitmap;
        mInitialRotation = normalize(orientation);
        reset();
    }

    /**
     * Back to the turn given to {@link #initialize} and a frame over the whole picture.
     */
    public void reset() {
        mRotation = mInitialRotation;
        mCrop.set(0f, 0f, 1f, 1f);
        invalidate();
    }

    /**
     * Turns the picture, and the frame with it, by degrees: positive is clockwise. Only multiples
     * of 90 are meaningful.
     */
    public void rotate(int degrees) {
        // normalize turns negative angles into clockwise ones: -90 becomes 270, that is three
        // quarter turns.
        final int steps = normalize(degrees) / 90;
        // One clockwise quarter turn maps the left half (0, 0, 0.5, 1) to the top half (0, 0, 1,
        // 0.5).
        for (int i = 0; i < steps; i++) {
            // one clockwise quarter turn of the fractions: x' = 1 - y, y' = x
            mCrop.set(1f - mCrop.bottom, mCrop.left, 1f - mCrop.top, mCrop.right);
        }
        // Also wrapped into 0..270: 270 plus 180 gives 90.
        mRotation = normalize(mRotation + degrees);
        invalidate();
    }

    /**
     * @return the turned bitmap cut to the frame, or null before {@link #initialize} or when it
     * can't be made
     */
    @Nullable
    public Bitmap getResult() {
        final Bitmap bitmap = mBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            Bitmap turned = bitmap;
            if (mRotation != 0) {
                final Matrix matrix = new Matrix();
                matrix.postRotate(mRotation);
                // The turned copy swaps width and height for 90 and 270, matching what the view
                // shows.
                turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            final int width = turned.getWidth();
            final int height = turned.getHeight();
            // Fractions are scaled to pixels and clamped so the cut is at least one pixel each
            // way: width 1000, left 0.25, right 0.2501 gives left 250 and right 251.
            final int left = clamp(Math.round(mCrop.left * width), 0, width - 1);
            final int top = clamp(Math.round(mCrop.top * height), 0, height - 1);
            final int right = clamp(Math.round(mCrop.right * width), left + 1, width);
            final int bottom = clamp(Math.round(mCrop.bottom * height), top + 1, height);
            // A frame over the whole picture returns the turned bitmap itself, which is mBitmap
            // when there was no turn.
            if (left == 0 && top == 0 && right == width && bottom == height) {
                return turned;
            }
            return Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap bitmap = mBitmap;
        // computeImageRect also rebuilds mImageRect and mDrawMatrix, so each draw uses the current
        // view size and turn.
        if (bitmap == null || bitmap.isRecycled() || !computeImageRect()) {
            return;
        }
        canvas.drawBitmap(bitmap, mDrawMatrix, mBitmapPaint);

        computeFrameRect();
        // shade around the frame, within the picture
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrameRect.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrameRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrameRect.top, mFrameRect.left, mFrameRect.bottom, mShadePaint);
        canvas.drawRect(mFrameRect.right, mFrameRect.top, mImageRect.right, mFrameRect.bottom, mShadePaint);

        canvas.drawRect(mFrameRect, mFramePaint);
        // Handles sit centred on the corners, where findHandle looks for them.
        canvas.drawCircle(mFrameRect.left, mFrameRect.top, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mFrameRect.right, mFrameRect.top, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mFrameRect.left, mFrameRect.bottom, mHandleRadius, mHandlePaint);
        canvas.drawCircle(mFrameRect.right, mFrameRect.bottom, mHandleRadius, mHandlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a laid-out picture, touches are not taken, so parents get them.
        if (mBitmap == null || !computeImageRect()) {
            return false;
        }
        // Hit tests use the frame for the current size and turn.
        computeFrameRect();
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActiveHandle = findHandle(x, y);
                mLastX = x;
                mLastY = y;
                // While part of the frame is held, parents such as scrolling containers are asked
                // not to take over the gesture.
                if (mActiveHandle != HANDLE_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false on a miss means the rest of this gesture is not delivered here.
                return mActiveHandle != HANDLE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mActiveHandle == HANDLE_NONE) {
                    return false;
                }
                moveFrame(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActiveHandle = HANDLE_NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are claimed only during a drag.
                return mActiveHandle != HANDLE_NONE;
        }
    }

    private int findHandle(float x, float y) {
        // Corners are checked before the inside, so a touch near a corner resizes instead of
        // moving; on a small frame where several corners are in reach, top-left wins.
        if (near(x, y, mFrameRect.left, mFrameRect.top)) return HANDLE_TOP_LEFT;
        if (near(x, y, mFrameRect.right, mFrameRect.top)) return HANDLE_TOP_RIGHT;
        if (near(x, y, mFrameRect.left, mFrameRect.bottom)) return HANDLE_BOTTOM_LEFT;
        if (near(x, y, mFrameRect.right, mFrameRect.bottom)) return HANDLE_BOTTOM_RIGHT;
        if (mFrameRect.contains(x, y)) return HANDLE_MOVE;
        return HANDLE_NONE;
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        return Math.abs(x - pointX) <= mTouchSlop && Math.abs(y - pointY) <= mTouchSlop;
    }

    /**
     * Moves the dragged part of the frame by dx, dy view pixels, keeping it inside the picture and
     * no smaller than the smallest frame.
     */
    private void moveFrame(float dx, float dy) {
        // Works on a copy; the only lasting result is the mCrop written at the end.
        final RectF frame = new RectF(mFrameRect);
        final RectF image = mImageRect;
        // The smallest size never exceeds the picture, so the clamp bounds below stay in order.
        final float minWidth = Math.min(mMinFrameSize, image.width());
        final float minHeight = Math.min(mMinFrameSize, image.height());
        switch (mActiveHandle) {
            case HANDLE_MOVE:
                // The step is cut so the frame stays inside the picture: with the frame's right
                // edge at 290, the picture's at 300 and dx 25, the frame moves 10.
                dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx));
                dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy));
                frame.offset(dx, dy);
                break;
            case HANDLE_TOP_LEFT:
                // The left edge stops at the picture's edge and no closer than minWidth to the
                // right edge; the other corners follow the same rule.
                frame.left = clamp(frame.left + dx, image.left, frame.right - minWidth);
                frame.top = clamp(frame.top + dy, image.top, frame.bottom - minHeight);
                break;
            case HANDLE_TOP_RIGHT:
                frame.right = clamp(frame.right + dx, frame.left + minWidth, image.right);
                frame.top = clamp(frame.top + dy, image.top, frame.bottom - minHeight);
                break;
            case HANDLE_BOTTOM_LEFT:
                frame.left = clamp(frame.left + dx, image.left, frame.right - minWidth);
                frame.bottom = clamp(frame.bottom + dy, frame.top + minHeight, image.bottom);
                break;
            case HANDLE_BOTTOM_RIGHT:
                frame.right = clamp(frame.right + dx, frame.left + minWidth, image.right);
                frame.bottom = clamp(frame.bottom + dy, frame.top + minHeight, image.bottom);
                break;
            default:
                return;
        }
        // Back to fractions: with the picture spanning 100 to 500, a frame left edge at 200 gives
        // 0.25.
        mCrop.set((frame.left - image.left) / image.width(), (frame.top - image.top) / image.height(),
                (frame.right - image.left) / image.width(), (frame.bottom - image.top) / image.height());
    }

    /**
     * Fits the turned picture into the view, centered, and sets the matrix that draws it there.
     *
     * @return false while there is nothing to draw
     */
    private boolean computeImageRect() {
        final Bitmap bitmap = mBitmap;
        final float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        // At 90 or 270 degrees, the turned picture is as wide as the bitmap is tall.
        final boolean sideways = mRotation % 180 != 0;
        final float width = sideways ? bitmap.getHeight() : bitmap.getWidth();
        final float height = sideways ? bitmap.getWidth() : bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Fit inside: a 1000x500 picture in a 400x400 area scales by min(0.4, 0.8) = 0.4, so it is
        // drawn 400x200 and offset 100 from the top, plus padding.
        final float scale = Math.min(viewWidth / width, viewHeight / height);
        final float left = getPaddingLeft() + (viewWidth - width * scale) / 2f;
        final float top = getPaddingTop() + (viewHeight - height * scale) / 2f;
        mImageRect.set(left, top, left + width * scale, top + height * scale);

        // The bitmap centre goes to the origin, is turned and scaled there, then moves to the
        // centre of mImageRect, so any angle lands exactly on that rectangle.
        mDrawMatrix.reset();
        mDrawMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        mDrawMatrix.postRotate(mRotation);
        mDrawMatrix.postScale(scale, scale);
        mDrawMatrix.postTranslate(mImageRect.centerX(), mImageRect.centerY());
        return true;
    }

    private void computeFrameRect() {
        mFrameRect.set(mImageRect.left + mCrop.left * mImageRect.width(),
                mImageRect.top + mCrop.top * mImageRect.height(),
                mImageRect.left + mCrop.right * mImageRect.width(),
                mImageRect.top + mCrop.bottom * mImageRect.height());
    }

    private static int normalize(int degrees) {
        final int quarter = Math.round(degrees / 90f) * 90;
        // For example, -90 gives -90 % 360 = -90, then +360 and % 360 give 270; 100 rounds to one
        // quarter, giving 90.
        return ((quarter % 360) + 360) % 360;
    }

    private static int clamp(int value, int min, int max) {
        // When min exceeds max, min wins.
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
