/*
 * Models exact-alarm access as a Permission with no runtime permission strings. Its status is read
 * from AlarmManager, and a request opens the system settings screen for this package instead of a
 * runtime permission dialog.
 */
package cz.dorvezo.libsoftphone.permission;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class ExactAlarmPermission implements Permission {
    @Override
    public String[] getPermissionStrings() {
        return new String[0];
    }

    @Override
    public boolean isGranted(Context context) {
        return checkCurrentStatus(context) == Status.Granted;
    }

    @Override
    public Status checkCurrentStatus(Context context) {
        final AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
        // Without an AlarmManager the access can neither be checked nor granted, so it is reported
        // as DeniedPermanently.
        if (alarmManager == null) {
            return Status.DeniedPermanently;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Permission was granted by default before API 31
            return Status.Granted;

        }
        // From API 31 the system decides, and a refusal maps to DeniedForNow rather than a
        // permanent denial.
        return alarmManager.canScheduleExactAlarms() ? Status.Granted : Status.DeniedForNow;
    }

    @Override
    public void request(PermissionRequestLauncher permissionRequestLauncher, OnPermissionResult resultCallback) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Permission was granted by default before API 31
            if (resultCallback != null)
                resultCallback.onPermission(AggregatePermissionResult.granted());

            return;
        }

        final Intent intent = new Intent(
                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + permissionRequestLauncher.getPackageName())
        );

        permissionRequestLauncher.startActivity(intent);
        // The callback fires right after the settings screen is launched, before the user acts, so
        // it always gets the denied result. The real outcome has to be read later through
        // checkCurrentStatus.
        if (resultCallback != null) {
            resultCallback.onPermission(AggregatePermissionResult.denied());
        }
    }

    @Override
    public boolean contains(String permission) {
        return false;
    }
}
