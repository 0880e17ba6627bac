package android.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Hardens views as they are inflated: touches that reach a view while another window covers it
 * (tapjacking, e.g. a transparent overlay over a call button) are dropped.
 */
public interface ViewSecurityDelegate {

    default void secureView(@NonNull Context context, @NonNull View view) {
        view.setFilterTouchesWhenObscured(true);
    }
}
