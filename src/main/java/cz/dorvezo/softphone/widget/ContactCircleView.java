/*
 * Draws a contact avatar clipped to a circle, with optional badges for a smart contact and for a
 * busy lamp status. The bitmap is painted through a BitmapShader scaled to cover the view. Each
 * onDraw repaints an offscreen ARGB bitmap whose drawable was given to the superclass, so
 * super.onDraw shows the composited result. setup derives the centre and radius from the view
 * size, so it marks itself pending until the view has a size, and onSizeChanged runs it again.
 * updateStatusPlacement puts the badges on the circle's diagonal, and a transparent hole is
 * cleared under each badge before the coloured disc is drawn.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.BusyLampField;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.quickdial.QuickDialUtil;
import cz.dorvezo.util.ViewUtil;

import javax.inject.Inject;

public class ContactCircleView extends Hilt_ContactCircleView {
	/**
	 * Diameter of the avatar disc as a share of the view width; a width of 100 gives a radius of
	 * 45.
	 */
	private static final float ICON_CIRCLE_SIZE_MULTIPLIER = 0.9f;
	/**
	 * Distance of a badge centre from the avatar centre along the diagonal, as a multiple of the
	 * avatar radius; calls use the larger value below.
	 */
	private static final float STATUS_DISTANCE_MULTIPLIER = 1.05f;
	private static final float STATUS_DISTANCE_MULTIPLIER_IN_CALL = 1.1f;
	/**
	 * Badge radius as a share of the avatar radius.
	 */
	private static final float STATUS_RADIUS_RATIO = 0.2f;
	private static final float CUTOUT_RADIUS_RATIO = 0.3f;
	/**
	 * Cutout radius share used while the status is Ringing or Established.
	 */
	private static final float CUTOUT_RADIUS_RATIO_IN_CALL = 0.27400002f;

    /**
     * Static icons are shared by every instance and loaded by the first setup that gets past its
     * early returns.
     */
    private static Bitmap sSmartIcon;
	private static Bitmap sPhoneIcon;
	/**
	 * A single scratch rectangle for all instances, set just before each icon draw.
	 */
	private static final Rect sRect = new Rect();

	// the shader and matrix work together for the application of the bitmap
	private BitmapShader mBitmapShader;
	private Bitmap mBitmap;
	/**
	 * Set by setBitmap so that the next completed setup rebuilds the shader for the new bitmap.
	 */
	private boolean mBitmapUpdated;
	/**
	 * Draws into mBgBitmap, the bitmap shown by the superclass drawable; null until setup first
	 * succeeds.
	 */
	private Canvas mCanvas;
	private Bitmap mBgBitmap;
	private int mCircleCenterX;
	private int mCircleCenterY;
	private int mBitmapRadius;
	private int mStatusCenterX;
	private int mStatusCenterY;
	private int mStatusRadius;
	/**
	 * Y of the lower badge centre used for the smart contact badge; mStatusCenterY is the upper
	 * one.
	 */
	private int mStatusCenterBottomY;
	private int mCutoutRadius;

	private final RectF mDrawableRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();

    private final Paint mBitmapPaint = new Paint();

    private final Paint mHolePaint = new Paint();

    private final Paint mStatusPaint = new Paint();

	private BusyLampField.State mStatus = BusyLampField.State.Unknown;
	private boolean mIsSmartContact;

	private BitmapDrawable mRecycleableBitmapDrawable;

	/**
	 * Set when setup could not finish because the view had no size yet or was not ready.
	 */
	private boolean mSetupPending;
	private boolean mReady = true;

	@Inject
	ThemeRepository mThemeRepository;

	public ContactCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// If a bitmap was set while the superclass constructor ran, mReady was still false,
		// because field initializers run after super returns. setup then only marked itself
		// pending, so it is retried here.
		if (mSetupPending) {
			setup();
		}
	}

	public ContactCircleView(Context context) {
		this(context, null);
	}

	public ContactCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Here we turn the bitmap into a circle

		if (mCanvas != null) {
			// Clears the previous frame first, so old badges do not remain after a status change.
			mBgBitmap.eraseColor(Color.TRANSPARENT);

			mCanvas.drawCircle(mCircleCenterX, mCircleCenterY, mBitmapRadius, mBitmapPaint);

			if (mIsSmartContact) {
				drawSmartContact();
			}

			// These three states carry no usable status, so they get no badge.
			if (mStatus != BusyLampField.State.Unknown && mStatus != BusyLampField.State.WaitingForFirstStatusUpdate && mStatus != BusyLampField.State.NotFound) {
				drawStatus();
			}
		}

		// The superclass draws the drawable backed by mBgBitmap, so the offscreen drawing above
		// must come first.
		super.onDraw(canvas);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// A null drawable is ignored and leaves the current avatar shown.
		if (drawable == null) return;
		// Converts the drawable to a square bitmap at the quick-dial icon size.
		final int dim = QuickDialUtil.getIconSize();
		setBitmap(AvatarDrawable.drawableToBitmap(drawable, dim, dim));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setBitmap(bm);
	}

	private void drawSmartContact() {
		// Cut out a hole for the smart contact badge at the bottom
		float cutoutRadius = 1.2f * mCutoutRadius;
		// With avatar radius 45 the cutout is 1.2 × 13 = 15.6 and the badge is 1.3 × 9 = 11.7,
		// which leaves a transparent ring around the badge.
		float statusRadius = 1.3f * mStatusRadius;
		// mHolePaint uses the CLEAR mode, so this erases avatar pixels instead of painting over
		// them.
		mCanvas.drawCircle(mStatusCenterX, mStatusCenterBottomY, cutoutRadius, mHolePaint);

		// Draw background.
		final Integer bgColor = mThemeRepository.getColor(Theme.Colors.ContactSmart).getValue();
		mStatusPaint.setColor(bgColor);
		mCanvas.drawCircle(mStatusCenterX, mStatusCenterBottomY, statusRadius, mStatusPaint);

		// Draw smart contact icon.
		if (sSmartIcon != null) {
			// The icon half-size is the radius divided by √2 and by 4; a radius of 45 gives 7, so
			// the icon is 14 px square.
			int x = (int) (mBitmapRadius / Math.sqrt(2) / 4);
			sRect.set(mStatusCenterX - x, mStatusCenterBottomY - x, mStatusCenterX + x, mStatusCenterBottomY + x);
			mCanvas.drawBitmap(sSmartIcon, null, sRect, null);
		}
	}

	private void drawStatus() {
		// Cut out a hole for the status badge at the top
		float cutoutRadius = 1.2f * mCutoutRadius;
		// Same hole as for the smart badge, centred at the upper corner.
		mCanvas.drawCircle(mStatusCenterX, mStatusCenterY, cutoutRadius, mHolePaint);

		// Draw background.
		Theme.Colors color = getStatusColor();
		if (color != null) {
			final Integer bgColor = mThemeRepository.getColor(color).getValue();
			mStatusPaint.setColor(bgColor);
		}

		float statusRadius = 1.3f * mStatusRadius;
		mCanvas.drawCircle(mStatusCenterX, mStatusCenterY, statusRadius, mStatusPaint);

		// Draw phone icon.
		if (mStatus != BusyLampField.State.Established && mStatus != BusyLampField.State.Ringing) return;
		int x = (int) (mBitmapRadius / Math.sqrt(2) / 4);
		sRect.set(mStatusCenterX - x, mStatusCenterY - x, mStatusCenterX + x, mStatusCenterY + x);
		mCanvas.drawBitmap(sPhoneIcon, null, sRect, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change is the point where a pending setup can first run.
		setup();
	}

	/**
	 * Sets the {@link Bitmap} shown in this view. A null bitmap is ignored.
	 *
	 * @param bitmap the bitmap to show.
	 */
	public void setBitmap(final Bitmap bitmap) {
		if (bitmap != null) {
			mBitmap = bitmap;
			mBitmapUpdated = true;
			setup();
		}
	}


	private void setup() {
		// A view without a size cannot place the circle, so setup waits and runs again from
		// onSizeChanged.
		if (!mReady || getWidth() == 0 || getHeight() == 0) {
			mSetupPending = true;
			return;
		}

		// No pending flag is needed here, since setBitmap calls setup again once a bitmap arrives.
		if (mBitmap == null) {
			mSetupPending = false;
			return;
		}

		mCircleCenterX = getWidth() / 2;
		mCircleCenterY = getHeight() / 2;
		// The radius comes from the width alone; a 100 × 120 view gives centre (50, 60) and radius
		// 45.
		mBitmapRadius = (int) (getWidth() * ICON_CIRCLE_SIZE_MULTIPLIER / 2.0f);

		// The shader and hole paint are rebuilt only after a new bitmap, not on every size change.
		if (mBitmapUpdated) {
			mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			mBitmapPaint.setAntiAlias(true);
			mBitmapPaint.setShader(mBitmapShader);

			mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mHolePaint.setAntiAlias(true);
		}

		// Recreate the backing bitmap and canvas only when missing or the size changed
		if (mBgBitmap == null || mCanvas == null || mBgBitmap.getWidth() != getWidth() || mBgBitmap.getHeight() != getHeight()) {
			mBgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBgBitmap);

			// Giving this drawable to the superclass makes the offscreen bitmap the image the view
			// shows.
			super.setImageDrawable(new BitmapDrawable(getContext().getResources(), mBgBitmap));
		}

		if (sSmartIcon == null) {
			// This call needs mThemeRepository to be injected before the first completed setup.
			sSmartIcon = AvatarDrawable.drawableToBitmap(
				mThemeRepository.getImage(Theme.Images.ContactSmart).getValue()
			);
		}
		if (sPhoneIcon == null) {
			sPhoneIcon = AvatarDrawable.drawableToBitmap(AndroidUtil.getDrawable(R.drawable.ic_phone_material_white));
		}
		mDrawableRect.set(0f, 0f, getWidth(), getHeight());
		// The order matters: the shader matrix needs mDrawableRect and the shader, and placement
		// needs the radius computed above.
		updateShaderMatrix();
		updateStatusPlacement();

		invalidate();

		// The flags are cleared only after a completed setup, so an early return keeps the work
		// pending.
		mSetupPending = false;
		mBitmapUpdated = false;
	}

	private float getBubbleDistanceMultiplier() {
		// During a call the badge sits further out; see the setStatus example.
		boolean isActiveCall = mStatus == BusyLampField.State.Established || mStatus == BusyLampField.State.Ringing;
		return isActiveCall? STATUS_DISTANCE_MULTIPLIER_IN_CALL : STATUS_DISTANCE_MULTIPLIER;
	}

	private float getCutoutRadiusRatio() {
		boolean isActiveCall = mStatus == BusyLampField.State.Established || mStatus == BusyLampField.State.Ringing;
		return isActiveCall? CUTOUT_RADIUS_RATIO_IN_CALL : CUTOUT_RADIUS_RATIO;
	}

	/**
	 * With radius 45 and centre (50, 60), Idle gives 45 × 1.05 / √2 = 33, so the badge centre is
	 * (83, 27), or (17, 27) in right-to-left layouts. Ringing gives 35 and a cutout of 12.
	 */
	public void setStatus(BusyLampField.State status) {
		mStatus = status;
		// Distance and cutout depend on the status, so the placement is recomputed here without a
		// full setup.
		updateStatusPlacement();
		invalidate();
	}

	private void updateStatusPlacement() {
		final float distance = getBubbleDistanceMultiplier();
		final float cutoutRatio = getCutoutRadiusRatio();
		// Right-to-left layouts mirror the badges to the left side of the avatar.
		mStatusCenterX = mCircleCenterX + (ViewUtil.API.isRtl()? -1 : 1) * (int)(mBitmapRadius * distance / Math.sqrt(2));
		mStatusCenterY = mCircleCenterY - (int)(mBitmapRadius * distance / Math.sqrt(2));
		mStatusCenterBottomY = mCircleCenterY + (int)(mBitmapRadius * distance / Math.sqrt(2));
		mStatusRadius = (int)(mBitmapRadius * STATUS_RADIUS_RATIO);
		mCutoutRadius = (int)(mBitmapRadius * cutoutRatio);
	}

	private void updateShaderMatrix() {
		if (mBitmap == null) return;

		float scale;
		float dx = 0;
		float dy = 0;

		// Resets to identity before building the scale and the shift.
		mShaderMatrix.set(null);

		// The aspect ratios are compared by cross-multiplying. A 200 × 100 bitmap in a 100 × 100
		// view is wider, so scale is 1.0 and dx is −50, which crops both sides evenly.
		if (mBitmap.getWidth() * mDrawableRect.height() > mDrawableRect.width() * mBitmap.getHeight()) {
			scale = mDrawableRect.height() / (float) mBitmap.getHeight();
			dx = (mDrawableRect.width() - mBitmap.getWidth() * scale) * 0.5f;
		} else {
			scale = mDrawableRect.width() / (float) mBitmap.getWidth();
			dy = (mDrawableRect.height() - mBitmap.getHeight() * scale) * 0.5f;
		}

		mShaderMatrix.setScale(scale, scale);
		// Adds 0.5 and then truncates, so the shift lands on whole pixels.
		mShaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}

	private Theme.Colors getStatusColor() {
		// Maps each state that shows a badge to its theme colour; the others get null.
		switch (mStatus) {
			case Error:
				return Theme.Colors.BusyLampError;

			case Idle:
				return Theme.Colors.BusyLampAvailable;

			case Ringing:
				return Theme.Colors.BusyLampRinging;

			case Established:
				return Theme.Colors.BusyLampBusy;

			case DoNotDisturb:
				return Theme.Colors.BusyLampDnd;

			case NotFound:
			case WaitingForFirstStatusUpdate:
			case Unknown:
			default:
				return null;
		}
	}

	/**
	 * The flag is read on the next draw.
	 */
	public void setSmartContact(boolean smart) {
		mIsSmartContact = smart;
	}
}
