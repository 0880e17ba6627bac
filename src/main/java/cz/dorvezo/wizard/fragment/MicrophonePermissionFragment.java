/*
 * Wizard step for the microphone permission, built on PermissionFragment with
 * Permissions.MICROPHONE. It adds the title, text and image arguments, returns null as the cancel
 * button text and returns true from requiredPermission, unlike the contacts, Bluetooth and
 * notification steps.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;

public class MicrophonePermissionFragment extends PermissionFragment {
    public MicrophonePermissionFragment() {
        super(Permissions.MICROPHONE, AndroidUtil.getResources().getString(R.string.form_permissions_microphone));

        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.microphone_permission);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_microphone_description));
        bundle.putInt("image", R.drawable.form_permissions_microphone);

        setArguments(bundle);
    }

    @Override
    public String getHiveID() {
        return "microphone_permission";
    }

    @Override
    public String getCancelButtonText(Context context) {
        return null;
    }

    @Override
    public boolean requiredPermission() {
        return true;
    }
}
