/*
 * Shows toasts on the application context and logs each message text before showing it. The public
 * overloads differ only in where the text comes from: a plain CharSequence, a format string run
 * through String.format, or a string resource with optional format arguments. Every path ends in
 * the private toast(int, CharSequence).
 */
package cz.dorvezo.util;

import android.content.res.Resources;
import android.widget.Toast;

import androidx.annotation.IntDef;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ToastUtil
{
	private static final Log LOG = new Log(ToastUtil.class);

	/**
	 * Limits duration arguments to LENGTH_SHORT and LENGTH_LONG for lint; source retention means
	 * no runtime check.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
	public @interface Duration {}

	private ToastUtil() { }

	private static void toast(@Duration int duration, CharSequence text)
	{
		LOG.info("Displaying toast: " + text);
		Toast.makeText(AndroidUtil.getContext(), text, duration).show();
	}

	public static void toast(@Duration int duration, int msgResId, Object... args)
	{
		Resources resources = AndroidUtil.getResources();
		// getString with arguments formats the resource text with them.
		String text = resources.getString(msgResId, args);

		toast(duration, text);
	}

	private static void toast(@Duration int duration, int msgResId)
	{
		Resources resources = AndroidUtil.getResources();
		String text = resources.getString(msgResId);

		toast(duration, text);
	}

	public static void longToast(CharSequence text) { toast(Toast.LENGTH_LONG, text); }

	public static void shortToast(CharSequence text) { toast(Toast.LENGTH_SHORT, text); }

	/**
	 * A call with only a String resolves to longToast(CharSequence) before any varargs overload,
	 * so its text is shown as given and never formatted.
	 */
	public static void longToast(String format, Object... args) { toast(Toast.LENGTH_LONG, String.format(format, args)); }

	public static void shortToast(String format, Object... args) { toast(Toast.LENGTH_SHORT, String.format(format, args)); }

	public static void longToast(int msgResId) { toast(Toast.LENGTH_LONG, msgResId); }

	public static void shortToast(int msgResId) { toast(Toast.LENGTH_SHORT, msgResId); }

	/**
	 * With no extra arguments, longToast(int) is chosen instead and the resource text is not
	 * formatted.
	 */
	public static void longToast(int msgResId, Object... args) { toast(Toast.LENGTH_LONG, msgResId, args); }

	public static void shortToast(int msgResId, Object... args) { toast(Toast.LENGTH_SHORT, msgResId, args); }
}
