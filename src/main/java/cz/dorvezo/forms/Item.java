package cz.dorvezo.forms;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.storage.Storage;

import java.util.Set;

/**
 * Base of every element of a form description: widgets, conditions, actions and validators.
 * Each item is a Context (wrapping the one it was inflated with), so items can show dialogs,
 * look up theme strings and start activities on their own.
 */
public abstract class Item extends ContextWrapper
{
    /**
     * Attribute names shared by all items of a form description.
     */
    public static class Attributes
    {
    }

    /**
     * Marker of every listener an item accepts through {@link #bindListener}.
     */
    public interface Listener
    {
    }

    /**
     * Something that must see every item of a form once it is built (for example a condition that
     * follows the value of the widget with a given key).
     */
    public interface BindingListener
    {
        void bind(Item item);
    }

    private final Json.Dict mParams;

    protected Item(Context context, @Nullable Json.Dict params)
    {
        super(context);
        mParams = params;
    }

    public static Log createLog(@NonNull Class<?> cls)
    {
        return new Log(cls);
    }

    /**
     * Inflates one item of the inflater's base type; null when the description is missing or
     * names no usable class.
     */
    @Nullable
    public static Item inflate(Context context, @Nullable Json json, @NonNull Inflater<?> inflater)
    {
        return inflater.inflate(context, json);
    }

    /**
     * Reads the item's state from the storage. Items without state ignore it.
     */
    public void load(Storage storage)
    {
    }

    /**
     * Adds the binding listeners this item (and its children) bring into the form.
     */
    public void collectListeners(Set<BindingListener> listeners)
    {
    }

    /**
     * Lets every binding listener of the form attach to this item.
     */
    public void bindListeners(Set<BindingListener> listeners)
    {
        for (BindingListener listener : listeners) {
            listener.bind(this);
        }
    }

    /**
     * Items that report changes override this; the base keeps no listeners.
     */
    public void bindListener(Listener listener)
    {
    }

    public void unbindListener(Listener listener)
    {
    }

    @NonNull
    @Override
    public String toString()
    {
        return getClass().getSimpleName() + (mParams != null ? mParams.toString() : "");
    }
}
