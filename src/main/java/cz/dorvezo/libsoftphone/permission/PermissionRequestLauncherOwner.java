package cz.dorvezo.libsoftphone.permission;

/** A permission request launcher owner (Activity or Fragment for example) */
public interface PermissionRequestLauncherOwner {

    /** Get a permission request launcher for this object */
    PermissionRequestLauncher getPermissionRequestLauncher();

}
