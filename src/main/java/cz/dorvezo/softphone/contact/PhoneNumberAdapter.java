/*
 * Backs a list of one contact's phone numbers. The list asks getCount for the size, then calls
 * getView for each visible position, which reads the phone at that index through getItem and fills
 * either a recycled row or a newly inflated one. Both texts take the theme's main text colour,
 * which is read again at each bind.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;

/**
 * One row per phone of a contact, in the order of {@link Contact#getPhones()}, so a row position
 * is also the index of its phone. Each row shows the phone's label (or the generic phone label)
 * and its readable number.
 */
public class PhoneNumberAdapter extends BaseAdapter {

    private final Context mContext;
    private final ThemeRepository mThemeRepository;
    private final Contact mContact;

    public PhoneNumberAdapter(Context context, ThemeRepository themeRepository, Contact contact) {
        mContext = context;
        mThemeRepository = themeRepository;
        mContact = contact;
    }

    @Override
    public int getCount() {
        // A contact whose phone list is null gives a count of 0, so the list requests no rows and
        // getItem is not reached for it.
        return mContact.getPhones() == null ? 0 : mContact.getPhones().size();
    }

    @Override
    public Contact.Entry getItem(int position) {
        return mContact.getPhones().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different phone once the contact's phone list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the texts and colours of the phone it showed before, which is
        // why every field is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.phone_number_item, parent, false);
        Contact.Entry phone = getItem(position);
        // The colour is fetched on every bind, so a theme change shows up as soon as rows are
        // rebound.
        int textColor = mThemeRepository.getColor(Theme.Colors.MainText).getValue();

        TextView label = view.findViewById(R.id.phone_number_label);
        // A null or empty label falls back to the generic phone string.
        label.setText(!TextUtils.isEmpty(phone.label) ? phone.label : mContext.getString(R.string.phone));
        label.setTextColor(textColor);

        TextView number = view.findViewById(R.id.phone_number_value);
        number.setText(new ResolvedPeerAddress(phone.uri).getHumanReadable());
        number.setTextColor(textColor);
        return view;
    }
}
