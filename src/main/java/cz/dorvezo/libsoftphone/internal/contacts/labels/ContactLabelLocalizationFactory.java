package cz.dorvezo.libsoftphone.internal.contacts.labels;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

/**
 * Turns labels persisted with contact entries into labels localized for display.
 * <p>
 * A persisted label is either the name of a well-known type (e.g. "mobile", optionally in the
 * "_$!&lt;Mobile&gt;!$_" form) or a custom text. Well-known types are localized by the system,
 * custom texts are shown as they are.
 */
public final class ContactLabelLocalizationFactory {

    /** Localizes a system type of one contact data kind. */
    interface TypeLocalizer {
        CharSequence localize(Resources res, int type, @Nullable CharSequence customLabel);
    }

    private static final String WRAP_PREFIX = "_$!<";
    private static final String WRAP_SUFFIX = ">!$_";

    private final Map<String, Integer> mTypes;
    private final int mCustomType;
    @Nullable
    private final TypeLocalizer mLocalizer;

    ContactLabelLocalizationFactory(@NonNull Map<String, Integer> types, int customType,
                                    @Nullable TypeLocalizer localizer) {
        mTypes = types;
        mCustomType = customType;
        mLocalizer = localizer;
    }

    @NonNull
    public Label fromPersistableLabel(@Nullable String persistableLabel) {
        String text = persistableLabel != null ? persistableLabel.trim() : "";
        if (text.startsWith(WRAP_PREFIX) && text.endsWith(WRAP_SUFFIX)
                && text.length() >= WRAP_PREFIX.length() + WRAP_SUFFIX.length()) {
            text = text.substring(WRAP_PREFIX.length(), text.length() - WRAP_SUFFIX.length());
        }
        final Integer type = mTypes.get(text.toLowerCase(Locale.ROOT).replace(' ', '_'));
        return new Label(type != null ? type : mCustomType, text);
    }

    /**
     * One label of a contact entry.
     */
    public final class Label {
        private final int mType;
        @NonNull
        private final String mText;

        Label(int type, @NonNull String text) {
            mType = type;
            mText = text;
        }

        /**
         * Returns the label in the language of the device; custom labels are returned unchanged.
         */
        @NonNull
        public String localize(@NonNull Context context) {
            if (mType == mCustomType || mLocalizer == null) {
                return mText;
            }
            final CharSequence localized = mLocalizer.localize(context.getResources(), mType, mText);
            return localized != null ? localized.toString() : mText;
        }
    }
}
