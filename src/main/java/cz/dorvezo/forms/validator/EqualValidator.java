/*
 * Checks a value against one expected JSON value, taken from the "value" parameter or passed in
 * directly. validate returns null on a match and the validation-failed text otherwise. matches
 * first unwraps Json values, then chooses the comparison by the expected value's type.
 */
package cz.dorvezo.forms.validator;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Types;

import java.util.Objects;

/**
 * Passes a value equal to the expected one. The expected JSON type decides how the value is
 * compared: as a boolean, a number or a string.
 */
public class EqualValidator extends Validator
{
    public static class Attributes extends Validator.Attributes
    {
        public static final String VALUE = "value";
    }

    private final Json mExpected;

    public EqualValidator(Context context, @Nullable Json.Dict params)
    {
        super(context, params);
        // With no params or no "value" key the expected value is null, so only a null value
        // passes.
        mExpected = params != null ? params.get(Attributes.VALUE) : null;
    }

    public EqualValidator(Context context, @Nullable Json expected)
    {
        super(context, null);
        mExpected = expected;
    }

    @Nullable
    @Override
    public String validate(@Nullable Object value)
    {
        return matches(value) ? null : getString(R.string.validation_failed);
    }

    private boolean matches(@Nullable Object value)
    {
        if (value instanceof Json)
            value = ((Json) value).getValue();

        if (mExpected == null || mExpected.isNull())
            return value == null;

        if (value == null)
            return false;

        if (mExpected.isBool())
            return Types.toBool(value, !mExpected.asBool()) == mExpected.asBool();

        if (mExpected.isInt()) {
            final Integer number = Types.toInt(value);
            // A value such as "5" passes against expected 5 when it converts to 5; a failed
            // conversion gives null and fails.
            return number != null && number.longValue() == mExpected.asLong();
        }

        // Every other expected type is compared as text.
        return Objects.equals(Types.toString(value), Types.toString(mExpected.getValue()));
    }
}
