/*
 * Runs a T9-style contact search and shows each matching phone number as a list row.
 * setContactQuery clears the old results and queries the contacts index for documents whose t9
 * field starts with the query or whose contactEntries field contains it. It keeps each match keyed
 * by document id, then loads the full contact and adds one row per phone entry. onBindViewHolder
 * looks the row's match up again to highlight the matched ranges in the name and number. Tapping a
 * row sends its number to the listener.
 */
package cz.dorvezo.softphone.keypad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.index.IndexDocument;
import cz.dorvezo.libsoftphone.index.IndexMatch;
import cz.dorvezo.libsoftphone.index.IndexQuery;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class T9ContactListAdapter extends RecyclerView.Adapter<T9ContactListAdapter.DataViewHolder> {

    private static final Log LOG = new Log(T9ContactListAdapter.class);

    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private final View mMainView;
        private final TextView mContactNameView;
        private final ImageView mContactImage;
        private final TextView mPhoneNumberView;

        public DataViewHolder(View root) {
            super(root);
            mMainView = root.findViewById(R.id.t9_list_item);
            mContactNameView = root.findViewById(R.id.contact_name);
            mContactImage = root.findViewById(R.id.contact_icon);
            mPhoneNumberView = root.findViewById(R.id.contact_phone);
        }

    }

    /**
     * One list row: the contact, one of its phone numbers (the entry's uri), and that entry's id,
     * which keys the entry's match offsets.
     */
    public static class ContactPhoneItem {
        public ContactPhoneItem() {
        }
        public Contact mContact;
        public String phoneNumber;
        public String entryId;
    }

    /**
     * Read inside the click handler at click time, so a listener set after binding still receives
     * taps.
     */
    T9ContactsControl.T9ContactsControlListener mListener;
    private final ArrayList<ContactPhoneItem> mContacts = new ArrayList<>();
    /**
     * Passed to the index search as the result limit. There can still be more than 40 rows,
     * because each contact adds one row per phone entry.
     */
    private static final int MAX_SEARCH_RESULTS = 40;
    /**
     * Size of both span pools; highlightMatches picks the span at i%10 for the i-th offset.
     */
    private static final int CACHED_SPANNED_OBJECTS = 10;

    /**
     * Maps a contact document id to its search match. It is filled by setContactQuery and read by
     * onBindViewHolder, which returns without touching the views for a row whose contact id has no
     * entry.
     */
    HashMap<String, IndexMatch> matchesMap = new HashMap<>();
    /**
     * Filled once in the constructor with blue text and bold italic spans, then shared by every
     * highlighted string this adapter builds.
     */
    private final ForegroundColorSpan[] mForegroundColorSpans = new ForegroundColorSpan[CACHED_SPANNED_OBJECTS];
    private final StyleSpan[] mStyleSpans = new StyleSpan[CACHED_SPANNED_OBJECTS];
    private ImageLoader mImageLoader;
    private String mQueryString;

    public T9ContactListAdapter() {
        for (int i = 0; i < CACHED_SPANNED_OBJECTS;i++) {
            mForegroundColorSpans[i] = new ForegroundColorSpan(Color.BLUE);
            mStyleSpans[i] = new StyleSpan(Typeface.BOLD_ITALIC);
        }
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.t9_contact_list_item, parent, false);
        return new DataViewHolder(view);
    }

    /**
     * Without an image loader, the default avatar is set directly. Otherwise the loader is cleared
     * for this view, then the contact avatar is loaded circle-cropped, with the default avatar as
     * placeholder.
     */
    private void loadContactPhoto(Contact contact, ImageView imagePanel) {
        if (mImageLoader == null) {
            imagePanel.setImageDrawable(DrawableUtil.getDefaultAvatarForContact(contact));
            return;
        }
        mImageLoader.clear(imagePanel);
        mImageLoader.asContactAvatar(contact.getContactId(), new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                .circleCrop()
                .into(imagePanel);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        final ContactPhoneItem item = getItem(position);
        IndexMatch contactMatch = matchesMap.get(item.mContact.getContactId().id);
        if (contactMatch == null) {
            return;
        }
        holder.mContactNameView.setText(item.mContact.getDisplayName());
        // The static avatar is shown first and is then replaced by loadContactPhoto.
        holder.mContactImage.setImageResource(R.drawable.avatar);
        holder.mPhoneNumberView.setText(item.phoneNumber);
        holder.mContactNameView.setVisibility(View.VISIBLE);
        holder.mContactImage.setVisibility(View.VISIBLE);
        loadContactPhoto(item.mContact, holder.mContactImage);

        // contactNameMatches are start offsets, and each one is highlighted for the length of the
        // query. For example, offset 0 with the query "52" on a name marks its first two
        // characters.
        if (contactMatch.contactNameMatches != null && contactMatch.contactNameMatches.length > 0) {
            SpannableStringBuilder name = highlightMatches(contactMatch.contactNameMatches, item.mContact.getDisplayName(),mQueryString);
            holder.mContactNameView.setText(name);
        }
        // The number is stored as the view tag and read back when clicked, so the handler reports
        // the number of the row currently bound to this view.
        holder.mMainView.setTag(item.phoneNumber);
        holder.mMainView.setOnClickListener(view -> {
            T9ContactsControl.T9ContactsControlListener listener = mListener;
            if (listener != null) {
                listener.onNumberSelected(view.getTag().toString());
            }
        });
        // The number is highlighted only when the match holds offsets for this row's entry id. The
        // JSON array of offsets is converted to Integer[] for highlightMatches.
        if(contactMatch.contactEntryMatches != null &&  item.entryId!= null && contactMatch.contactEntryMatches.containsKey(item.entryId) ) {
            Json.Array entryMatches = contactMatch.contactEntryMatches.get(item.entryId).asArray();
            if(entryMatches!= null){
                Integer[] matchIntegers = new Integer[entryMatches.size()];
                for(int i = 0; i< entryMatches.size();i++){
                    matchIntegers[i] = entryMatches.get(i).asInt();
                }
                SpannableStringBuilder entry = highlightMatches(matchIntegers, item.phoneNumber, mQueryString);
                holder.mPhoneNumberView.setText(entry);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    public ArrayList<ContactPhoneItem> getContacts() {
        return mContacts;
    }

    public void setListener(T9ContactsControl.T9ContactsControlListener listener) {
        mListener = listener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }
    /**
     * Both collections are cleared first, so an empty or null query leaves the list empty.
     * Otherwise it searches with an Or of a prefix test on t9 and a "*query*" wildcard on
     * contactEntries. For example, "72" finds t9 values starting with 72 and entry text containing
     * 72. The search and the contact loads run on the calling thread.
     */
    public void setContactQuery(String query){
        mQueryString = query;
        matchesMap.clear();
        mContacts.clear();
        if (TextUtils.isEmpty(mQueryString)){
            notifyDataSetChanged();
            return;
        }

        IndexQuery.Or or = new IndexQuery.Or();
        or.add(new IndexQuery.Prefix("t9", mQueryString));
        or.add(new IndexQuery.Wildcard("contactEntries","*"+mQueryString+"*"));
        for (IndexMatch match : Instance.Contacts.search(or,MAX_SEARCH_RESULTS,true, mQueryString )) {
            String contactId = match.document.id;
            IndexDocument.Field source = match.document.fields.get("source");
            // A match without a source field cannot build a ContactId, so it is logged and
            // skipped.
            if (source == null) {
                LOG.error("Got null source field in search results!");
                continue;
            }
            matchesMap.put(match.document.id, match);
            // A match whose contact lookup returns null stays in matchesMap but produces no rows.
            final Json.Dict result = Instance.Contacts.get(new ContactId(ContactSourceType.from(source.value), contactId));
            if(result!= null){
                addContact(new Contact(result));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A contact with three phone entries gives three rows that share the same Contact and match. A
     * contact without phones adds nothing.
     */
    private void addContact(Contact contact) {
        for (Contact.Entry e : contact.getPhones()) {
                ContactPhoneItem contactInfo = new ContactPhoneItem();
                contactInfo.mContact = contact;
                contactInfo.phoneNumber = e.uri;
                contactInfo.entryId = e.entryId;
                mContacts.add(contactInfo);
        }
    }
    public ContactPhoneItem getItem (int index) {
       return mContacts.get(index);
    }


    /**
     * Each offset start highlights the range from start up to start plus the query length. For
     * example, offsets {2, 7} with a 3-character query get spans on 2–5 and 7–10. A range past the
     * end of source makes setSpan throw IndexOutOfBoundsException. That exception is caught, so
     * only that range goes unhighlighted. mQueryString is non-empty here, because an empty query
     * produces no rows to bind.
     */
    private SpannableStringBuilder highlightMatches(Integer[] matches, String source, String query) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        for (int i = 0; i < matches.length; i++) {
            int start = matches[i];
            int end = query.length() + start;
            try {
                builder.setSpan(mStyleSpans[i%10], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(mForegroundColorSpans[i%10], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch(IndexOutOfBoundsException ignored) {
                // matches outside the text are left unhighlighted
            }
        }
        return builder;
    }

}
