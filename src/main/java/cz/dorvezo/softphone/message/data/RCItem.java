package cz.dorvezo.softphone.message.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.contact.Contact;

/**
 * One row of the recent conversations picker: a conversation (type 1), a contact (type 2) or a
 * section header (type 3). Only the data of its own type is set; the rest stays null.
 */
public class RCItem {

    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_HEADER = 3;

    private final int mRCItemType;
    @Nullable
    private final MessageItem mMessageItem;
    @Nullable
    private final Contact mContact;
    @Nullable
    private final String mHeaderText;

    private RCItem(int type, @Nullable MessageItem messageItem, @Nullable Contact contact, @Nullable String headerText) {
        mRCItemType = type;
        mMessageItem = messageItem;
        mContact = contact;
        mHeaderText = headerText;
    }

    public RCItem(@NonNull MessageItem messageItem) {
        this(TYPE_MESSAGE, messageItem, null, null);
    }

    public RCItem(@Nullable Contact contact) {
        this(TYPE_CONTACT, null, contact, null);
    }

    public RCItem(@NonNull String headerText) {
        this(TYPE_HEADER, null, null, headerText);
    }

    public int getRCItemType() {
        return mRCItemType;
    }

    @Nullable
    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    @Nullable
    public Contact getContact() {
        return mContact;
    }

    @Nullable
    public String getHeaderText() {
        return mHeaderText;
    }
}
