package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.Locale;

/**
 * The default avatar: the initials of a name on a coloured circle. The colour is picked from the
 * address, so the same party always gets the same colour.
 */
public class AvatarDrawable extends Drawable {

	/**
	 * Background colours the avatar picks from.
	 */
	private static final int[] COLORS = {
			0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
			0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFA1887F, 0xFF90A4AE
	};

	/**
	 * Size used when the avatar has no bounds of its own, e.g. for a bitmap.
	 */
	private static final int DEFAULT_SIZE = 192;

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();
	private final String mInitials;
	private final float mTextSize;
	private final boolean mCircle;

	private AvatarDrawable(@NonNull String initials, int color, float textSize, boolean circle) {
		mInitials = initials;
		mTextSize = textSize;
		mCircle = circle;
		mBackgroundPaint.setColor(color);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * The avatar of a person: initials of the name, colour from the address.
	 */
	public static AvatarDrawable getDefaultImage(@Nullable String name, @Nullable String uri) {
		return getDefaultImage(name, uri, 0f, true);
	}

	/**
	 * @param textSize size of the initials in pixels; 0 scales them with the avatar
	 * @param circle   a circle when true, the full square otherwise
	 */
	public static AvatarDrawable getDefaultImage(@Nullable String name, @Nullable String uri, float textSize, boolean circle) {
		return new AvatarDrawable(getInitials(name, uri), pickColor(uri != null ? uri : name), textSize, circle);
	}

	/**
	 * The avatar of a group conversation: the initial of its title.
	 */
	public static AvatarDrawable getDefaultGroupImage(@Nullable String title, @Nullable String key) {
		String initial = TextUtils.isEmpty(title) ? "#" : firstLetter(title.trim());
		return new AvatarDrawable(initial, pickColor(key != null ? key : title), 0f, true);
	}

	/**
	 * The avatar rendered as a square bitmap of the size, for notifications.
	 */
	public static Bitmap getDefaultNotificationBitmap(@Nullable String name, @Nullable String key, int size) {
		return drawableToBitmap(getDefaultImage(name, key), size, size);
	}

	public static int pickColor(@Nullable StreamParty party) {
		if (party == null)
			return COLORS[0];
		String key = party.getCurrentTransportUri();
		return pickColor(TextUtils.isEmpty(key) ? party.displayName : key);
	}

	public static int pickColor(@Nullable String key) {
		if (key == null)
			return COLORS[0];
		return COLORS[Math.floorMod(key.hashCode(), COLORS.length)];
	}

	@NonNull
	private static String getInitials(@Nullable String name, @Nullable String uri) {
		String source = !TextUtils.isEmpty(name) ? name.trim() : null;
		if (TextUtils.isEmpty(source)) {
			// Without a name a number shows "#", a SIP user its first letter.
			String user = uri == null ? "" : uri.replaceFirst("^[a-zA-Z]+:", "");
			if (user.isEmpty() || !Character.isLetter(user.charAt(0)))
				return "#";
			return firstLetter(user);
		}
		String[] words = source.split("\\s+");
		String first = firstLetter(words[0]);
		if (words.length > 1 && Character.isLetter(words[words.length - 1].codePointAt(0)))
			return first + firstLetter(words[words.length - 1]);
		return first;
	}

	@NonNull
	private static String firstLetter(@NonNull String word) {
		if (word.isEmpty())
			return "#";
		int end = word.offsetByCodePoints(0, 1);
		return word.substring(0, end).toUpperCase(Locale.getDefault());
	}

	/**
	 * Renders the drawable into a bitmap of its intrinsic size (or a default size without one).
	 */
	public static Bitmap drawableToBitmap(@Nullable Drawable drawable) {
		int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
		int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
		return drawableToBitmap(drawable, width, height);
	}

	/**
	 * Renders the drawable into a bitmap of the size. A bitmap drawable of that size is returned
	 * as is.
	 */
	public static Bitmap drawableToBitmap(@Nullable Drawable drawable, int width, int height) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height)
				return bitmap;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (drawable != null) {
			Canvas canvas = new Canvas(bitmap);
			Rect oldBounds = new Rect(drawable.getBounds());
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(oldBounds);
		}
		return bitmap;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty())
			return;
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		if (mCircle)
			canvas.drawCircle(cx, cy, Math.min(bounds.width(), bounds.height()) / 2f, mBackgroundPaint);
		else
			canvas.drawRect(bounds, mBackgroundPaint);

		float size = mTextSize > 0 ? mTextSize : Math.min(bounds.width(), bounds.height()) * (mInitials.length() > 1 ? 0.38f : 0.45f);
		mTextPaint.setTextSize(size);
		mTextPaint.getTextBounds(mInitials, 0, mInitials.length(), mTextBounds);
		canvas.drawText(mInitials, cx - mTextBounds.exactCenterX(), cy - mTextBounds.exactCenterY(), mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mBackgroundPaint.setAlpha(alpha);
		mTextPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		mBackgroundPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public int getColor() {
		return mBackgroundPaint.getColor();
	}

	@NonNull
	public String getInitials() {
		return mInitials;
	}
}
