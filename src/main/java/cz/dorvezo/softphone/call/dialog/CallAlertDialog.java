package cz.dorvezo.softphone.call.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * A plain alert shown from the call screen: title, optional message and up to two buttons. The
 * texts are kept in the arguments, so a recreated dialog shows the same content. Subclasses react
 * to the buttons through {@link #onPositiveClick()} and {@link #onNegativeClick()}.
 */
public class CallAlertDialog extends AppCompatDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    public CallAlertDialog setTitle(@Nullable String title) {
        requireArgs().putString(ARG_TITLE, title);
        return this;
    }

    public CallAlertDialog setMessage(@StringRes int message) {
        requireArgs().putInt(ARG_MESSAGE, message);
        return this;
    }

    public CallAlertDialog setPositiveButton(@StringRes int text) {
        requireArgs().putInt(ARG_POSITIVE, text);
        return this;
    }

    public CallAlertDialog setNegativeButton(@StringRes int text) {
        requireArgs().putInt(ARG_NEGATIVE, text);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = requireArgs();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(args.getString(ARG_TITLE));
        if (args.getInt(ARG_MESSAGE) != 0) {
            builder.setMessage(args.getInt(ARG_MESSAGE));
        }
        if (args.getInt(ARG_POSITIVE) != 0) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE), (dialog, which) -> onPositiveClick());
        }
        if (args.getInt(ARG_NEGATIVE) != 0) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), (dialog, which) -> onNegativeClick());
        }
        onPrepareDialog(builder);
        return builder.create();
    }

    /**
     * Lets a subclass add content (for example a view) before the dialog is created.
     */
    protected void onPrepareDialog(@NonNull AlertDialog.Builder builder) {
    }

    protected void onPositiveClick() {
    }

    protected void onNegativeClick() {
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onNegativeClick();
    }

    @NonNull
    private Bundle requireArgs() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }
}
