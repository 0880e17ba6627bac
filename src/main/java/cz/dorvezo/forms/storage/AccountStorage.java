package cz.dorvezo.forms.storage;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.util.Types;

/**
 * Storage over one account's settings: each key is the name of a setting of the account. Values
 * are merged into the given account (a copy until the engine saves it); without an account nothing
 * is loaded or saved. The index is not used.
 */
public class AccountStorage implements Storage
{
    @Nullable
    private final AccountXml mAccount;

    public AccountStorage(@Nullable AccountXml account)
    {
        mAccount = account;
    }

    @Nullable
    @Override
    public String loadStringValue(String key)
    {
        return mAccount != null ? mAccount.getString(key) : null;
    }

    @Override
    public void save(String key, @Nullable Object value, @Nullable Integer index)
    {
        if (mAccount != null)
            mAccount.mergeValue(key, Types.toString(value), MergeableNodeAttributes.gui());
    }

    @Override
    public boolean canSave(String key, @Nullable Integer index)
    {
        return mAccount != null && key != null && !key.isEmpty();
    }

    @Override
    public void reset(String key)
    {
        if (mAccount != null)
            mAccount.mergeValue(key, null, MergeableNodeAttributes.gui());
    }
}
