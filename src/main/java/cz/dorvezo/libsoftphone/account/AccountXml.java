package cz.dorvezo.libsoftphone.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;

/**
 * An account's settings as an XML node held by the engine. Closing releases the native copy.
 */
public class AccountXml extends MergeableXml implements AutoCloseable {

    @JNI
    protected AccountXml() {
    }

    @Override
    @JNI
    @NonNull
    public native AccountXml clone();

    @Override
    @JNI
    @NonNull
    public native String getId();

    /**
     * @return the value of a setting, or an empty string when it is not set.
     */
    @JNI
    @NonNull
    public native String getString(@NonNull String key);

    /**
     * @return the type id of the account ("sip", "gsm"...).
     */
    @NonNull
    public String getTypeId() {
        final String typeId = getString("type");
        return typeId.isEmpty() ? AccountType.SIP.typeId : typeId;
    }

    /**
     * @return true while the account is being imported and still has to be set up.
     */
    @JNI
    public native boolean isImportPending();

    @NonNull
    public AccountType getType() {
        return AccountType.fromTypeId(getTypeId());
    }

    /**
     * @return a copy of the account's XML.
     */
    @NonNull
    public Xml getXml() {
        return toXml();
    }

    @Override
    @JNI
    public native void close();
}
