/*
 * Binds a keyed text value to a Material text field. createView fills the field from getValue and
 * adds a watcher that passes each edit to valueChanged, where KeyedWidget marks the widget as
 * changed. When a value arrives from load or elsewhere, valueChanged writes it into the field.
 * Both directions compare the texts first, so a value never bounces between them. Validation
 * results appear as the layout's error text, and the type name picks the keyboard and masking
 * through getInputType.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;
import cz.dorvezo.gui.R;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * A text field for a preference. The title is the field's hint; the input type comes from
 * {@link #getInputType}.
 */
public class InputWidget extends KeyedWidget
{
    public static class Attributes extends KeyedWidget.Attributes
    {
        public static final String TYPE = "type";
        public static final String HINT = "hint";
        public static final String MAX_LENGTH = "maxLength";
    }

    /**
     * Android input type for a form input type name: text (default), password, number,
     * decimal, phone, email, uri, multiline, pin.
     */
    public static int getInputType(@Nullable String type)
    {
        // A missing type gives plain text.
        if (type == null)
            return InputType.TYPE_CLASS_TEXT;

        // Locale.ROOT keeps lower-casing the same in every locale, so a name like "PIN" matches
        // "pin" even under a Turkish locale.
        switch (type.toLowerCase(Locale.ROOT)) {
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "pin":
                // Digits only, shown masked.
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            case "decimal":
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "uri":
            // "url" is accepted as another spelling of "uri".
            case "url":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case "multiline":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            case "text":
            // Unknown names fall back to plain text; for example "date" gives TYPE_CLASS_TEXT.
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    private final String mType;
    private final String mHint;
    private final int mMaxLength;
    private TextInputLayout mLayout;
    private TextInputEditText mEditText;

    public InputWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
        // Kept as written; getInputType lower-cases it, and the password toggle compares it
        // ignoring case.
        mType = desc != null ? Types.getString(desc.get(Attributes.TYPE)) : null;
        mHint = desc != null ? ThemeUtil.findThemeStringByName(this, Types.asString(desc.get(Attributes.HINT))) : null;
        // -1 means no limit and is also what a missing maxLength gives.
        mMaxLength = desc != null ? Types.getInt(desc.get(Attributes.MAX_LENGTH), -1) : -1;
    }

    @Override
    protected void valueChanged(Object value)
    {
        super.valueChanged(value);
        // Before createView the field does not exist, so only the value is recorded.
        if (mEditText != null) {
            final String text = Types.toString(value, "");
            // Skipping equal text matters: setText fires the watcher, and the watcher would call
            // valueChanged again.
            if (!Objects.equals(text, Objects.toString(mEditText.getText())))
                mEditText.setText(text);
        }
    }

    @Override
    protected void onValidated(@Nullable String error)
    {
        // Results that arrive before the view exists are not shown.
        if (mLayout != null) {
            // Disabling the error when it is null removes the error line instead of leaving it
            // empty.
            mLayout.setErrorEnabled(error != null);
            mLayout.setError(error);
        }
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        final LinearLayout parent = createParentLayout(screen);

        mLayout = new TextInputLayout(screen);
        ViewUtil.API.setTextAlignment(mLayout);
        // The title wins over the hint; the hint shows only in forms without a title.
        mLayout.setHint(mTitle != null ? mTitle : mHint);

        mEditText = ViewUtil.API.createTextInputEditText(screen, R.attr.settingsEditTextStyle);
        ViewUtil.API.setTextAlignment(mEditText);
        mEditText.setInputType(getInputType(mType));
        // Only -1 turns the limit off; maxLength 0 installs LengthFilter(0), which blocks all
        // typing.
        if (mMaxLength != -1)
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
        // A null value shows as an empty field.
        mEditText.setText(Types.toString(getValue(), ""));
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                final String text = s.toString();
                // Text equal to the current value is ignored, so text written by valueChanged does
                // not mark the widget changed again; only a real edit does.
                if (!Objects.equals(text, Types.toString(getValue(), "")))
                    valueChanged(text);
            }
        });
        // The visibility toggle appears only for "password", not for "pin".
        mLayout.setPasswordVisibilityToggleEnabled("password".equalsIgnoreCase(mType));
        mLayout.addView(mEditText);
        parent.addView(mLayout);

        final View description = createDescriptionView(screen);
        if (description != null)
            parent.addView(description);
        return parent;
    }
}
