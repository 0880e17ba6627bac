/*
 * A Permission that needs nothing: it lists no Android permission strings, always reports Granted,
 * and answers a request at once with the empty granted result, without using the launcher.
 */
package cz.dorvezo.libsoftphone.permission;

import android.content.Context;
import android.text.TextUtils;

public class AlwaysGrantedPermission implements Permission {
    public final static Permission INSTANCE = new AlwaysGrantedPermission();

    private final static String[] EMPTY_PERMISSION_STRINGS = new String[0];

    @Override
    public String[] getPermissionStrings() {
        return EMPTY_PERMISSION_STRINGS;
    }

    @Override
    public Status checkCurrentStatus(Context context) {
        return Status.Granted;
    }

    @Override
    public void request(PermissionRequestLauncher permissionRequestLauncher, OnPermissionResult resultCallback) {
        if (resultCallback != null)
            resultCallback.onPermission(AggregatePermissionResult.granted());
    }

    @Override
    public boolean contains(String permission) {
        // Only null or empty strings count as contained, which matches the empty list of
        // permission strings.
        return TextUtils.isEmpty(permission);
    }

    @Override
    public boolean isGranted(Context context) {
        return true;
    }
}
