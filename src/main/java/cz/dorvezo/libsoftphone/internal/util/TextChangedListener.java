package cz.dorvezo.libsoftphone.internal.util;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

/**
 * A {@link TextWatcher} that only wants the new text: {@link #onChanged(String)} gets the whole
 * text after each change.
 */
@FunctionalInterface
public interface TextChangedListener extends TextWatcher {

    /**
     * @param text the whole text after the change
     */
    void onChanged(@NonNull String text);

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable s) {
        onChanged(s.toString());
    }
}
