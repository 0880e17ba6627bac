/*
 * Dialog that explains a permission request and offers two buttons: continue and retry, or
 * continue and settings when the permission is marked prohibited. Each button forwards the choice
 * to a Listener and then dismisses the dialog. The flags travel in the arguments Bundle, which
 * survives recreation. The listener passed to newInstance is held only in a field, so onCreateView
 * restores it from the parent fragment or the host when the field is empty.
 */
package cz.dorvezo.wizard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;

public class ClarificationDialog extends DialogFragment {

    protected static final String KEY_PROHIBITED = "isProhibited";
    protected static final String KEY_PERMISSION_NAME = "permissionName";
    private Listener mListener;

    /**
     * The only place the listener is given directly; it sits in a field and is lost when the
     * fragment is recreated.
     */
    public static ClarificationDialog newInstance(boolean isProhibited, @Nullable String permissionName, Listener listener) {
        ClarificationDialog clarificationDialog = new ClarificationDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PROHIBITED, isProhibited);
        // permissionName may be null and is still passed into the description format string below.
        bundle.putString(KEY_PERMISSION_NAME, permissionName);
        clarificationDialog.setArguments(bundle);
        clarificationDialog.setListener(listener);
        return clarificationDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_clarification, container, false);
        View.OnClickListener onClickListener;
        // After recreation the listener field is empty; take it from the host if it implements it.
        if (mListener == null) {
            // The parent fragment is checked before the host, so when both implement Listener the
            // parent fragment receives the callbacks.
            if (getParentFragment() instanceof Listener) {
                mListener = (Listener) getParentFragment();
            } else if (getHost() instanceof Listener) {
                mListener = (Listener) getHost();
            }
        }
        // Defaults used when the dialog was created without arguments: not prohibited, no
        // permission name.
        boolean isProhibited = false;
        String permissionName = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isProhibited = bundle.getBoolean(KEY_PROHIBITED);
            permissionName = bundle.getString(KEY_PERMISSION_NAME);
        }
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        Button left = view.findViewById(R.id.left);
        Button right = view.findViewById(R.id.right);
        title.setText(AndroidUtil.getResources().getString(R.string.wizard_clarification_title));
        String string = AndroidUtil.getResources().getString(R.string.wizard_clarification_description, permissionName);
        description.setText(string);

        //Handle common buttons
        onClickListener = v -> {
            if (mListener != null) mListener.onClarificationContinue();
            this.dismiss();
        };
        left.setOnClickListener(onClickListener);
        onClickListener = v -> {
            if (mListener != null) mListener.onClarificationRetry();
            this.dismiss();
        };
        right.setOnClickListener(onClickListener);

        //Clarification dialog specific styling
        if (isProhibited) {
            // Extra text is appended to the formatted description, with a newline between the two
            // parts.
            description.setText(string + "\n" + AndroidUtil.getResources().getString(R.string.wizard_clarification_description_prohibited));
            right.setText(R.string.settings);
            // Setting a new listener replaces the retry handler set above, so in this case the
            // right button opens settings instead.
            right.setOnClickListener(v -> {
                if (mListener != null) mListener.onClarificationSettings();
                this.dismiss();
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, so resizing is skipped
        // then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to the full width and sizes its height to the content; the
            // dialog's window is only available once it is shown, hence onStart.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClarificationContinue();

        void onClarificationRetry();

        void onClarificationSettings();
    }
}
