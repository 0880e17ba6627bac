/*
 * Backs a list that shows section headers and recent conversations (types 3 and 1) from the item
 * list first, followed by every ContactLoader contact wrapped as a type-2 RCItem. getView binds
 * each row by type and reports taps on the row or its photo to the Listener with the item's key.
 * Rows whose key is in mItemsToSend show a check icon in place of the photo, and
 * handleCheckStateChanged toggles that membership. Searching is delegated to the loader, and
 * setItems rebuilds the header and message subset before reloading contacts.
 */
package cz.dorvezo.softphone.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.contact.ContactSearchQuery;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.data.MessageItem;
import cz.dorvezo.softphone.message.data.RCItem;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.ContactCircleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;

public class RecentConversationAdapter extends BaseAdapter {

    private static final int PREFETCH_SIZE = 10;

    private final LayoutInflater mInflater;
    private final Listener mListener;
    /**
     * Holds the rows' item keys (see getItemKey), not positions, so ticks stay with their
     * conversations and contacts when the rows shift.
     */
    private final HashSet<Integer> mItemsToSend = new HashSet<>();
    private final ContactLoader mContactLoader;
    private final ImageLoader mImageLoader;

    /**
     * The full list; only its type-3 and type-1 items are shown, through mNonContactItems.
     */
    private ArrayList<RCItem> mRCItemList;
    private ArrayList<RCItem> mNonContactItems;
    /**
     * When non-empty, matching parts of contact names are highlighted in setContact.
     */
    private String mSearchString;

    public RecentConversationAdapter(ArrayList<RCItem> rcItemList, LayoutInflater inflater, ImageLoader imageLoader,
                                     ContactLoader contactLoader, Listener listener) {
        mRCItemList = rcItemList;
        mInflater = inflater;
        mImageLoader = imageLoader;
        mContactLoader = contactLoader;
        mListener = listener;
    }

    public void setItems(ArrayList<RCItem> items) {
        mRCItemList = items;
        setNonContactItems(items);
        // Contacts are reloaded after the subset is rebuilt; contact rows come from the loader,
        // not from the items.
        mContactLoader.reloadContacts();
    }

    private void setNonContactItems(ArrayList<RCItem> items) {

        // The subset is rebuilt from mRCItemList, which setItems has just set to the same list.
        // For null items the subset is empty.
        mNonContactItems = new ArrayList<>();
        if (items != null) {

            for (int i = 0; i < mRCItemList.size(); i++) {
                // section headers (3) and messages (1)
                if (mRCItemList.get(i).getRCItemType() == 3 ||
                        mRCItemList.get(i).getRCItemType() == 1) {
                    mNonContactItems.add(mRCItemList.get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {

        // Rows from the subset come first and contact rows follow, so the count is the sum of
        // both.
        return mContactLoader.getCount() + getNonContactItemsSize();
    }

    private int getNonContactItemsSize() {

        if (mNonContactItems == null) {
            return 0;
        }
        return mNonContactItems.size();
    }

    public void searchContacts(@Nullable String newSearchString, @Nullable Integer searchType) {
        mContactLoader.searchContacts(new ContactSearchQuery(newSearchString, searchType));
        // Notifies right after the query so the list re-reads getCount and getItem.
        notifyDataSetChanged();
    }

    @Override
    public RCItem getItem(int position) {

        // Positions past the header and message subset index the contact loader. For example,
        // with 5 such items, position 7 is contact 2.
        int idxShift = getNonContactItemsSize();

        if (position >= idxShift) {
            Contact contact = mContactLoader.getItem(position - idxShift).contact;
            // A fresh RCItem is built on every call, so contact rows are identified by getItemKey
            // rather than by object identity.
            return new RCItem(contact);
        } else {
            return mNonContactItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart; selection uses getItemKey
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RCItemViewHolder holder;
        final View rootView;

        if (convertView == null) {
            holder = new RCItemViewHolder(mInflater);
            rootView = holder.rootView;
        } else {
            rootView = convertView;
            // The holder comes from the tag set in the RCItemViewHolder constructor.
            holder = (RCItemViewHolder) convertView.getTag();
        }

        final RCItem item = getItem(position);

        // A null item leaves the recycled row exactly as it was last bound.
        if (item == null) {
            return rootView;
        }
        // Stored so handleCheckStateChanged can map the row back to its item later.
        final int key = getItemKey(item);
        holder.key = key;

        switch (item.getRCItemType()) {
            case 3:
                // Header rows hide the item body and show only the section text.
                holder.itemView.setVisibility(View.GONE);
                holder.headerView.setText(item.getHeaderText());
                holder.headerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                setContact(holder, item);
                holder.itemView.setOnClickListener(view -> {
                    // The key passed is the one computed for this item, so it stays valid after
                    // rows shift.
                    if (mListener != null) {
                        mListener.onRCItemClicked(item, rootView, key);
                    }
                });
                break;
            case 1:
                setMessageEvent(holder, item);
                holder.itemView.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onRCItemClicked(item, rootView, key);
                    }
                });
                break;
            default:
                break;
        }
        // The tick takes the photo's place, and INVISIBLE keeps the photo's space in the layout.
        if (mItemsToSend.contains(key)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.contactImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.contactImageView.setVisibility(View.VISIBLE);
        }

        // Taps on the photo area report the same item and key as a tap on the row.
        holder.userPhotoContainer.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onRCItemClicked(item, rootView, key);
            }
        });
        return rootView;
    }

