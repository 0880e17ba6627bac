/*
 * Builds one ContactLabelLocalizationFactory per contact data kind: phone, SIP address, email and
 * website. Each factory gets a fresh map from persisted label names to ContactsContract type
 * constants, the shared custom type, and that kind's system label function. Keys are written
 * lowercase with underscores, because the factory looks labels up in that form.
 */
package cz.dorvezo.libsoftphone.internal.contacts.labels;

import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.Website;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates label localization factories for the kinds of contact entries.
 */
public final class ContactLabelFactory {

    private ContactLabelFactory() {
    }

    @NonNull
    public static ContactLabelLocalizationFactory createPhoneLocalizationFactory() {
        // Example: the persisted label "Fax Work" becomes "fax_work" and maps to TYPE_FAX_WORK,
        // while "Work Fax" becomes "work_fax", which is not a key, and stays custom.
        final Map<String, Integer> types = new HashMap<>();
        types.put("home", Phone.TYPE_HOME);
        types.put("mobile", Phone.TYPE_MOBILE);
        types.put("iphone", Phone.TYPE_MOBILE);
        types.put("work", Phone.TYPE_WORK);
        types.put("fax_work", Phone.TYPE_FAX_WORK);
        // Run-together spellings map to the same type as their underscored forms, so both label
        // styles localize alike.
        types.put("workfax", Phone.TYPE_FAX_WORK);
        types.put("fax_home", Phone.TYPE_FAX_HOME);
        types.put("homefax", Phone.TYPE_FAX_HOME);
        types.put("pager", Phone.TYPE_PAGER);
        types.put("other", Phone.TYPE_OTHER);
        types.put("callback", Phone.TYPE_CALLBACK);
        types.put("car", Phone.TYPE_CAR);
        types.put("company_main", Phone.TYPE_COMPANY_MAIN);
        types.put("isdn", Phone.TYPE_ISDN);
        types.put("main", Phone.TYPE_MAIN);
        types.put("other_fax", Phone.TYPE_OTHER_FAX);
        types.put("otherfax", Phone.TYPE_OTHER_FAX);
        types.put("radio", Phone.TYPE_RADIO);
        types.put("telex", Phone.TYPE_TELEX);
        types.put("tty_tdd", Phone.TYPE_TTY_TDD);
        types.put("work_mobile", Phone.TYPE_WORK_MOBILE);
        types.put("work_pager", Phone.TYPE_WORK_PAGER);
        types.put("assistant", Phone.TYPE_ASSISTANT);
        types.put("mms", Phone.TYPE_MMS);
        // Any label missing from the map gets TYPE_CUSTOM and is shown as written.
        // Phone::getTypeLabel fits TypeLocalizer's (Resources, int, CharSequence) shape.
        return new ContactLabelLocalizationFactory(types, BaseTypes.TYPE_CUSTOM, Phone::getTypeLabel);
    }

    @NonNull
    public static ContactLabelLocalizationFactory createSipLocalizationFactory() {
        // Only three SIP types are known, so a SIP label "Mobile" falls back to custom and keeps
        // its text.
        final Map<String, Integer> types = new HashMap<>();
        types.put("home", SipAddress.TYPE_HOME);
        types.put("work", SipAddress.TYPE_WORK);
        types.put("other", SipAddress.TYPE_OTHER);
        return new ContactLabelLocalizationFactory(types, BaseTypes.TYPE_CUSTOM, SipAddress::getTypeLabel);
    }

    @NonNull
    public static ContactLabelLocalizationFactory createEmailLocalizationFactory() {
        // Email knows "mobile" but SIP does not, so the same label "Mobile" is localized for an
        // email yet kept as written for a SIP address.
        final Map<String, Integer> types = new HashMap<>();
        types.put("home", Email.TYPE_HOME);
        types.put("work", Email.TYPE_WORK);
        types.put("mobile", Email.TYPE_MOBILE);
        types.put("other", Email.TYPE_OTHER);
        return new ContactLabelLocalizationFactory(types, BaseTypes.TYPE_CUSTOM, Email::getTypeLabel);
    }

    /**
     * The system has no localized website labels, so website labels are shown as persisted.
     */
    @NonNull
    public static ContactLabelLocalizationFactory createWebsiteLocalizationFactory() {
        final Map<String, Integer> types = new HashMap<>();
        types.put("homepage", Website.TYPE_HOMEPAGE);
        types.put("blog", Website.TYPE_BLOG);
        types.put("profile", Website.TYPE_PROFILE);
        types.put("home", Website.TYPE_HOME);
        types.put("work", Website.TYPE_WORK);
        types.put("ftp", Website.TYPE_FTP);
        types.put("other", Website.TYPE_OTHER);
        // The map still classifies known labels, so "Blog" gets TYPE_BLOG rather than TYPE_CUSTOM.
        // With a null localizer, Label.localize returns the trimmed, unwrapped persisted text
        // either way.
        return new ContactLabelLocalizationFactory(types, BaseTypes.TYPE_CUSTOM, null);
    }
}
