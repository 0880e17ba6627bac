package cz.dorvezo.forms.validator;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Inflater;
import cz.dorvezo.forms.Item;

/**
 * Checks a value. {@link #validate} returns null when the value passes, otherwise the error text
 * to show.
 */
public abstract class Validator extends Item
{
    public static class Attributes extends Item.Attributes
    {
    }

    private static final Inflater<Validator> INFLATER = new Inflater<>(Validator.class);

    protected Validator(Context context, @Nullable Json.Dict params)
    {
        super(context, params);
    }

    /**
     * Null when the description is missing or names no validator.
     */
    @Nullable
    public static Validator inflate(Context context, @Nullable Json json)
    {
        return (Validator) Item.inflate(context, json, INFLATER);
    }

    @Nullable
    public abstract String validate(@Nullable Object value);
}
