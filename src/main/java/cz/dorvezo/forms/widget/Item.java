package cz.dorvezo.forms.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;

/**
 * The reorderable item list widget the item-list widgets of this package (contact sources,
 * security options, reorder) build on; see {@link DraggableList}.
 */
public abstract class Item extends DraggableList
{
    public static class Attributes extends DraggableList.Attributes
    {
    }

    protected Item(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
    }
}
