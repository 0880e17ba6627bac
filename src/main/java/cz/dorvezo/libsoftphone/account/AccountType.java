package cz.dorvezo.libsoftphone.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Kind of an account, by the type id stored in its XML.
 */
@JNI
public enum AccountType {
    SIP("sip"),
    GSM("gsm"),
    UNKNOWN("");

    @NonNull
    public final String typeId;

    AccountType(@NonNull String typeId) {
        this.typeId = typeId;
    }

    /**
     * @return the type with the id; null or an unknown id gives UNKNOWN.
     */
    @NonNull
    public static AccountType fromTypeId(@Nullable String typeId) {
        for (AccountType type : values()) {
            if (type != UNKNOWN && type.typeId.equals(typeId)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
