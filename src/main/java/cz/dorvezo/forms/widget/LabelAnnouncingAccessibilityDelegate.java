package cz.dorvezo.forms.widget;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Accessibility delegate for {@link com.google.android.material.textfield.TextInputLayout} that
 * prefixes the node text with the layout's hint, so the label of the field is announced together
 * with its value.
 */
class LabelAnnouncingAccessibilityDelegate extends TextInputLayout.AccessibilityDelegate {

    /**
     * Separates label from value, so hint "Name" and text "Alice" are read as "Name.\nAlice".
     */
    private static final String LABEL_VALUE_SEPARATOR = ".\n";
    private final TextInputLayout mLayout;

    LabelAnnouncingAccessibilityDelegate(@NonNull TextInputLayout layout) {
        super(layout);
        mLayout = layout;
    }

    /**
     * When adding concrete information to the node, we add it to the beginning of the content
     * @param host View
     * @param info Accessibility node
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        CharSequence hint = mLayout.getHint();
        // Without a hint there is no label to add.
        if (TextUtils.isEmpty(hint)) {
            return;
        }

        CharSequence text = info.getText();
        // Empty text is left as it is. So is text that already contains the hint, which would
        // otherwise be announced twice.
        if (TextUtils.isEmpty(text) || text.toString().contains(hint.toString())) {
            return;
        }

        info.setText(hint + LABEL_VALUE_SEPARATOR + text);
    }
}
