package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Recipient input of the address bar. Soft keyboards rarely send key events, so the keys the bar
 * reacts to (DEL on an empty field, ENTER or the editor action) are reported to a
 * {@link OnSoftKeyListener} as key events, whether they come from the keyboard as key events or
 * as editing commands.
 */
public class AddressEditText extends AppCompatEditText {

    /**
     * Told about each key press and release of the input.
     */
    public interface OnSoftKeyListener {
        void onSoftKey(@NonNull KeyEvent event);
    }

    @Nullable
    private OnSoftKeyListener mOnSoftKeyListener;

    public AddressEditText(@NonNull Context context) {
        super(context);
    }

    public AddressEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyListener(@Nullable OnSoftKeyListener listener) {
        mOnSoftKeyListener = listener;
    }

    private void dispatchSoftKey(@NonNull KeyEvent event) {
        final OnSoftKeyListener listener = mOnSoftKeyListener;
        if (listener != null) {
            listener.onSoftKey(event);
        }
    }

    /**
     * A press and release of the key, as a keyboard would send them.
     */
    private void dispatchSoftKeyPress(int keyCode) {
        dispatchSoftKey(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dispatchSoftKey(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dispatchSoftKey(event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        dispatchSoftKey(event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        final InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Backspace on an empty field edits nothing, so it is reported as the DEL key.
                if (TextUtils.isEmpty(getText())) {
                    dispatchSoftKeyPress(KeyEvent.KEYCODE_DEL);
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                dispatchSoftKeyPress(KeyEvent.KEYCODE_ENTER);
                return super.performEditorAction(editorAction);
            }
        };
    }
}
