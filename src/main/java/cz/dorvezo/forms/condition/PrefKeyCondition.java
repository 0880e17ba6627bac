package cz.dorvezo.forms.condition;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.KeyChangingItem;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.validator.EqualValidator;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.util.Types;

import java.util.Objects;

/**
 * Holds when the value under a preference key passes the method (or equals the value).
 * The value is read from the form's storage, and follows the item of the form that edits the
 * same key, so the condition changes as soon as the user changes that item.
 */
public class PrefKeyCondition extends Condition implements Widget.OnValueChangedListener
{
    private static final Log LOG = createLog(PrefKeyCondition.class);

    public static class Attributes extends Condition.Attributes
    {
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String METHOD = "method";
    }

    protected String mKey;
    protected Json mValue;
    protected Validator mMethod;

    private Storage mStorage;
    private boolean mHasCurrent = false;
    private Object mCurrent;

    public PrefKeyCondition(Context context, @Nullable Json.Dict json)
    {
        super(context, json);

        mMethod = Validator.inflate(this, json == null ? null : json.get(Attributes.METHOD));
        mKey = Types.getString(json == null ? null : json.get(Attributes.KEY));
        mValue = json == null ? null : json.get(Attributes.VALUE);

        if (mMethod == null && mValue != null)
            mMethod = new EqualValidator(context, mValue);

        if (mMethod == null || mKey == null)
            LOG.error("Invalid specification");
    }

    @Override
    protected boolean evaluate()
    {
        if (mMethod == null || mKey == null)
            return false;

        final Object value;
        if (mHasCurrent)
            value = mCurrent;
        else if (mStorage != null)
            value = mStorage.loadStringValue(mKey);
        else
            value = null;

        return mMethod.validate(value) == null;
    }

    @Override
    public void load(Storage storage)
    {
        mStorage = storage;
        mHasCurrent = false;
    }

    @Override
    public void bind(Item item)
    {
        if (mKey != null && item instanceof KeyChangingItem
                && Objects.equals(mKey, Types.toString(((KeyChangingItem) item).getKey())))
            ((KeyChangingItem) item).bindListener(this);
    }

    @Override
    public void onValueChanged(Object value)
    {
        mCurrent = value;
        mHasCurrent = true;
        conditionChanged(evaluate());
    }
}
