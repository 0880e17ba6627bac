package cz.dorvezo.forms;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;

/**
 * An item that does something when invoked rather than showing or holding a value (actions).
 */
public abstract class Method extends Item
{
    protected Method(Context context, @Nullable Json.Dict params)
    {
        super(context, params);
    }
}
