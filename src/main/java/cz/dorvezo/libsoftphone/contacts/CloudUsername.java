package cz.dorvezo.libsoftphone.contacts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

/**
 * The cloud user name of a contact, by which the contact is reached inside the cloud service
 * instead of by a phone number.
 */
public final class CloudUsername {

    @JNI
    @NonNull
    public final String value;

    @JNI
    public CloudUsername(@NonNull String value) {
        this.value = value;
    }

    /**
     * @return the cloud user name of a contact dictionary (key "cloudUsername"), or null when it
     * has none or it is empty.
     */
    @Nullable
    public static CloudUsername from(@Nullable Json.Dict dict) {
        if (dict == null) {
            return null;
        }
        final String value = dict.getString("cloudUsername").orElse(null);
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new CloudUsername(value);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CloudUsername && value.equals(((CloudUsername) o).value));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
