package cz.dorvezo.forms.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;

/**
 * A titled section of a form. The widgets around a titled group are set apart from it by
 * dividers (see {@link cz.dorvezo.forms.collection.HidingWidgetHolder}).
 */
public class GroupWidget extends WidgetList
{
    public GroupWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
    }
}
