package cz.dorvezo.forms.condition;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Inflater;
import cz.dorvezo.forms.Item;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A yes/no test attached to a form item (mostly to show or hide a widget).
 * <p>
 * {@link #evaluate} computes the current state. A condition whose state can change while the form
 * is shown attaches itself to the items it follows in {@link #bind} and reports each change
 * through {@link #conditionChanged}, which informs every {@link OnConditionChangedListener}.
 */
public abstract class Condition extends Item implements Item.BindingListener
{
    public static class Attributes extends Item.Attributes
    {
    }

    /**
     * Receives the new state of a condition.
     */
    public interface OnConditionChangedListener extends Item.Listener
    {
        void onConditionChanged(boolean valid);
    }

    private static final Inflater<Condition> INFLATER = new Inflater<>(Condition.class);

    private final CopyOnWriteArrayList<OnConditionChangedListener> mListeners = new CopyOnWriteArrayList<>();

    protected Condition(Context context, @Nullable Json.Dict params)
    {
        super(context, params);
    }

    /**
     * Null when the description is missing or names no condition.
     */
    @Nullable
    public static Condition inflate(Context context, @Nullable Json json)
    {
        return (Condition) Item.inflate(context, json, INFLATER);
    }

    protected abstract boolean evaluate();

    /**
     * Called with every item of the form; a condition that depends on an item starts following
     * it here.
     */
    @Override
    public abstract void bind(Item item);

    /**
     * The current state.
     */
    public boolean validate()
    {
        return evaluate();
    }

    /**
     * Tells every listener the new state.
     */
    protected void conditionChanged(boolean valid)
    {
        for (OnConditionChangedListener listener : mListeners) {
            listener.onConditionChanged(valid);
        }
    }

    public void bindListener(OnConditionChangedListener listener)
    {
        if (listener != null && !mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unbindListener(OnConditionChangedListener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public void bindListener(Item.Listener listener)
    {
        if (listener instanceof OnConditionChangedListener)
            bindListener((OnConditionChangedListener) listener);
    }

    @Override
    public void unbindListener(Item.Listener listener)
    {
        if (listener instanceof OnConditionChangedListener)
            unbindListener((OnConditionChangedListener) listener);
    }

    /**
     * A condition takes part in binding: it is offered every item of the form.
     */
    @Override
    public void collectListeners(Set<Item.BindingListener> listeners)
    {
        listeners.add(this);
    }
}
