/*
 * Launches an activity after saving the form, either by an intent action string or by a fully
 * qualified class name with optional extras read from the params. The constructor keeps only one
 * of the two, preferring the action when both keys are present. trigger builds and starts the
 * matching Intent, returning quietly when the save fails, neither target is set, or no application
 * Context is available.
 */
package cz.dorvezo.forms.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.util.Types;

import java.util.Map;

public class IntentAction extends Action
{
    private static final Log LOG = createLog(IntentAction.class);

    public static class Attributes extends Action.Attributes
    {
        // Define action to be called in the parameters.
        public static final String ACTION = "action";
        // Define actual class to open, fully qualified class name in the parameters.
        public static final String CLASS = "class";
        // Define extras to be passed to the class activity.
        public static final String EXTRAS = "extras";
    }

    private String mAction; // Optional intent action
    private String mClass; // Optional target class name
    /**
     * Filled only on the class path, so an action-based intent never carries these extras.
     */
    private Json.Dict mExtras; // Optional intent extras

    public IntentAction(Context context, Json.Dict params)
    {
        super(context, params);

        // An action takes precedence over a class
        if (params != null && params.containsKey(Attributes.ACTION))
        {
            mAction = Types.getString(params.get(Attributes.ACTION));
        }
        else
        if (params != null && params.containsKey(Attributes.CLASS))
        {
            mClass = Types.getString(params.get(Attributes.CLASS));
            Json extras = params.get(Attributes.EXTRAS);
            mExtras = extras != null ? extras.asDict() : null;
        }
    }

    private void putExtras(Intent intent)
    {
        if (mExtras == null) return;

        // Only string, integer and boolean values are copied; other JSON types such as lists or
        // nested objects are skipped.
        for (Map.Entry<String, Json> e : mExtras.entrySet())
        {
            Json value = e.getValue();
            if (value.isString())
                intent.putExtra(e.getKey(), Types.asString(value));
            else
            if (value.isInt())
                intent.putExtra(e.getKey(), Types.asInt(value));
            else
            if (value.isBool())
                intent.putExtra(e.getKey(), Types.asBool(value));
        }
    }

    @Override
    public boolean isNavigationAction()
    {
        // Returns true where the base returns false, marking this action as one that navigates
        // away from the form.
        return true;
    }

    @Override
    public void trigger(Widget widget)
    {
        if (!mController.save()) return;

        if (TextUtils.isEmpty(mClass) && TextUtils.isEmpty(mAction)) {
            // Nothing to do!
            return;
        }

        Context context = AndroidUtil.getContext();
        if (context == null) return;

        Intent intent;
        // A class name that cannot be loaded is logged and nothing is started.
        if (mClass != null) {
            try {
                intent = new Intent();
                intent.setClass(context, AndroidUtil.getContext().getClassLoader().loadClass(mClass));
                putExtras(intent);
            } catch (ClassNotFoundException exception) {
                LOG.fail("Class: " + mClass + " was not found!");
                return;
            }
        } else {
            intent = new Intent(mAction);
        }

        context.startActivity(intent);
    }
}
