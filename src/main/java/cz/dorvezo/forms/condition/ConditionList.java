package cz.dorvezo.forms.condition;

import android.content.Context;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition made of child conditions. By itself it holds when every child holds (an empty list
 * holds). Children are bound, loaded and listened to together, so a change of any child
 * re-evaluates the list.
 */
public class ConditionList extends Condition implements Condition.OnConditionChangedListener
{
    public static class Attributes extends Condition.Attributes
    {
        public static final String CONDITIONS = "conditions";
    }

    protected List<Condition> mChildren = new ArrayList<>();

    public ConditionList(Context context, @Nullable Json.Dict json)
    {
        super(context, json);

        final Json.Array array = json != null ? Types.asArray(json.get(Attributes.CONDITIONS)) : null;
        if (array != null) {
            for (Json child : array)
                inflateChild(child);
        }
    }

    /**
     * Adds the child described by the JSON; a description that gives no condition is skipped.
     */
    protected void inflateChild(@Nullable Json json)
    {
        final Condition child = Condition.inflate(this, json);
        if (child == null)
            return;
        child.bindListener(this);
        mChildren.add(child);
    }

    @Override
    protected boolean evaluate()
    {
        for (Condition child : mChildren) {
            if (!child.evaluate())
                return false;
        }
        return true;
    }

    @Override
    public void bind(Item item)
    {
        for (Condition child : mChildren)
            child.bind(item);
    }

    @Override
    public void load(Storage storage)
    {
        for (Condition child : mChildren)
            child.load(storage);
    }

    @Override
    public void onConditionChanged(boolean valid)
    {
        conditionChanged(evaluate());
    }
}
