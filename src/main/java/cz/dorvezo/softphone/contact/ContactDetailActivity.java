/*
 * Turns the route's person info into detail info for the base DetailActivity, then builds the
 * adapter from the resulting contact. The info is kept from onCreate and read by loadDetailInfo.
 * Each of the three kinds of info is resolved in its own way. A lookup miss, or any other kind of
 * info, gives null.
 */
package cz.dorvezo.softphone.contact;

import android.os.Bundle;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.Details;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.app.DetailActivity;
import cz.dorvezo.softphone.quickdial.QuickDialItem;

import javax.inject.Inject;

/**
 * Contact card of a person: an address book contact, a quick dial entry or a bare SIP URI, as
 * named by the route.
 */
public class ContactDetailActivity extends DetailActivity<ContactDetailAdapter, Details.Person> {

    private static final Log LOG = new Log(ContactDetailActivity.class);

    private final ThemeRepository mThemeRepository;
    private final AndroidPreferencesRepository mPreferencesRepository;
    private Details.Person.Info mInfo;

    @Inject
    public ContactDetailActivity(ThemeRepository themeRepository, AndroidPreferencesRepository preferencesRepository) {
        mThemeRepository = themeRepository;
        mPreferencesRepository = preferencesRepository;
    }

    @Override
    protected void onCreate(Details.Person details, Bundle savedInstanceState) {
        // Stored first: the base class loads the detail info while it is created.
        mInfo = details.getInfo();
        super.onCreate(details, savedInstanceState);
    }

    @Override
    protected DetailInfo loadDetailInfo() {
        // Address book contact: the route carries the source as a raw id. That id is turned back
        // into a ContactSourceType to build the ContactId that is looked up in the contact store.
        if (mInfo instanceof Details.Person.Info.Contact) {
            Details.Person.Info.Contact info = (Details.Person.Info.Contact) mInfo;
            ContactId contactId = new ContactId(ContactSourceType.from(info.getContactSourceId()), info.getContactId());
            Json.Dict contactDict = Instance.Contacts.get(contactId);
            if (contactDict == null) {
                LOG.error("Could not find contact %s", contactId);
                return null;
            }
            return new ContactDetailInfo(new Contact(contactDict));
        } else if (mInfo instanceof Details.Person.Info.QuickDial) {
            // Quick dial entry: looked up by id in the quick dial storage of the app preferences.
            // A missing entry is logged and gives null.
            String itemId = ((Details.Person.Info.QuickDial) mInfo).getQuickDialId();
            QuickDialItem item = GuiSoftphonePreferences.instance().getQuickDialStorage().getItem(itemId);
            if (item == null) {
                LOG.error("Could not find QuickDial item %s", itemId);
                return null;
            }
            return new QuickdialDetailInfo(item);
        } else if (mInfo instanceof Details.Person.Info.SipUri) {
            // A bare SIP URI needs no lookup: the contact is built from the URI itself, so this
            // branch never gives null.
            return new ContactDetailInfo(Contact.create(((Details.Person.Info.SipUri) mInfo).getUri()));
        }
        // Info of any other kind yields no detail info.
        return null;
    }

    @Override
    protected ContactDetailAdapter createAdapter() {
        return new ContactDetailAdapter(this, mThemeRepository, getContact());
    }
}
