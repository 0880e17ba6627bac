package cz.dorvezo.forms.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A text input layout whose hint always stays above the field, also while the field is empty
 * and unfocused, so it never overlaps a prefilled or prefixed input.
 */
public class FixedHintTextInputLayout extends TextInputLayout
{
    public FixedHintTextInputLayout(@NonNull Context context)
    {
        super(context);
        init();
    }

    public FixedHintTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FixedHintTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setExpandedHintEnabled(false);
        setHintAnimationEnabled(false);
    }
}
