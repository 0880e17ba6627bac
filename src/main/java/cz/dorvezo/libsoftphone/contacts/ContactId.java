/*
 * Value identifying a contact by an optional source type and an id string, built from a contact
 * dictionary, by the engine, or from a Parcel. Equality and hashing cover both fields, so the same
 * id string under different sources gives different ids. Parcelling writes the source as its
 * string value and then the id, and reading rebuilds them in that order.
 */
package cz.dorvezo.libsoftphone.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

import java.util.Objects;

/**
 * Identity of a contact: its source and the id within that source.
 */
public final class ContactId implements Parcelable {

    @JNI
    @Nullable
    public final ContactSourceType source;
    @JNI
    @NonNull
    public final String id;

    @JNI
    public ContactId(@Nullable ContactSourceType source, @NonNull String id) {
        this.source = source;
        this.id = id;
    }

    /**
     * @return the id of a contact dictionary (keys "source" and "id"), or null when it has none.
     */
    @Nullable
    public static ContactId from(@Nullable Json.Dict dict) {
        if (dict == null) {
            return null;
        }
        // A missing "id" yields null, while a missing "source" does not; it is handed to
        // ContactSourceType.from as null.
        final String id = dict.getString("id").orElse(null);
        if (id == null) {
            return null;
        }
        final ContactSourceType source = ContactSourceType.from(dict.getString("source").orElse(null));
        return new ContactId(source, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactId)) return false;
        final ContactId that = (ContactId) o;
        return source == that.source && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, id);
    }

    @NonNull
    @Override
    public String toString() {
        // A null source prints as "?", for example "?:42".
        return (source != null ? source.getValue() : "?") + ":" + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order must match createFromParcel: source string first, then id.
        dest.writeString(source != null ? source.getValue() : null);
        dest.writeString(id);
    }

    public static final Creator<ContactId> CREATOR = new Creator<ContactId>() {
        @Override
        public ContactId createFromParcel(Parcel in) {
            final ContactSourceType source = ContactSourceType.from(in.readString());
            final String id = in.readString();
            // A null id read back becomes an empty string, so the non-null id field always holds a
            // value.
            return new ContactId(source, id != null ? id : "");
        }

        @Override
        public ContactId[] newArray(int size) {
            return new ContactId[size];
        }
    };
}
