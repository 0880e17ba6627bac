/*
 * Base for form items that run an operation when their view is tapped, optionally after asking the
 * user for a value in a dialog. onClick finds the Widget stored in the view's tag and either calls
 * the subclass's trigger directly or, when the params held a prompt object, shows a text input
 * dialog whose OK button validates the text and only then dismisses and triggers. The prompt
 * settings are parsed once in the constructor into the nested Prompt holder. Listeners bound
 * through bindListener are notified by notifyValueChanged, and the controller must be set before a
 * prompt is confirmed because validation reads its storage.
 */
package cz.dorvezo.forms.action;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.Inflater;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.Method;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.forms.widget.InputWidget;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.ListenerHolder;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.TextUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Execute an action when clicked/tapped/triggered.
 */
public abstract class Action extends Method implements View.OnClickListener
{
    public static class Attributes extends Item.Attributes
    {
        /**
         * Show a small dialog asking user for value input
         */
        public static final String PROMPT = "prompt";
    }
    private static final Log LOG = Item.createLog(Action.class);
    private static final Inflater<Action> INFLATER = new Inflater<>(Action.class);

    protected FormController mController;

    private final ListenerHolder<Widget.OnValueChangedListener> mListeners = new ListenerHolder<>();
    /**
     * Forwards one value to every bound listener; notifyValueChanged goes through this.
     */
    private final Consumer<Object> mValueRunnable = value -> mListeners.apply(l -> l.onValueChanged(value));

    protected Action(Context context, Json.Dict params)
    {
        super(context, params);
        // Missing params or an absent prompt entry give a null prompt, which makes onClick trigger
        // immediately.
        mPrompt = Prompt.inflate(context, params != null ? params.get(Attributes.PROMPT) : null);
    }

    public FormController getController()
    {
        return mController;
    }

    public void setController(FormController controller)
    {
        mController = controller;
    }

    /**
     * @see cz.dorvezo.forms.KeyChangingItem#bindListener
     */
    @Override
    public void bindListener(Item.Listener listener)
    {
        // Listeners of any other type are silently ignored here and in unbindListener.
        if (listener instanceof Widget.OnValueChangedListener)
            mListeners.add((Widget.OnValueChangedListener) listener);
    }


    /**
     * @see cz.dorvezo.forms.KeyChangingItem#unbindListener
     */
    @Override
    public void unbindListener(Item.Listener listener)
    {
        if (listener instanceof Widget.OnValueChangedListener)
            mListeners.remove((Widget.OnValueChangedListener) listener);
    }

    public static Action inflate(Context context, Json json)
    {
        return (Action) Item.inflate(context, json, INFLATER);
    }

    @Override
    public void onClick(View view)
    {
        // Views that run actions must carry their Widget under the forms_widget tag; a missing or
        // wrongly typed tag is logged and the click dropped.
        Object widget = view.getTag(R.id.forms_widget);
        if (widget == null) {
            LOG.error("No widget tag on view %s", view);
            return;
        }

        if (!(widget instanceof Widget)) {
            LOG.error("Widget tag on view %s is not a Widget: %s", view, widget);
            return;
        }

        if (mPrompt != null)
            showPrompt((Widget) widget);
        else
            trigger((Widget) widget);
    }

