/*
 * Registers two permission providers, each lambda building a new anonymous AndroidPermission on
 * every call. Status, priority and intent are read from OemDevice when that object is constructed,
 * so a caller has to invoke the provider again to see changed device state. When a vendor intent
 * is missing, the permission falls back to this app's details settings screen.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.OEMPermission
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.KClass

// Contains implementations of Xiaomi specific permissions
@Singleton
internal class OEMPermissionFactory @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val oem: OemDevice,
) : PermissionFactory {
    override val providers: Map<KClass<out AndroidPermission>, () -> AndroidPermission> = mapOf(
        OEMPermission.XiaomiFullscreen::class to {
            object : StateKey(), OEMPermission.XiaomiFullscreen {
                /**
                 * The value is inverted: true (overlays need special permission) gives
                 * DeniedForNow, false gives Granted, and null stays Unknown.
                 */
                override val status = statusOf(oem.overlaysNeedSpecialPermission?.let { !it })

                /**
                 * On any other OEM the permission is still created, but it is marked Unavailable.
                 */
                override val priority = if (oem.isXiaomi) AndroidPermission.Priority.Recommended else AndroidPermission.Priority.Unavailable
                /**
                 * getOrDefault evaluates appSettingsIntent() eagerly, so the fallback intent is
                 * built even when the vendor intent succeeds.
                 */
                override val intent = runCatching {
                    Intent("miui.intent.action.APP_PERM_EDITOR")
                        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                        .putExtra("extra_pkgname", context.packageName)
                }.getOrDefault(appSettingsIntent())
            }
        },
        OEMPermission.XiaomiAutostart::class to {
            object : StateKey(), OEMPermission.XiaomiAutostart {
                override val status = statusOf(oem.isAutostartGranted)

                /**
                 * Priority depends only on whether an autostart intent exists, not on
                 * isAutostartGranted. autostartIntent is read here and again on the next line.
                 */
                override val priority = if (oem.autostartIntent != null) AndroidPermission.Priority.Recommended else AndroidPermission.Priority.Unavailable
                override val intent = oem.autostartIntent ?: appSettingsIntent()
            }
        },
    )

    // The three-state vendor query to the resolved grant state
    private fun statusOf(granted: Boolean?): AndroidPermission.Status = when (granted) {
        true -> AndroidPermission.Status.Granted
        false -> AndroidPermission.Status.DeniedForNow
        null -> AndroidPermission.Status.Unknown
    }

    // Fallback intent opening this application's details settings
    private fun appSettingsIntent(): Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.fromParts("package", context.packageName, null))
}
