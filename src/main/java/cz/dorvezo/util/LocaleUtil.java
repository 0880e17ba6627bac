package cz.dorvezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.compat.ResourcesCompat;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.support.service.LocaleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The locales the user picked for the app, in order of preference. An empty list means "follow
 * the system". The choice is kept in the app's preferences and handed to the SDK's locale
 * service when applied.
 */
public final class LocaleUtil {

	private static final Log LOG = new Log(LocaleUtil.class);

	private static final String PREFS_NAME = "app_locale";
	private static final String KEY_LOCALES = "locales";

	private LocaleUtil() {
	}

	private static SharedPreferences prefs() {
		return AndroidUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The locales picked for the app; empty when it follows the system.
	 */
	@NonNull
	public static List<Locale> get() {
		String tags = prefs().getString(KEY_LOCALES, "");
		if (TextUtils.isEmpty(tags))
			return Collections.emptyList();
		List<Locale> locales = new ArrayList<>();
		for (String tag : tags.split(",")) {
			if (!tag.isEmpty())
				locales.add(Locale.forLanguageTag(tag));
		}
		return locales;
	}

	/**
	 * Stores the app locales and applies them.
	 */
	public static void set(@NonNull List<Locale> locales) {
		prefs().edit().putString(KEY_LOCALES, toTags(locales)).apply();
		apply(locales);
	}

	/**
	 * Makes the locales effective: the JVM default locale and the SDK's translations follow them
	 * (the system locales when the list is empty).
	 */
	public static void apply(@NonNull List<Locale> locales) {
		Locale.setDefault(!locales.isEmpty() ? locales.get(0) : getDefaultSystemLocale());
		try {
			SDKServices.get(LocaleService.class).appLocaleChanged(locales);
		} catch (RuntimeException e) {
			LOG.warning("Locale service not available: %s", e);
		}
	}

	/**
	 * Language tags of the app locales, comma separated; empty when following the system.
	 */
	@NonNull
	public static String getTag() {
		return toTags(get());
	}

	@NonNull
	public static Locale getDefaultSystemLocale() {
		List<Locale> system = ResourcesCompat.getInstance().getSystemLocales(AndroidUtil.getContext());
		return system != null && !system.isEmpty() ? system.get(0) : Locale.getDefault();
	}

	/**
	 * Locale for formatting numbers and dates: the first app locale, else the system one.
	 */
	@NonNull
	public static Locale getDefaultFormatLocale() {
		List<Locale> locales = get();
		return !locales.isEmpty() ? locales.get(0) : getDefaultSystemLocale();
	}

	/**
	 * Locale for displayed text such as sorted names.
	 */
	@NonNull
	public static Locale getDefaultDisplayLocale() {
		return getDefaultFormatLocale();
	}

	@NonNull
	private static String toTags(@NonNull List<Locale> locales) {
		StringBuilder sb = new StringBuilder();
		for (Locale locale : locales) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(locale.toLanguageTag());
		}
		return sb.toString();
	}
}
