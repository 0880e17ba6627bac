package cz.dorvezo.forms.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.KeyChangingItem;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.util.Types;

/**
 * A widget whose value is kept in the storage under a key.
 * <p>
 * {@link #load} reads the stored text and passes it through {@link #parseValue} to
 * {@link #valueChanged}; {@link #save} writes the value back, but only after it was changed in the
 * form. An optional validator decides whether the value may be saved.
 */
public abstract class KeyedWidget extends Widget implements KeyChangingItem
{
    private static final Log LOG = createLog(KeyedWidget.class);

    public static class Attributes extends Widget.Attributes
    {
        public static final String KEY = "key";
        public static final String VALIDATOR = "validator";
    }

    protected final String mKey;
    protected final Validator mValidator;

    private boolean mLoading = false;
    private boolean mChanged = false;

    protected KeyedWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
        mKey = desc != null ? Types.getString(desc.get(Attributes.KEY)) : null;
        mValidator = desc != null ? Validator.inflate(this, desc.get(Attributes.VALIDATOR)) : null;
    }

    @Override
    public Object getKey()
    {
        return mKey;
    }

    /**
     * Turns the stored text into the widget's value; the text itself by default.
     */
    @Nullable
    protected Object parseValue(@Nullable String stored)
    {
        return stored;
    }

    @Override
    protected void valueChanged(Object value)
    {
        if (!mLoading)
            mChanged = true;
        super.valueChanged(value);
    }

    @Override
    public void load(Storage storage)
    {
        super.load(storage);
        if (mKey == null)
            return;

        mLoading = true;
        try {
            valueChanged(parseValue(storage.loadStringValue(mKey)));
        } finally {
            mLoading = false;
        }
        mChanged = false;
    }

    @Override
    public void save(Storage storage)
    {
        if (mKey == null || !mChanged)
            return;

        if (!storage.canSave(mKey, null)) {
            LOG.warning("Storage refuses key %s", mKey);
            return;
        }

        storage.save(mKey, getValue(), null);
        mChanged = false;
    }

    @Override
    public boolean validate(Storage storage)
    {
        if (mValidator == null)
            return true;

        final String error = mValidator.validate(getValue());
        onValidated(error);
        return error == null;
    }

    /**
     * Shows the validation result; null means the value passed. Nothing is shown by default.
     */
    protected void onValidated(@Nullable String error)
    {
    }
}
