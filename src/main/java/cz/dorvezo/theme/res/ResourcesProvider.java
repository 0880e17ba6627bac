/*
 * Resolves string resources by entry name through a StringsLoader before using the wrapped
 * Resources. Every String and quantity accessor passes through getText or getQuantityText. These
 * look up the entry name for the id (cached in mResIdCache), skip names that isSystemValue reports
 * as platform or library strings, and ask the loader. A null result, an UnsatisfiedLinkError or
 * any other Throwable makes them read the base resources instead. The formatting variants use the
 * first current locale of the base resources.
 */
package cz.dorvezo.theme.res;

import android.content.res.Resources;
import android.content.res.ThemedResourcesWrapper;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.collections.LazyMap;
import cz.dorvezo.libsoftphone.compat.ResourcesCompat;
import cz.dorvezo.libsoftphone.translations.StringsLoader;
import cz.dorvezo.util.WhitelabelUtil;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A subclass of {@link ThemedResourcesWrapper} that provides localized {@link CharSequence}
 * strings ({@link #getText(int)} and {@link #getQuantityText(int, int)}) loaded by
 * {@link StringsLoader}. If it is unsuccessful, it will get it from the base resources.
 */
@SuppressWarnings("deprecation")
public final class ResourcesProvider extends ThemedResourcesWrapper {
    private static final Log LOG = new Log(ResourcesProvider.class);
    /**
     * Source of translated text, keyed by resource entry name rather than by numeric id.
     */
    private final StringsLoader mStringsLoader;
    // caches resource entry names by resource id
    private final Map<Integer, String> mResIdCache = LazyMap.empty(this::getResourceEntryName);

    /**
     * Use {@link #create(Resources, StringsLoader)}.
     */
    ResourcesProvider(@NonNull Resources base, @NonNull StringsLoader stringsLoader) {
        super(base);
        mStringsLoader = stringsLoader;
    }

    @NonNull
    public static ResourcesProvider create(@NonNull Resources base,
            @NonNull StringsLoader stringsLoader) {
        // Rejects null arguments at once, unlike the package-private constructor.
        Objects.requireNonNull(base, "resources are null");
        Objects.requireNonNull(stringsLoader, "stringsLoader is null");
        return new ResourcesProvider(base, stringsLoader);
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        // Going through getText means getString also returns translated text. Any styling spans
        // are dropped by toString.
        @NonNull String ret = getText(id).toString();
        return ret;
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        @NonNull String raw = getString(id);
        // Formats with the first current locale of the base resources, not the JVM default locale.
        // For example, %.1f with 2.5 gives "2,5" under a Czech locale.
        final Locale currentLocale = ResourcesCompat.getInstance().getCurrentLocales(
                getBaseResources()).get(0);
        return String.format(currentLocale, raw, formatArgs);
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs)
            throws NotFoundException {
        // The quantity only selects the plural form. formatArgs are applied separately, so a
        // string that shows the count needs it in formatArgs as well.
        final String raw = getQuantityText(id, quantity).toString();

        final Locale currentLocale = ResourcesCompat.getInstance().getCurrentLocales(
                getBaseResources()).get(0);
        return String.format(currentLocale, raw, formatArgs);
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity) throws NotFoundException {
        return getQuantityText(id, quantity).toString();
    }

    @Override
    @NonNull
    public CharSequence getText(int id) throws NotFoundException {
        // Each id is resolved to its entry name (for example "app_name") once and cached.
        final String name = getResName(id);
        // Platform and third-party library strings never go to the loader.
        if (isSystemValue(name)) return super.getText(id);
        try {
            final CharSequence text = mStringsLoader.getText(
                    name);
            // A null from the loader means there is no translation, so the base string is used.
            return text == null ? super.getText(id) : text;
        } catch (UnsatisfiedLinkError error) {
            /* mStringsLoader.getText() failed because JNI is not ready */
        } catch (Throwable e) {
            // Loader failures are logged and then fall through to the base text, so they never
            // reach the caller.
            LOG.error(e);
        }
        // Reached only after one of the caught errors.
        return super.getText(id);
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        // Same lookup order as getText. The quantity is passed to the loader so it can choose the
        // plural form.
        final String name = getResName(id);
        if (isSystemValue(name)) return super.getQuantityText(id, quantity);
        try {
            final CharSequence resourceText = mStringsLoader.getQuantityText(
                    name, quantity);
            // Null again means no translation, so the base plural is used.
            return resourceText == null ? super.getQuantityText(id, quantity) : resourceText;
        } catch (UnsatisfiedLinkError error) {
            /* mStringsLoader.getQuantityText() failed because JNI is not ready */
        } catch (Throwable e) {
            LOG.error(e);
        }
        return super.getQuantityText(id, quantity);
    }

    /**
     * Returns def when the id is unknown. Loader errors are already handled inside getText, so the
     * later catches cover other failures and end in the base lookup with def.
     */
    @Override
    public CharSequence getText(int id, CharSequence def) {
        try {
            return getText(id);
        } catch (NotFoundException e) {
            return def;
        } catch (UnsatisfiedLinkError error) {
            /* getText() failed because JNI is not ready */
        } catch (Throwable e) {
            LOG.error(e);
        }
        return super.getText(id, def);
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public static boolean isSystemValue(String name) {
        // Our whitelabel list of system resources
        if (WhitelabelUtil.getAllAndroidResourceNames().contains(name)) return true;

        // known resources that are not loaded from the translations
        if ("safety_net_api_key".equals(name)) return true;
        if ("cloud_cred_placeholder".equals(name)) return true;
        if ("file_uploads".equals(name)) return true;
        if ("place_holder_previews".equals(name)) return true;
        if ("place_holder_files".equals(name)) return true;
        if ("dir_download".equals(name)) return true;
        if ("dir_camera".equals(name)) return true;
        if (name.startsWith("font_")) return true;
        if ("google_app_id".equals(name)) return true;
        if ("google_api_key".equals(name)) return true;
        if ("firebase_database_url".equals(name)) return true;
        if ("gcm_defaultSenderId".equals(name)) return true;
        if ("google_storage_bucket".equals(name)) return true;
        if ("project_id".equals(name)) return true;
        if ("com.crashlytics.android.build_id".equals(name)) return true;

        if ("search_menu_title".equals(name)) return true;
        // Prefix matches cover whole families of names. For example,
        // "abc_action_bar_home_description" and "mtrl_chip_close_icon_content_description" both
        // count as system values.
        if (name.startsWith("abc_")) return true;
        if ("chip_text".equals(name)) return true;
        if (name.startsWith("common_google_play_services_")) return true;
        if (name.startsWith("com.google.firebase.")) return true;
        if (name.startsWith("androidx_")) return true;
        if (name.startsWith("mtrl_")) return true;
        if (name.startsWith("material_")) return true;
        if (name.startsWith("path_password_")) return true;

        if ("appbar_scrolling_view_behavior".equals(name)) return true;
        if ("bottomsheet_action_expand_halfway".equals(name)) return true;
        if ("bottom_sheet_behavior".equals(name)) return true;
        if ("character_counter_pattern".equals(name)) return true;
        if ("character_counter_content_description".equals(name)) return true;
        if ("character_counter_overflowed_content_description".equals(name)) return true;
        if ("clear_text_end_icon_content_description".equals(name)) return true;
        if ("error_icon_content_description".equals(name)) return true;
        if ("exposed_dropdown_menu_content_description".equals(name)) return true;
        if ("icon_content_description".equals(name)) return true;
        if ("item_view_role_description".equals(name)) return true;
        if ("password_toggle_content_description".equals(name)) return true;

        if ("common_signin_button_text".equals(name)) return true;
        if ("common_signin_button_text_long".equals(name)) return true;
        if ("common_open_on_phone".equals(name)) return true;

        if ("status_bar_notification_info_overflow".equals(name)) return true;

        // Any name starting with config_ is never translated. A new translatable string must avoid
        // every exact name and prefix listed here.
        if (name.startsWith("config_")) return true;

        return false;
    }

    private String getResName(int id) {
        // Reads through the lazy cache, which calls getResourceEntryName the first time an id is
        // seen.
        return mResIdCache.get(id);
    }
}
