package cz.dorvezo.libsoftphone.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One or more Android permissions that are checked and requested together.
 */
public interface Permission {

    /**
     * Result of a permission check or request.
     */
    enum Status {
        Unknown,
        Granted,
        DeniedForNow,
        DeniedPermanently;

        public boolean isGranted() {
            return this == Granted;
        }
    }

    /**
     * The manifest permission strings this permission stands for.
     */
    String[] getPermissionStrings();

    boolean isGranted(Context context);

    Status checkCurrentStatus(Context context);

    void request(PermissionRequestLauncher permissionRequestLauncher, OnPermissionResult resultCallback);

    boolean contains(String permission);

    /**
     * Builds a permission from manifest permission strings.
     * @throws IllegalArgumentException when no non-empty string is given.
     */
    static Permission fromStrings(String... permissions) {
        return new StringPermission(Arrays.asList(permissions));
    }

    static Permission fromStrings(List<String> permissions) {
        return new StringPermission(permissions);
    }

    static Permission alwaysGranted() {
        return AlwaysGrantedPermission.INSTANCE;
    }

    static boolean check(Context context, String permission) {
        return PermissionAPI.check(context, permission);
    }

    static boolean isGranted(Context context, String permission) {
        return check(context, permission);
    }

    static void request(PermissionRequestLauncher launcher, String permission, OnSinglePermissionResult callback) {
        PermissionAPI.request(launcher, permission, callback);
    }

    static boolean shouldShowPermissionRationale(PermissionRequestLauncher launcher, String permission) {
        return PermissionAPI.shouldShowRationale(launcher, permission);
    }

    static void onRequestPermissionResult(PermissionRequestLauncherOwner launcherOwner, int requestCode, String[] permissions, int[] grantResults) {
        PermissionAPI.onRequestPermissionResult(launcherOwner, requestCode, permissions, grantResults);
    }

    /**
     * @return the permissions the app declares in its manifest, empty when they can't be read.
     */
    @NonNull
    static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return Collections.emptyList();
            }
            return new ArrayList<>(Arrays.asList(info.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }
}