    private void setContact(RCItemViewHolder holder, RCItem item) {
        holder.iconView.setVisibility(View.VISIBLE);
        holder.contactImageView.setVisibility(View.GONE);

        // Pending loads on both image views are cleared first, because a recycled holder may still
        // be loading another row's image.
        mImageLoader.clear(holder.iconView);
        mImageLoader.clear(holder.contactImageView);

        Contact contact = item.getContact();
        if (contact == null) {
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.headerView.setVisibility(View.GONE);
        // With a search string, the display name is shown with the matching parts highlighted.
        if (!TextUtils.isEmpty(mSearchString)) {
            CharSequence displayName = Utils.highlightSearchString(mSearchString, contact.getDisplayName());
            holder.contactName.setText(displayName);
        } else {
            holder.contactName.setText(contact.getDisplayName());
        }
        holder.messageText.setVisibility(View.GONE);

        mImageLoader
                .asContactAvatar(contact.getContactId(), new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                .circleCrop()
                .into(holder.iconView);
    }

    private void setMessageEvent(RCItemViewHolder holder, RCItem item) {

        // Type-1 rows must carry a message item; a missing one throws here.
        MessageItem messageItem = Objects.requireNonNull(item.getMessageItem());
        // A null message event gives an empty preview line rather than failing.
        String message = Optional.ofNullable(messageItem.getMessageEvent()).map(MessageUtil::getMessageText).orElse("");

        holder.iconView.setVisibility(View.GONE);
        holder.contactImageView.setVisibility(View.VISIBLE);

        mImageLoader.clear(holder.contactImageView);
        mImageLoader.clear(holder.iconView);

        holder.itemView.setVisibility(View.VISIBLE);
        holder.headerView.setVisibility(View.GONE);
        holder.messageText.setText(message);

        EventStream eventStream = messageItem.getEventStream();
        String title = MessageUtil.getChatName(eventStream);

        holder.contactName.setText(title);

        boolean isGroupMessage = MessageUtil.isGroup(eventStream);

        // Group avatars load from the stream's avatar path without disk caching, using a
        // placeholder built from the chat title; one-to-one chats use the stream avatar loader.
        if (isGroupMessage) {

            mImageLoader
                    .load(eventStream.getAvatarPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(AvatarDrawable.getDefaultGroupImage(title, title))
                    .circleCrop()
                    .into(holder.contactImageView);

        } else {
            mImageLoader.asEventStreamAvatar(eventStream).into(holder.contactImageView);
        }
    }

    public void handleCheckStateChanged(View view) {
        RCItemViewHolder holder = (RCItemViewHolder) view.getTag();
        handleCheckStateChanged(holder);
    }

    public void handleCheckStateChanged(RCItemViewHolder holder) {
        // holder.key is the value getView last stored, so the toggle applies to the item currently
        // bound to this view.
        if (mItemsToSend.contains(holder.key)) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.contactImageView.setVisibility(View.VISIBLE);
            mItemsToSend.remove(holder.key);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.contactImageView.setVisibility(View.INVISIBLE);
            mItemsToSend.add(holder.key);
        }

    }

    /**
     * The key a row's tick and selection are kept under: a conversation's stream key, else the
     * contact's hash (as the picker keys a contact it adds), else the header text.
     */
    private static int getItemKey(RCItem item) {
        if (item.getMessageItem() != null) {
            // Conversation rows are keyed by their stream key's hash.
            return item.getMessageItem().getStreamKey().hashCode();
        }
        // With neither a contact nor header text, Objects.hashCode(null) gives 0.
        return Objects.hashCode(item.getContact() != null ? item.getContact() : item.getHeaderText());
    }

    public void setRCItemList(ArrayList<RCItem> RCItemList) {
        // Only the list is replaced here; the shown subset and the count stay as they were until
        // setItems runs.
        mRCItemList = RCItemList;
    }


    public void setSearchString(String searchString) {
        // Takes effect only for rows bound after this call; nothing is redrawn here.
        mSearchString = searchString;
    }

    /**
     * The key is the item's (see getItemKey), the same for the item wherever its row is.
     */
    public interface Listener {
        void onRCItemClicked(RCItem item, View view, int key);
    }

    public static class RCItemViewHolder {
        ContactCircleView iconView;
        ImageView contactImageView;
        TextView contactName;
        TextView messageText;
        RelativeLayout itemView;
        View rootView;
        TextView headerView;
        int key;
        View userPhotoContainer;
        ImageView checkIcon;

        public RCItemViewHolder(LayoutInflater inflater) {
            // Inflated without a parent and tagged with the holder, so getView and
            // handleCheckStateChanged(View) can recover the holder from the row.
            rootView = inflater.inflate(R.layout.recent_conversation_item, null, false);
            rootView.setTag(this);
            headerView = rootView.findViewById(R.id.rc_item_section_name);
            contactImageView = rootView.findViewById(R.id.user_photo_icon);
            contactName = rootView.findViewById(R.id.contact_name);
            messageText = rootView.findViewById(R.id.message_text);
            itemView = rootView.findViewById(R.id.item);
            iconView = rootView.findViewById(R.id.contact_icon);
            userPhotoContainer = rootView.findViewById(R.id.contact_icon_layout);
            checkIcon = rootView.findViewById(R.id.user_photo_check_icon);
        }
    }
}
