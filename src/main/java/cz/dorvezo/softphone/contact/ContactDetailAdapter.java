/*
 * Turns one Contact into an ordered list of labelled rows and binds them into RecyclerView holders
 * for a detail screen built on DetailActivityAdapter. The constructor flattens phones, emails,
 * websites, job details, nickname, birthday, postal addresses and notes into mEntries once.
 * onBindEntryViewHolder then uses the interactive binding for phone, email and website rows and
 * the plain text binding for the rest, and places dividers by comparing each row's type with its
 * neighbours. Taps, long presses and double taps on a row go through the holder's gesture detector
 * to performAction, which dials phone rows with the matching dial action set or hands email,
 * website and address rows to other apps through intents.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.commons.DisposableHolder;
import cz.dorvezo.commons.LiveDataExtKt;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.app.DetailActivityAdapter;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.GestureDetector;
import cz.dorvezo.util.ViewLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailAdapter extends DetailActivityAdapter<ContactDetailAdapter.EntryHolder> {
    private final ThemeRepository mThemeRepository;

    /**
     * One display row. type is one of the TYPE_ constants and label is the caption. data is the
     * value acted on; for a phone it is the contact's cUri, used for dialing and smart-contact
     * lookup. uri is the text shown for phone rows.
     */
    public static class ContactEntry {
        public int type;
        public String data;
        private final String label;
        private final String uri;

        /**
         * Leaves uri empty; only phone rows read uri, and they are built with the four-argument
         * form.
         */
        public ContactEntry(int type, String data, String label) {
            this.type = type;
            this.data = data;
            this.label = label;
            this.uri = "";
        }

        public ContactEntry(int type, String data, String label, String uri) {
            this.type = type;
            this.data = data;
            this.label = label;
            this.uri = uri;
        }
    }

    /**
     * Row kinds; EMAIL, PHONE and URL are the interactive ones (see isUriType). On-screen order
     * comes from the constructor, not from these values.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_URL = 3;
    public static final int TYPE_JOB_INFO = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_BIRTHDAY = 6;
    public static final int TYPE_NOTES=7;
     public static final int TYPE_NICK_NAME = 8;

    private final Contact mContactData;
    /**
     * Filled only in the constructor and not changed afterwards, so positions and getEntriesCount
     * stay stable for the adapter's lifetime.
     */
    private final ArrayList<ContactEntry> mEntries;
    /**
     * Tint for action icons of non-smart rows, read from resources once.
     */
    private final int mColorCode;
    /**
     * Dial action lists loaded from preferences once. The smart list is used for numbers that
     * Instance.Contacts.Smart.find recognises, the other list for the rest.
     */
    private final ArrayList<DialAction> mSmartItemDialActions;
    private final ArrayList<DialAction> mItemDialActions;

    public ContactDetailAdapter(Context context,
                                ThemeRepository themeRepository,
                                Contact contactData) {
        super(context);
        mThemeRepository = themeRepository;
        mContactData = contactData;
        mEntries = new ArrayList<>();
        mColorCode = context.getColor(R.color.contact_detail_number_color);

        // The order of these blocks is the on-screen order. Rows of the same type stay adjacent,
        // which the divider logic in onBindEntryViewHolder relies on; company, department and job
        // title all use TYPE_JOB_INFO, so they form one group.
        for (Contact.Entry uri : mContactData.getPhones()) {
            String label = !TextUtils.isEmpty(uri.label) ? uri.label : context.getString(R.string.phone);
            // Phone rows keep cUri as data for dialing but display the human-readable form of the
            // entry's uri; the generic "phone" caption is used when the contact gives no label.
            mEntries.add(new ContactEntry(TYPE_PHONE, uri.cUri, label, new ResolvedPeerAddress(uri.uri).getHumanReadable()));
        }

        for (Contact.Entry email : mContactData.getEmails()) {
            String label = !TextUtils.isEmpty(email.label) ? email.label : context.getString(cz.dorvezo.gui.softphone.R.string.email);
            mEntries.add(new ContactEntry(TYPE_EMAIL, email.cUri, label));
        }

        for (Contact.Entry url : mContactData.getUrls()) {
            String label = !TextUtils.isEmpty(url.label) ? url.label : context.getString(cz.dorvezo.gui.softphone.R.string.cd_website);
            mEntries.add(new ContactEntry(TYPE_URL, url.cUri, label));
        }

        String company = mContactData.getCompany();
        // Company is skipped when empty or identical to the display name, so a contact named after
        // its company does not repeat it as a row.
        if (!TextUtils.isEmpty(company) && !TextUtils.equals(company, mContactData.getDisplayName())) {
            mEntries.add(new ContactEntry(TYPE_JOB_INFO, company, context.getString(cz.dorvezo.gui.softphone.R.string.contact_company)));
        }

        String department = mContactData.getDepartment();
        if (!TextUtils.isEmpty(department)) {
            mEntries.add(new ContactEntry(TYPE_JOB_INFO, department, context.getString(cz.dorvezo.gui.softphone.R.string.contact_department)));
        }

        String title = mContactData.getJobTitle();
        if (!TextUtils.isEmpty(title)) {
            mEntries.add(new ContactEntry(TYPE_JOB_INFO, title, context.getString(cz.dorvezo.gui.softphone.R.string.contact_job_title)));
        }

        String nickName = mContactData.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mEntries.add(new ContactEntry(TYPE_NICK_NAME, nickName, context.getString(cz.dorvezo.gui.softphone.R.string.nickname)));
        }

        String birthday = mContactData.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            mEntries.add(new ContactEntry(TYPE_BIRTHDAY, birthday, context.getString(cz.dorvezo.gui.softphone.R.string.contact_birthday)));
        }

        List<Contact.AddressEntry> addresses = mContactData.getAddress();
        // The address list is null-checked, unlike the phone, email and URL lists, which are
        // iterated directly. A labelled address gets a caption formatted from its label; an
        // unlabelled one gets the generic address caption.
        if (addresses != null) {
            for (Contact.AddressEntry address : addresses) {
                String label = !TextUtils.isEmpty(address.label) ? context.getString(cz.dorvezo.gui.softphone.R.string.contact_address, address.label) :
                    context.getString(cz.dorvezo.gui.softphone.R.string.address_contact);
                mEntries.add(new ContactEntry(TYPE_ADDRESS, address.address, label));
            }
        }

        String notes = mContactData.getNotes();
        if(!TextUtils.isEmpty(notes)) {
            mEntries.add(new ContactEntry(TYPE_NOTES, notes, context.getString(cz.dorvezo.gui.softphone.R.string.contact_notes)));
        }

        mItemDialActions = Utils.loadDialActions(GuiSoftphonePreferences.instance().contactDetailDialActions);
        mSmartItemDialActions = Utils.loadDialActions(GuiSoftphonePreferences.instance().contactDetailDialActionsSmart);
    }



    /**
     * Plain rows (job info, nickname, birthday, address, notes) show only label and value. Actions
     * are hidden, the flag is made invisible and the row is made not clickable, resetting what a
     * URI row may have set on this recycled holder.
     */
    private void bindMiscHolder(ContactEntry entry, EntryHolder holder) {
        holder.label.setText(entry.label);
        holder.content.setText(entry.data);
        holder.actionsView.setVisibility(View.GONE);
        holder.flagView.setVisibility(View.INVISIBLE);
        holder.itemView.setClickable(false);
    }

    /**
     * Binds email, phone and website rows. For a phone, entry.data is dialed and looked up, while
     * entry.uri is what the user sees.
     */
    private void bindUriHolder(ContactEntry entry, EntryHolder holder) {
        holder.itemView.setClickable(true);
        holder.label.setText(entry.label);
        String uri = entry.data;

        switch (entry.type) {
            case TYPE_PHONE:
                holder.content.setText(entry.uri);
                // A number counts as smart when the smart-contact lookup finds it. This choice
                // picks the text colour, the action list and the icon tint below.
                boolean isSmart = Instance.Contacts.Smart.find(uri) != null;
                if (isSmart) {
                    // The colour arrives asynchronously and is tied to the holder's view
                    // lifecycle. The holder.entry check drops the value if this holder has been
                    // rebound to another row by the time it arrives.
                    holder.themeDisposableHolder.add(LiveDataExtKt.observeDisposing(mThemeRepository.getColorLiveData(Theme.Colors.ContactSmart), holder.lifecycleOwner,
                            value -> {
                                if (holder.entry == entry) {
                                    holder.content.setTextColor(value.intValue());
                                }
                            }));
                }
                // Per-number action buttons appear only when the contact has two or more phones.
                // With a single phone the actions are GONE, but the row itself still dials through
                // the gestures.
                if (mContactData.getPhones().size() < 2) {
                    holder.actionsView.setVisibility(View.GONE);
                } else {
                    Utils.addActionViews(
                            holder.actionsView,
                            uri,
                            isSmart,
                            isSmart ? mSmartItemDialActions : mItemDialActions,
                            mInflater,
                            cz.dorvezo.gui.softphone.R.layout.contact_detail_list_action,
                            isSmart ? mThemeRepository.getColor(Theme.Colors.ContactSmart).getValue(): mColorCode,
                            "contact_detail_list");

                }
                // The flag is hidden first so a recycled holder never keeps a previous row's flag.
                // It is shown only when the number resolves to a country and a drawable exists for
                // that country code.
                holder.flagView.setVisibility(View.INVISIBLE);
                ResolvedPeerAddress address = new ResolvedPeerAddress(uri);
                if (address.isCountryResolved()) {
                    Drawable drawable = Utils.getSmartContactDrawable(address.getCountryOlympicCode());
                    if (drawable != null) {
                        holder.flagView.setImageDrawable(drawable);
                        holder.flagView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case TYPE_EMAIL:
                holder.content.setText(uri);
                holder.flagView.setVisibility(View.INVISIBLE);
                // Email and website rows get one action button that does the same as tapping the
                // row.
                View.OnClickListener showEmailApp = (v -> sendEmail(uri));
                addSingleActionView(holder.actionsView, cz.dorvezo.gui.softphone.R.drawable.ic_email_white_24px, showEmailApp );
                break;
            case TYPE_URL:
                holder.content.setText(uri);
                holder.flagView.setVisibility(View.INVISIBLE);
                View.OnClickListener openUrl = (v -> openUrl(uri));
                addSingleActionView(holder.actionsView, cz.dorvezo.gui.softphone.R.drawable.web, openUrl);
                break;
        }
    }

    /**
     * Shows one icon button in actionsView by reusing its first child. The action layout is
     * inflated into actionsView only when it has no children yet. Every child after the first,
     * which an earlier bind of this recycled holder may have left, is set GONE.
     */
    private void addSingleActionView(LinearLayout actionsView, @DrawableRes int drawable, View.OnClickListener clickListener) {
        if (actionsView.getChildCount() == 0) {
            //first use. add view
            mInflater.inflate(cz.dorvezo.gui.softphone.R.layout.contact_detail_list_action, actionsView);
        }
        actionsView.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) actionsView.getChildAt(0);
        img.setVisibility(View.VISIBLE);
        Drawable emailDrawable = AndroidUtil.getDrawable(drawable);
        img.setImageDrawable(emailDrawable);
        // Tinted with mColorCode for every row, unlike phone actions, which switch to the smart
        // colour for smart numbers.
        DrawableUtil.setDrawableColor(emailDrawable, mColorCode);
        img.setOnClickListener(clickListener);
        for (int i=1; i<actionsView.getChildCount(); i++) {
            actionsView.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Runs the row's action for a gesture. A null entry (holder not yet bound) does nothing. Only
     * phone rows use dialActionSet. Email, website and address rows open their app the same way
     * for any gesture, and the other types do nothing.
     */
    private void performAction(ContactEntry entry, DialActionSet dialActionSet) {
        if (entry == null) {
            return;
        }
        switch (entry.type) {
            case TYPE_PHONE:
                Utils.performCallAction(entry.data, dialActionSet, "contact_detail", null);
                break;
            case TYPE_EMAIL:
                sendEmail(entry.data);
                break;
            case TYPE_URL:
                openUrl(entry.data);
                break;
            case TYPE_ADDRESS:
                openAddress(entry.data);
                break;
        }
    }

    /**
     * Wraps a single DialAction into a set and runs it for email, phone or website rows only; for
     * email and website rows the action does not change the outcome.
     */
    private void performCallActionForNumber(DialAction action, ContactEntry entry) {
        if (entry == null || !isUriType(entry)) {
            return;
        }
        DialActionSet dialActionSet = DialActionSet.dialActionSetForDialAction(action);
        performAction(entry, dialActionSet);
    }

    private void sendEmail(String address) {
        if (address == null) {
            return;
        }
        // ACTION_SENDTO with a bare mailto: URI targets email apps, and the recipient is passed in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        Context context = AndroidUtil.getContext();
        // The launch is skipped when no app can handle the intent, which would otherwise throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void openUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.indexOf(':') < 0) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context context = AndroidUtil.getContext();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public void openAddress(String address) {
        if (address == null) {
            return;
        }
        // The address is sent as a geo query with 0,0 coordinates, so a maps app searches for the
        // text. Uri.encode escapes it, so "Main St 1" becomes "geo:0,0?q=Main%20St%201".
        String uri = "geo:0,0" + "?q=" + Uri.encode(address);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Context context = AndroidUtil.getContext();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public EntryHolder onCreateEntryViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = mInflater.inflate(cz.dorvezo.gui.softphone.R.layout.contact_detail_row, parent, false);
        return new EntryHolder(itemView);
    }

    @Override
    protected void onBindEntryViewHolder(EntryHolder holder, int position) {
        ContactEntry entry = mEntries.get(position);
        // Set before binding so gesture callbacks and the theme colour observer act on the row now
        // shown.
        holder.entry = entry;
        // Restores the colour captured when the holder was created, undoing a smart-contact colour
        // left from a previous bind.
        holder.content.setTextColor(holder.defaultContentColors);
        if (isUriType(entry)) {
            bindUriHolder(entry, holder);
        } else {
            bindMiscHolder(entry, holder);
        }

        // The top divider opens each type group. The bottom divider marks the last row of a group,
        // but never on the first or last position. With PHONE, PHONE, EMAIL: row 0 gets a top
        // divider only, row 1 a bottom divider only (the next row is EMAIL), and row 2 a top
        // divider only.
        boolean showBottomDivider = position > 0 && position < mEntries.size() - 1 &&
                mEntries.get(position + 1).type != entry.type;
        boolean showTopDivider = position == 0 || mEntries.get(position - 1).type != entry.type;

        holder.topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
        holder.bottomDivider.setVisibility(showBottomDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getEntriesCount() {
        return mEntries.size();
    }

    /**
     * Decides which rows get bindUriHolder and which entries performCallActionForNumber accepts.
     */
    private boolean isUriType(ContactEntry entry) {
        return entry.type == TYPE_EMAIL || entry.type == TYPE_PHONE || entry.type == TYPE_URL;
    }

    /**
     * Holds the row views plus per-row state that callbacks read: the bound entry, the default
     * text colours and the lifecycle owner passed to theme observations.
     */
    public class EntryHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView label;
        ImageView flagView;
        ContactEntry entry;
        View topDivider;
        View bottomDivider;
        LinearLayout actionsView;
        ColorStateList defaultContentColors;

        /**
         * Collects the theme colour subscriptions made in bindUriHolder.
         */
        DisposableHolder themeDisposableHolder = new DisposableHolder();

        LifecycleOwner lifecycleOwner;
        public EntryHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.txt_content);
            // Captured before any binding, so it is the layout's own colour.
            defaultContentColors = content.getTextColors();
            label = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.txt_label);
            flagView = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.flag);
            topDivider = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.top_divider);
            bottomDivider = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.bottom_divider);
            actionsView = itemView.findViewById(cz.dorvezo.gui.softphone.R.id.contact_actions);

            lifecycleOwner = new ViewLifecycleOwner(itemView);

            // Each gesture reads the holder's entry field when it happens, so one listener serves
            // every row this holder is rebound to. Single tap, long press and double tap each map
            // to their own dial action set.
            GestureDetector gestureDetector = new GestureDetector("Contact detail", new GestureDetector.GestureListener() {
                @Override
                public void onClick(View v) {
                    performAction(entry, DialActionSet.dialActionSetForSingleTap());
                }

                @Override
                public boolean onLongClick(View v) {
                    performAction(entry, DialActionSet.dialActionSetForLongPress());
                    // Returning true marks the long press as handled.
                    return true;
                }

                @Override
                public void onDoubleClick(View v) {
                    performAction(entry, DialActionSet.dialActionSetForDoubleTap());
                }
            });
            gestureDetector.setToView(itemView);
        }
    }
}
