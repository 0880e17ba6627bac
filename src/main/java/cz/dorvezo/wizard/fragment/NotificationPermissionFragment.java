/*
 * Wizard step for the notification permission, built on PermissionFragment with
 * Permissions.NOTIFICATION. It returns null as the cancel button text but leaves
 * requiredPermission to the base class. The full-screen notification step stays hidden until this
 * permission is granted.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;

public class NotificationPermissionFragment extends PermissionFragment {
    public NotificationPermissionFragment() {
        super(Permissions.NOTIFICATION, AndroidUtil.getResources().getString(R.string.form_permissions_notification));

        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.notification_permission);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_notification_description));
        bundle.putInt("image", R.drawable.form_permissions_notification);

        setArguments(bundle);
    }

    @Override
    public String getHiveID() {
        return "notification_permission";
    }

    @Override
    public String getCancelButtonText(Context context) {
        return null;
    }
}
