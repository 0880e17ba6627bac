package cz.dorvezo.softphone.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers for media files and message attachments: MIME types, generated file names and the
 * placeholders shown while a preview loads.
 */
public final class MediaUtils {

	private static final Log LOG = new Log(MediaUtils.class);

	/**
	 * Size in pixels of the square previews of attachments.
	 */
	public static final int LOCAL_PREVIEW_DIM = 512;

	private static final String[] SUPPORTED_AUDIO_TYPES = {
			"audio/wav", "audio/x-wav", "audio/wave", "audio/ogg", "audio/mpeg", "audio/mp3", "audio/mp4",
			"audio/aac", "audio/x-aac", "audio/amr", "audio/3gpp", "audio/webm", "audio/flac", "audio/opus"
	};

	private MediaUtils() {
	}

	// region MIME types and names

	@Nullable
	public static String getMimeType(@Nullable Uri uri) {
		if (uri == null)
			return null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String type = AndroidUtil.getContext().getContentResolver().getType(uri);
			if (type != null)
				return type;
		}
		return getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
	}

	@Nullable
	public static String getMimeType(@Nullable File file) {
		return file == null ? null : getMimeTypeFromExtension(getFileExtension(file.getName()));
	}

	@Nullable
	public static String getMimeType(@Nullable String path) {
		return path == null ? null : getMimeType(Uri.parse(path));
	}

	@Nullable
	private static String getMimeTypeFromExtension(@Nullable String extension) {
		if (TextUtils.isEmpty(extension))
			return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
	}

	/**
	 * The part of the name after the last dot, or an empty string when there is none.
	 */
	@NonNull
	public static String getFileExtension(@Nullable String fileName) {
		if (fileName == null)
			return "";
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0)
			return "";
		return fileName.substring(dot + 1);
	}

	/**
	 * A unique file name with the extension, e.g. "2b0d….csv".
	 */
	@NonNull
	public static String generateRandomFileName(@NonNull String extension) {
		String name = UUID.randomUUID().toString();
		return TextUtils.isEmpty(extension) ? name : name + "." + extension;
	}

	/**
	 * A time-stamped file name for new media of the type, e.g. "IMG_20240131_120000.jpg".
	 */
	@NonNull
	public static String generateFileName(@Nullable MediaType mediaType) {
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
		if (mediaType == MediaType.VIDEO)
			return "VID_" + stamp + ".mp4";
		if (mediaType == MediaType.AUDIO)
			return "AUD_" + stamp + ".ogg";
		return "IMG_" + stamp + ".jpg";
	}

	public static boolean isSupportedAudioFile(@Nullable String contentType) {
		if (contentType == null)
			return false;
		String type = contentType.toLowerCase(Locale.ROOT);
		int parameters = type.indexOf(';');
		if (parameters >= 0)
			type = type.substring(0, parameters).trim();
		for (String supported : SUPPORTED_AUDIO_TYPES) {
			if (supported.equals(type))
				return true;
		}
		return false;
	}

	/**
	 * True when the attachment's content is in local storage.
	 */
	public static boolean isDownloaded(@Nullable EventAttachment attachment) {
		if (attachment == null)
			return false;
		File content = attachment.getContent();
		return content != null && content.exists() && content.length() > 0;
	}

	// endregion

	// region Bitmaps and placeholders

	/**
	 * Decodes the image at the URI, or returns null when it cannot be read.
	 */
	@Nullable
	public static Bitmap getBitmap(@Nullable Uri uri) {
		if (uri == null)
			return null;
		try (InputStream stream = AndroidUtil.getContext().getContentResolver().openInputStream(uri)) {
			return stream == null ? null : BitmapFactory.decodeStream(stream);
		} catch (IOException | SecurityException e) {
			LOG.warning("Cannot decode %s: %s", uri, e);
			return null;
		}
	}

	/**
	 * Placeholder for an image or a video preview.
	 */
	@Nullable
	public static Drawable getMediaPlaceHolder(boolean isImage) {
		return AndroidUtil.getDrawable(isImage ? cz.dorvezo.gui.R.drawable.image_placeholder : R.drawable.ic_play_arrow_24px);
	}

	/**
	 * Placeholder for an attachment: the media placeholder for images and videos, a document
	 * icon with the file extension for everything else. {@code scale} multiplies the size.
	 */
	@Nullable
	public static Drawable getAttachmentPlaceholder(@NonNull EventAttachment attachment, int scale) {
		if (attachment.isImage())
			return getMediaPlaceHolder(true);
		if (attachment.isVideo())
			return getMediaPlaceHolder(false);
		String name = attachment.getOriginalFilename();
		if (name == null && attachment.getContent() != null)
			name = attachment.getContent().getName();
		return createDocumentPlaceholder(getFileExtension(name), new Paint(), new Rect(), scale);
	}

	/**
	 * A document icon with the extension of the file at the URI written on it. The paint and
	 * rect are used to draw and measure the text; {@code scale} multiplies the size.
	 */
	@NonNull
	public static Drawable getDocumentPlaceholder(@NonNull Uri uri, @NonNull Paint paint, @NonNull Rect bounds, int scale) {
		String extension = getFileExtension(uri.getLastPathSegment());
		if (TextUtils.isEmpty(extension)) {
			String type = getMimeType(uri);
			String fromType = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
			extension = fromType != null ? fromType : "";
		}
		return createDocumentPlaceholder(extension, paint, bounds, scale);
	}

	@NonNull
	private static Drawable createDocumentPlaceholder(@NonNull String extension, @NonNull Paint paint, @NonNull Rect bounds, int scale) {
		Context context = AndroidUtil.getContext();
		int size = Math.round(48 * context.getResources().getDisplayMetrics().density) * Math.max(1, scale);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable icon = AndroidUtil.getDrawable(R.drawable.attachment_file);
		if (icon != null) {
			icon = icon.mutate();
			DrawableUtil.setDrawableColor(icon, AndroidUtil.getColor(R.color.insert_file_color));
			icon.setBounds(0, 0, size, size);
			icon.draw(canvas);
		}
		if (!extension.isEmpty()) {
			String text = extension.toUpperCase(Locale.getDefault());
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(size / 5f);
			paint.getTextBounds(text, 0, text.length(), bounds);
			float x = (size - bounds.width()) / 2f - bounds.left;
			float y = (size + bounds.height()) / 2f - bounds.bottom;
			canvas.drawText(text, x, y, paint);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	// endregion
}
