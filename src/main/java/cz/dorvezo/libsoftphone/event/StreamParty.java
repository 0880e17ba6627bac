package cz.dorvezo.libsoftphone.event;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.theme.ThemeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A party of an event stream: a peer address, optionally matched by the engine to a contact or a
 * quick dial record.
 */
public class StreamParty {

    /**
     * Rights of a member of a group stream.
     */
    public static final class Rights {
        @JNI
        private final boolean admin;

        @JNI
        public Rights(boolean admin) {
            this.admin = admin;
        }

        public boolean isAdmin() {
            return admin;
        }

        /**
         * @return a copy with the admin flag set as given.
         */
        @NonNull
        public Rights setAdmin(boolean admin) {
            return new Rights(admin);
        }
    }

    @JNI
    @Nullable
    public ContactId contactId;
    @JNI
    @Nullable
    public String displayName;
    @JNI
    @Nullable
    public String genericUri;
    @JNI
    @Nullable
    public String quickDialRecordId;
    @JNI
    @Nullable
    public String contactLabel;

    @JNI
    private String currentTransportUri;
    @JNI
    private String currentOriginalTransportUri;
    @JNI
    private Rights rights = new Rights(false);
    @JNI
    private final Map<String, String> attributes = new HashMap<>();

    @JNI
    public StreamParty() {
    }

    public StreamParty(@Nullable String transportUri) {
        currentTransportUri = transportUri;
        currentOriginalTransportUri = transportUri;
        genericUri = transportUri;
    }

    @Nullable
    public String getCurrentTransportUri() {
        return currentTransportUri;
    }

    public void setCurrentTransportUri(@Nullable String currentTransportUri) {
        this.currentTransportUri = currentTransportUri;
        if (currentOriginalTransportUri == null) {
            currentOriginalTransportUri = currentTransportUri;
        }
        if (genericUri == null) {
            genericUri = currentTransportUri;
        }
    }

    @Nullable
    public String getCurrentOriginalTransportUri() {
        return currentOriginalTransportUri != null ? currentOriginalTransportUri : currentTransportUri;
    }

    void setCurrentOriginalTransportUri(@Nullable String uri) {
        currentOriginalTransportUri = uri;
    }

    @NonNull
    public Rights getRights() {
        return rights;
    }

    public void setRights(@NonNull Rights rights) {
        this.rights = rights;
    }

    @Nullable
    public String getAttribute(@NonNull String name) {
        return attributes.get(name);
    }

    public boolean hasAttribute(@NonNull String name) {
        return attributes.containsKey(name);
    }

    public void setAttribute(@NonNull String name, @Nullable String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /**
     * Lets the engine match the transport URI (in the context of the account) to a contact or a
     * quick dial record; fills contactId, displayName, genericUri and quickDialRecordId.
     */
    public native void match(@Nullable String accountId);

    /**
     * Runs {@link #match(String)}.
     *
     * @return true when the engine matched the party to a contact or a quick dial record
     */
    public boolean tryMatch(@Nullable String accountId) {
        match(accountId);
        return contactId != null || quickDialRecordId != null;
    }

    /**
     * @return which source identifies this party best: "contacts", "smartContacts", "qd" or
     * another source name given by the engine.
     */
    @NonNull
    public native String resolveContactPriority(@Nullable String preferredSource);

    /**
     * @return the contact label (mobile, work...) in the theme's language, or null.
     */
    @Nullable
    public String getLocalizedContactLabel(@NonNull Context context) {
        return ThemeUtil.findThemeStringByName(context, contactLabel);
    }

    @NonNull
    public RemoteUser toRemoteUser() {
        final RemoteUser user = new RemoteUser();
        user.setTransportUri(currentTransportUri);
        user.setOriginalTransportUri(getCurrentOriginalTransportUri());
        user.setGenericUri(genericUri);
        user.setDisplayName(displayName);
        user.setContactId(contactId);
        user.setContactLabel(contactLabel);
        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreamParty)) return false;
        final StreamParty that = (StreamParty) o;
        return Objects.equals(genericUri, that.genericUri)
                && Objects.equals(currentTransportUri, that.currentTransportUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(genericUri, currentTransportUri);
    }

    @NonNull
    @Override
    public String toString() {
        return "StreamParty{" + currentTransportUri + ", " + displayName + "}";
    }
}
