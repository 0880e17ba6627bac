package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Holds a number field that takes input from the on-screen keypad: the system (software) keyboard
 * is kept hidden while the field has focus, and the cursor stays visible.
 */
public class TextWithSwKeyboardLayout extends FrameLayout {

    public TextWithSwKeyboardLayout(Context context) {
        this(context, null);
    }

    public TextWithSwKeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWithSwKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof EditText) {
            final EditText editText = (EditText) child;
            editText.setShowSoftInputOnFocus(false);
            editText.setCursorVisible(true);
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) hideSoftKeyboard(v);
            });
        }
    }

    private static void hideSoftKeyboard(View view) {
        final InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
