package cz.dorvezo.softphone.call.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Confirms the ZRTP short authentication string with the party (or PBX) of the call. The party's
 * id is offered for editing; confirming reports the edited id as verified, the negative button
 * only closes the dialog.
 */
public class PbxDialog extends CallAlertDialog {
    private static final String ARG_ID = "id";

    @Nullable
    private CallDialogManager.PbxDialogListener mListener;
    @Nullable
    private EditText mIdView;

    public PbxDialog setId(@Nullable String id) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(ARG_ID, id);
        return this;
    }

    public void setPbxDialogListener(@Nullable CallDialogManager.PbxDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPrepareDialog(@NonNull AlertDialog.Builder builder) {
        mIdView = new EditText(builder.getContext());
        mIdView.setInputType(InputType.TYPE_CLASS_TEXT);
        mIdView.setSingleLine(true);
        final Bundle args = getArguments();
        if (args != null) {
            mIdView.setText(args.getString(ARG_ID));
        }
        builder.setView(mIdView);
    }

    @Override
    protected void onPositiveClick() {
        if (mListener != null) {
            final String id = mIdView != null ? mIdView.getText().toString().trim() : null;
            mListener.onSaSVerified(id, true);
        }
    }
}
