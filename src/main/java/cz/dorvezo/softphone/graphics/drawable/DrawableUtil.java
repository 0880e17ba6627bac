/*
 * Static helpers that keep no state. Three of them build the initials avatar for a stream party, a
 * contact or a quick dial item by passing a name and an address to AvatarDrawable: the initials
 * come from the name and the colour from the address. The others tint drawables, build plain
 * shapes and bitmaps, and crop, round or overlay bitmaps. Each bitmap helper returns a newly
 * created bitmap rather than drawing into its input.
 */
package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.quickdial.QuickDialItem;

/**
 * Helpers that build, tint and combine drawables and bitmaps.
 */
public final class DrawableUtil {

	/**
	 * The constructor is private, so the class is only used through its static methods.
	 */
	private DrawableUtil() {
	}

	// region Default avatars

	public static Drawable getDefaultAvatarForStreamParty(@Nullable StreamParty party) {
		// A missing party gets the avatar for no name and no address, which AvatarDrawable draws
		// as "#" on its first colour.
		if (party == null)
			return AvatarDrawable.getDefaultImage(null, null);
		return AvatarDrawable.getDefaultImage(party.displayName, party.getCurrentTransportUri());
	}

	public static Drawable getDefaultAvatarForContact(@Nullable Contact contact) {
		if (contact == null)
			return AvatarDrawable.getDefaultImage(null, null);
		Contact.Entry phone = contact.getFirstPhone();
		// Without a phone, the display name is also the colour key, so a contact's colour stays
		// fixed as long as its name does.
		return AvatarDrawable.getDefaultImage(contact.getDisplayName(), phone != null ? phone.uri : contact.getDisplayName());
	}

	public static Drawable getDefaultAvatarForQuickDial(@Nullable QuickDialItem item) {
		if (item == null)
			return AvatarDrawable.getDefaultImage(null, null);
		return AvatarDrawable.getDefaultImage(item.getDisplayName(), item.getUri());
	}

	// endregion

	// region Tinting

	public static void setDrawableColor(@Nullable Drawable drawable, @ColorInt int color) {
		if (drawable != null)
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * The drawable, flipped in right-to-left layouts.
	 */
	@Nullable
	public static Drawable getRtlMirroredDrawable(@Nullable Drawable drawable) {
		// The flag is set on the given instance, not on a copy, so every place that draws this
		// instance mirrors it too.
		if (drawable != null)
			drawable.setAutoMirrored(true);
		return drawable;
	}

	/**
	 * Sets the alpha (0-255) of the backgrounds of the view and of its children.
	 */
	public static void setButtonAlpha(@Nullable View view, int alpha) {
		if (view == null)
			return;
		Drawable background = view.getBackground();
		if (background != null)
			background.mutate().setAlpha(alpha);
		// Only the direct children's backgrounds are changed; deeper descendants keep their alpha.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Drawable childBackground = group.getChildAt(i).getBackground();
				if (childBackground != null)
					childBackground.mutate().setAlpha(alpha);
			}
		}
	}

	// endregion

	// region Shapes and bitmaps

	/**
	 * A rectangle of the colour with rounded corners of the radius in pixels.
	 */
	public static Drawable getRoundRect(@ColorInt int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * A square bitmap filled with the colour.
	 */
	public static Bitmap getColorBitmap(@ColorInt int color, int size) {
		// The size is raised to at least 1 because Bitmap.createBitmap rejects zero or negative
		// sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside.
	 */
	public static Bitmap getCircleCropBitmap(@NonNull Bitmap source) {
		// For example, a 200x100 source gives a 100x100 output, and the shader is shifted by (-50,
		// 0) so the circle shows the middle 100 columns.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * The drawable rendered at its intrinsic size with rounded corners of the radii in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(@Nullable Drawable drawable, float radiusX, float radiusY) {
		// A null drawable yields a blank 192x192 source, so the output is a transparent rounded
		// square of that size.
		Bitmap source = AvatarDrawable.drawableToBitmap(drawable);
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusX, radiusY, paint);
		return output;
	}

	/**
	 * A copy of the base with each overlay drawn centred on it, in order.
	 */
	public static Bitmap mergeOverlayImage(@NonNull Bitmap base, @NonNull Bitmap[] overlays) {
		// getConfig can return null, which is why ARGB_8888 is the fallback. The copy is made
		// mutable so the canvas can draw into it.
		Bitmap.Config config = base.getConfig() != null ? base.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap output = base.copy(config, true);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		for (Bitmap overlay : overlays) {
			// Null entries in the array are skipped.
			if (overlay == null)
				continue;
			// For example, a 48x48 overlay on a 96x96 base lands at (24, 24). An overlay larger
			// than the base gets negative offsets and is clipped at the edges.
			float left = (output.getWidth() - overlay.getWidth()) / 2f;
			float top = (output.getHeight() - overlay.getHeight()) / 2f;
			canvas.drawBitmap(overlay, left, top, paint);
		}
		return output;
	}

	// endregion
}
