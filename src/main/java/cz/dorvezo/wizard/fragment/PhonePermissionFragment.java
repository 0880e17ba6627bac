/*
 * Wizard step for the phone Permission, built on PermissionFragment with its own title,
 * description and image.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;

public class PhonePermissionFragment extends PermissionFragment {
    public PhonePermissionFragment() {
        super(Permissions.PHONE, AndroidUtil.getResources().getString(R.string.form_permissions_phone));

        final Bundle arguments = new Bundle();
        arguments.putInt(KEY_TITLE, R.string.wizard_phone_title);
        arguments.putString(KEY_TEXT, AndroidUtil.getResources().getString(R.string.form_permissions_phone_description));
        arguments.putInt(KEY_IMAGE, R.drawable.form_permissions_phone);
        setArguments(arguments);
    }

    @Override
    public String getHiveID() {
        return "phone_permission";
    }

    @Override
    public String getCancelButtonText(Context context) {
        // Returning null overrides the parent's continue label, so this step has no cancel text.
        return null;
    }

    @Override
    public boolean requiredPermission() {
        return true;
    }
}
