/*
 * Adapts a ContactsDataSource to a list with two kinds of row: header rows that show an item's
 * text, and contact rows that show an avatar, a name and an optional call button. The view type
 * and the enabled state both come from isHeader, so headers are never clickable and never reuse a
 * contact row's view. At construction the adapter registers itself as a change callback and asks
 * the list to redraw on each change. Section lookups go straight to the data source for the fast
 * scroller.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

/**
 * Rows of a {@link ContactsDataSource} for a {@link ContactListView}: section headers and
 * contacts. The list is redrawn whenever the data source reports a change. A contact row reports
 * clicks as {@link ClickType#Contact}; its call button, shown only while actions are on, reports
 * {@link ClickType#Call}.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    public enum ClickType {
        Contact,
        Call,
    }

    public interface OnContactClicked {
        void onContactClicked(Contact contact, ClickType type);
    }

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, which here means 0 and 1.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTACT = 1;

    private final LayoutInflater mInflater;
    private final ThemeRepository mThemeRepository;
    private final ImageLoader mImageLoader;
    private final ContactsDataSource mDataSource;

    /**
     * Starts as true, so call buttons show until setShowActions(false) is called.
     */
    private boolean mShowActions = true;
    @Nullable
    private OnContactClicked mOnContactClicked;

    public ContactAdapter(Context context, ThemeRepository themeRepository, ImageLoader imageLoader, ContactsDataSource dataSource) {
        mInflater = LayoutInflater.from(context);
        mThemeRepository = themeRepository;
        mImageLoader = imageLoader;
        mDataSource = dataSource;
        // Lives as long as the data source; the adapter is dropped together with its view.
        mDataSource.addOnChangeCallback(this::notifyDataSetChanged);
    }

    /**
     * Shows or hides the call button of every contact row.
     */
    public void setShowActions(boolean showActions) {
        // Skips the redraw when the value is unchanged.
        if (mShowActions != showActions) {
            mShowActions = showActions;
            notifyDataSetChanged();
        }
    }

    /**
     * Read at click time, so a listener set later still receives clicks; null ignores them.
     */
    public void setOnContactClicked(@Nullable OnContactClicked onContactClicked) {
        mOnContactClicked = onContactClicked;
    }

    @Override
    public int getCount() {
        return mDataSource.getCount();
    }

    @Override
    public ContactLoader.Item getItem(int position) {
        return mDataSource.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its contact when rows shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTACT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    /**
     * A row counts as a header when the data source says so, or when it has no item or no contact.
     * getView relies on this, so its contact branch never sees a null item or contact.
     */
    private boolean isHeader(int position) {
        if (mDataSource.isItemHeader(position)) {
            return true;
        }
        ContactLoader.Item item = mDataSource.getItem(position);
        return item == null || item.contact == null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactLoader.Item item = mDataSource.getItem(position);
        // The main text colour is read on every bind, so rows bound after a theme change use the
        // new colour.
        int textColor = mThemeRepository.getColor(Theme.Colors.MainText).getValue();
        if (isHeader(position)) {
            TextView title = (TextView) (convertView != null ? convertView
                    : mInflater.inflate(R.layout.contact_list_header, parent, false));
            // A header row without an item shows empty text instead of failing.
            title.setText(item != null ? item.text : "");
            title.setTextColor(textColor);
            return title;
        }

        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.contact_list_item, parent, false);
        Contact contact = item.contact;

        ImageView avatar = view.findViewById(R.id.contact_avatar);
        // The avatar view may be recycled from another contact, so its previous load is cleared
        // before the new one starts.
        mImageLoader.clear(avatar);
        mImageLoader.asContactAvatar(contact.getContactId(), new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                .into(avatar);

        TextView name = view.findViewById(R.id.contact_display_name);
        name.setText(contact.getDisplayName());
        name.setTextColor(textColor);

        // The call button makes sense only for a contact with a phone.
        View call = view.findViewById(R.id.contact_action_call);
        // For example, with actions on, a contact with one phone shows the button. With actions
        // off, or with phones null or empty, the button is GONE and takes no space.
        boolean canCall = contact.getPhones() != null && !contact.getPhones().isEmpty();
        call.setVisibility(mShowActions && canCall ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind, because a recycled view would otherwise
        // report the contact it showed before.
        call.setOnClickListener(v -> onClicked(contact, ClickType.Call));
        view.setOnClickListener(v -> onClicked(contact, ClickType.Contact));
        return view;
    }

    private void onClicked(Contact contact, ClickType type) {
        // Read once, so the null check and the call use the same listener.
        OnContactClicked listener = mOnContactClicked;
        if (listener != null) {
            listener.onContactClicked(contact, type);
        }
    }

    @Override
    public Object[] getSections() {
        return mDataSource.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mDataSource.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mDataSource.getSectionForPosition(position);
    }
}
