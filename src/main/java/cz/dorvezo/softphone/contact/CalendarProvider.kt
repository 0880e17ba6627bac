package cz.dorvezo.softphone.contact

import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner

/**
 * The [CalendarProvider] manages the sign-in state of calendar types.
 */
interface CalendarProvider {

    /**
     * Each calendar type keeps its own sign-in state.
     */
    fun isSignedIn(type: CalendarType): Boolean

    /**
     * Signing in may need a permission request, so a launcher owner must be passed in.
     */
    fun signIn(permissionRequestLauncherOwner: PermissionRequestLauncherOwner, type: CalendarType)

    fun signOut(type: CalendarType)
}
