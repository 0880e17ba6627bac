/*
 * Builds a fresh permission object for each settings-based key whenever its provider is invoked,
 * and each object reads its values once, at construction. Every object first computes an
 * availability flag, then derives status and priority from it through statusOf and
 * resolvePriority. Because status is guarded by that flag, an unavailable key never queries its
 * underlying service or manager. Nothing is cached between calls, so asking a provider again
 * re-reads the manifest and system services.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telecom.TelecomManager
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status
import cz.dorvezo.android.reactive.softphone.repository.permissions.IntentPermission
import cz.dorvezo.commons.checkSelfPermissionCompat
import cz.dorvezo.libsoftphone.telecom.TelecomUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.KClass

/**
 * Permissions that are not runtime [AndroidPermission]s but system settings: exact alarm, the
 * battery-optimisation exemption, battery saver, ringer/DND access and the calling account.
 * The user is guided to the matching settings screen via [IntentPermission.intent]. A key
 * that is not available reads [Status.Unknown] / [Priority.Unavailable].
 */
@Singleton
internal class IntentPermissionFactory @Inject constructor(
  @param:ApplicationContext private val context: Context,
  private val packageManager: PackageManager,
  private val alarmManager: AlarmManager,
  private val powerManager: PowerManager,
  private val manifest: ManifestPermissions,
  private val batteryOptimization: BatteryOptimization,
  private val dndAccess: DndAccess,
) : PermissionFactory {

  /**
   * Keyed by the permission interface class. Each lambda returns a new snapshot, so callers must
   * invoke it again to observe changed settings.
   */
  override val providers: Map<KClass<out AndroidPermission>, () -> AndroidPermission> = mapOf(
    IntentPermission.Alarm::class to {
      object : IntentPermission.Alarm, StateKey() {
        // Only available on Android 12+ and when the permission is declared in the manifest.
        private val available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
          manifest.declares(Manifest.permission.SCHEDULE_EXACT_ALARM)
        /**
         * Reads available, declared above. Property initializers run top to bottom, so declaring
         * available later would read its default false and always report Unknown.
         */
        override val status = if (!available) Status.Unknown
          else statusOf(alarmManager.canScheduleExactAlarms())
        /**
         * Example: on Android 11, available is false, giving Unknown and Unavailable whatever the
         * alarm manager says.
         */
        override val priority = resolvePriority(available, Priority.Recommended)
        override val intent = Intent(
          Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
          Uri.fromParts("package", context.packageName, null),
        )
      }
    },
    IntentPermission.IgnoreBatteryOptimization::class to {
      object : IntentPermission.IgnoreBatteryOptimization, StateKey() {
        private val available = manifest.declares(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        override val status = if (!available) Status.Unknown
          else statusOf(batteryOptimization.isIgnoring())
        override val priority = resolvePriority(available, Priority.Recommended)
        /**
         * Delegated to batteryOptimization, so the settings screen opened here is chosen there.
         */
        override val intent = batteryOptimization.settingsIntent
      }
    },
    IntentPermission.BatterySaver::class to {
      object : IntentPermission.BatterySaver, StateKey() {
        override val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
        /**
         * Intent must be initialized before this line because resolves() is called on it. Declared
         * later, it would still be null here.
         */
        private val available = intent.resolves()
        /**
         * The grant is inverted. Granted means power-save mode is off, and DeniedForNow means it
         * is on.
         */
        override val status = if (!available) Status.Unknown
          else statusOf(!powerManager.isPowerSaveMode)
        override val priority = resolvePriority(available, Priority.Optional)
      }
    },
    IntentPermission.Dnd::class to {
      object : IntentPermission.Dnd, StateKey() {
        private val available = dndAccess.canRequest
        /**
         * Example: canRequest false yields Unknown and Unavailable even when isGranted is true.
         */
        override val status = if (!available) Status.Unknown else statusOf(dndAccess.isGranted)
        override val priority = resolvePriority(available, Priority.Optional)
        override val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
      }
    },
    IntentPermission.CallingAccount::class to {
      object : IntentPermission.CallingAccount, StateKey() {
        // Requires GSM calls capability and a declared MANAGE_OWN_CALLS permission.
        private val available = TelecomUtil.deviceHasGSMCallsCapability(context) &&
          manifest.declares(Manifest.permission.MANAGE_OWN_CALLS)
        override val status = if (!available) Status.Unknown else statusOf(
          context.checkSelfPermissionCompat(Manifest.permission.MANAGE_OWN_CALLS),
        )
        override val priority = resolvePriority(available, Priority.Optional)
        // Phone accounts settings when they resolve, the app details page otherwise.
        override val intent = Intent(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS)
          .takeIf { it.resolves() } ?: appSettingsIntent()
      }
    },
  )

  /**
   * Never yields Unknown. Each caller sets Unknown itself for unavailable keys before reaching
   * this.
   */
  private fun statusOf(granted: Boolean): Status =
    if (granted) Status.Granted else Status.DeniedForNow

  /**
   * Example: available true with Recommended yields Recommended, and available false yields
   * Unavailable.
   */
  private fun resolvePriority(available: Boolean, desired: Priority): Priority =
    if (available) desired else Priority.Unavailable

  /**
   * True when some installed activity handles this intent according to packageManager.
   */
  private fun Intent.resolves() = resolveActivity(packageManager) != null

  /**
   * Fallback for CallingAccount. Targets this app's details page using the same package Uri form
   * as the exact-alarm intent.
   */
  private fun appSettingsIntent() = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    .setData(Uri.fromParts("package", context.packageName, null))
}