    private void showPrompt(Widget widget)
    {
        // The action itself serves as the Context for the views and dialog built here.
        TextInputLayout parentLayout = new TextInputLayout(this);
        parentLayout.setPadding(Units.dp(16), Units.dp(8), Units.dp(16), Units.dp(8));
        ViewUtil.API.setTextAlignment(parentLayout);
        parentLayout.setGravity(Gravity.START);
        if (mPrompt.getHint() != null)
            parentLayout.setHint(mPrompt.getHint());

        final TextInputEditText inputView = ViewUtil.API.createTextInputEditText(this, R.attr.settingsEditTextStyle);
        ViewUtil.API.setTextAlignment(inputView);
        inputView.setGravity(Gravity.START);
        if (mPrompt.isPreventCopy())
            TextUtil.disableCopy(inputView);

        if (mPrompt.getType() != null)
            inputView.setInputType(InputWidget.getInputType(mPrompt.getType()));
        else
            inputView.setSingleLine();

        // A maxLength of -1, the default when the prompt omits it, adds no length filter.
        if (mPrompt.getMaxLength() != -1)
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPrompt.getMaxLength()) });
        inputView.setFocusableInTouchMode(true);

        parentLayout.addView(inputView);
        parentLayout.setPasswordVisibilityToggleEnabled(mPrompt.isTogglePassword());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (mPrompt.getTitle() != null)
            builder.setTitle(mPrompt.getTitle());
        builder.setView(parentLayout);

        // The OK button gets no listener here; its real handler is attached after show so that a
        // failed validation can keep the dialog open.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, (dInterface, i) ->
                dInterface.cancel());

        AlertDialog dialog = builder.create();
        ViewUtil.setDialogShowListener(dialog);
        // The 100 ms delay lets the dialog finish appearing before the field takes focus and the
        // soft keyboard is requested.
        dialog.setOnShowListener(dialogInterface ->
                inputView.postDelayed(() -> {
                    inputView.requestFocus();
                    InputMethodManager imm = ContextCompat.getSystemService(this,
                        InputMethodManager.class);
                    imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                }, 100));
        dialog.show();
        // getButton only returns the button once show has created it, which is why this follows
        // show; replacing the listener stops the dialog closing by itself on OK.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = Objects.toString(inputView.getText());
            String error = mPrompt.validate(this, mController.getStorage(), text);
            // A null or empty error string means the text passed validation.
            boolean isValid = TextUtils.isEmpty(error);
            parentLayout.setErrorEnabled(!isValid);

            if (!isValid) {
                parentLayout.setError(error);
                return;
            }

            dialog.dismiss();
            trigger(widget);
        });
    }

    void notifyValueChanged(Object value)
    {
        mValueRunnable.accept(value);
    }

    public boolean isNavigationAction()
    {
        return false;
    }

    public abstract void trigger(Widget widget);

    private final Prompt mPrompt;

    private static final class Prompt
    {
        @Nullable
        public static Prompt inflate(Context context, Json json)
        {
            return json != null ? new Prompt(context, json) : null;
        }

        private final String mTitle;
        private final String mHint;
        private final String mType;
        private final int mMaxLength;
        private final boolean mPreventCopy;
        private final boolean mTogglePassword;
        private final String mKey;
        private final Validator mValidator;

        public Prompt(Context context, Json json)
        {
            // Params that are not a JSON object make the constructor throw rather than build a
            // half-filled prompt.
            final Json.Dict params = json != null ? json.asDict() : null;
            if (params == null) {
                throw new IllegalArgumentException("Prompt must be a JSON object");
            }

            // Title and hint are given as names and resolved through the theme's strings.
            mTitle = ThemeUtil.findThemeStringByName(
                    context,
                    Types.getString(params.get("title"))
            );
            mHint = ThemeUtil.findThemeStringByName(
                    context,
                    Types.getString(params.get("hint"))
            );

            mType = Types.getString(params.get("type"));
            mMaxLength = Types.getInt(params.get("maxLength"), -1);

            mPreventCopy = Types.getBool(params.get("preventCopy"), false);
            mTogglePassword = Types.getBool(params.get("togglePassword"), false);
            mKey = Types.getString(params.get("key"));
            mValidator = Validator.inflate(context, params.get("validator"));

            // Exactly one of key and validator must be given; both or neither throw.
            if (mKey == null && mValidator == null) {
                throw new IllegalArgumentException("Prompt must have either a key or a validator");
            }
            if (mKey != null && mValidator != null) {
                throw new IllegalArgumentException("Prompt cannot have both a key and a validator");
            }
        }

        public String getTitle()
        {
            return mTitle;
        }

        public String getHint()
        {
            return mHint;
        }

        public String getKey()
        {
            return mKey;
        }

        public Validator getValidator()
        {
            return mValidator;
        }

        public String getType()
        {
            return mType;
        }

        public int getMaxLength()
        {
            return mMaxLength;
        }

        public boolean isPreventCopy()
        {
            return mPreventCopy;
        }

        public boolean isTogglePassword()
        {
            return mTogglePassword;
        }

        /**
         * Returns null for valid input or an error message otherwise. With a validator its result
         * is returned as is. With a key the text must equal the stored string for that key, an
         * absent stored value counting as empty: stored "1234" with input "1234" gives null, input
         * "12" gives the validation_failed message, and empty input passes when nothing is stored.
         */
        public String validate(Context context, Storage storage, String text)
        {
            if (mValidator != null) {
                return mValidator.validate(text);
            }

            if (mKey != null) {
                String expected = storage.loadStringValue(mKey);
                if (expected == null) {
                    expected = "";
                }

                return Objects.equals(expected, text)
                        ? null
                        : context.getString(R.string.validation_failed);
            }
            return null;
        }
    }
}
