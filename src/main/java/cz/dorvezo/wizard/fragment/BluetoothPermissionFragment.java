/*
 * Wizard step for the Bluetooth permission. It passes Permissions.BLUETOOTH and a display name to
 * PermissionFragment, which does the requesting, and adds only the title, text and image arguments
 * plus its step id.
 */
package cz.dorvezo.wizard.fragment;

import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;

public class BluetoothPermissionFragment extends PermissionFragment {
    public BluetoothPermissionFragment() {
        super(Permissions.BLUETOOTH, AndroidUtil.getResources().getString(R.string.wizard_bluetooth_title));

        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.wizard_bluetooth_title);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_bluetooth_description));
        bundle.putInt("image", R.drawable.form_permissions_bluetooth);

        setArguments(bundle);
    }

    @Override
    public String getHiveID() {
        return "bluetooth_permission";
    }
}
