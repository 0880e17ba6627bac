/*
 * Builds, for each permission family, a snapshot of its runtime status and priority. The providers
 * map links each family's type to a lambda that creates a fresh StateKey object. That object's
 * property initializers call resolveStatus, resolvePriority and resolveDenial, which read the
 * manifest declarations, the platform permission check and the rationale flags. Values are
 * computed when the object is built, so calling a provider again is how a caller sees changes. Two
 * snapshots compare equal through StateKey only when their class, status and priority all match.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority.Optional
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority.Recommended
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority.Required
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Priority.Unavailable
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status.DeniedForNow
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status.DeniedPermanently
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status.Granted
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status.Unknown
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.commons.checkSelfPermissionCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.KClass

/**
 * Singleton that holds the application context, notification manager, rationale resolver and
 * manifest view. Every provider lambda reads these when it is invoked.
 */
@Singleton
internal class RuntimePermissionFactory @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val notificationManager: NotificationManagerCompat,
    private val rationale: RationaleResolver,
    internal val manifest: ManifestPermissions,
) : PermissionFactory {

    // Most families resolve with the same rules:
    //   1. If the manifest doesn't declare all of the family's permissions, its status is Unknown
    //      and its priority Unavailable.
    //   2. Otherwise the family is Granted, or denied for now or permanently depending on
    //      the rationale flags.
    override val providers: Map<KClass<out AndroidPermission>, () -> AndroidPermission> = mapOf(

        RuntimePermission.Phone::class to {
            // Inside each object, ids must be declared before status and priority. Kotlin runs
            // property initializers in order, so moving status above ids would pass an
            // uninitialised set to resolveStatus.
            object : StateKey(), RuntimePermission.Phone {
                /**
                 * Both phone permissions must be declared for the family to get Required. If only
                 * CALL_PHONE is declared, the status is Unknown and the priority Unavailable.
                 */
                override val ids = setOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Required)
            }
        },

        RuntimePermission.Microphone::class to {
            object : StateKey(), RuntimePermission.Microphone {
                override val ids = setOf(Manifest.permission.RECORD_AUDIO)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Required)
            }
        },

        RuntimePermission.Notification::class to {
            object : StateKey(), RuntimePermission.Notification {
                // POST_NOTIFICATIONS was introduced in API 33. Before that the `ids` set is empty,
                // and we resolve the still-meaningful aspect: whether notifications are enabled
                override val ids = when {
                    Build.VERSION.SDK_INT >= 33 -> setOf(Manifest.permission.POST_NOTIFICATIONS)
                    else -> setOf<String>()
                }
                /**
                 * Example: on API 33, with POST_NOTIFICATIONS declared and notifications switched
                 * off, the first two branches fail and resolveDenial decides. On API 30 the same
                 * switch gives DeniedForNow, because the first branch applies only to a non-empty
                 * set.
                 */
                override val status = when {
                    ids.isNotEmpty() && !manifest.declaresAll(ids) -> Unknown
                    // The notification manager, not the permission check, decides Granted. An app
                    // that holds the permission but has notifications disabled still falls through
                    // to a denial.
                    notificationManager.areNotificationsEnabled() -> Granted
                    // Pre-33 notifications can be disabled even though there is no permission to deny
                    ids.isEmpty() -> DeniedForNow
                    else -> resolveDenial(ids)
                }
                // Pre-33 there is no permission to check in the manifest, so the priority stays Recommended
                override val priority: Priority = when {
                    ids.isEmpty() -> Recommended
                    else -> resolvePriority(ids, Recommended)
                }
            }
        },

        RuntimePermission.Contacts::class to {
            object : StateKey(), RuntimePermission.Contacts {
                override val ids = setOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Recommended)
            }
        },

        RuntimePermission.Calendar::class to {
            object : StateKey(), RuntimePermission.Calendar {
                override val ids = setOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Recommended)
            }
        },

        RuntimePermission.Location::class to {
            object : StateKey(), RuntimePermission.Location {
                override val ids = setOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Optional)
            }
        },

        RuntimePermission.Bluetooth::class to {
            object : StateKey(), RuntimePermission.Bluetooth {
                override val ids = when {
                    // The set holds exactly one id on any version. The family resolves from
                    // BLUETOOTH_CONNECT on API 31 and above, and from the legacy BLUETOOTH
                    // permission below that.
                    Build.VERSION.SDK_INT >= 31 -> setOf(Manifest.permission.BLUETOOTH_CONNECT)
                    else -> setOf(@Suppress("DEPRECATION") Manifest.permission.BLUETOOTH)
                }
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Optional)
            }
        },

        RuntimePermission.Camera::class to {
            object : StateKey(), RuntimePermission.Camera {
                override val ids = setOf(Manifest.permission.CAMERA)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Optional)
            }
        },

        RuntimePermission.CallLog::class to {
            object : StateKey(), RuntimePermission.CallLog {
                override val ids = setOf(Manifest.permission.WRITE_CALL_LOG)
                override val status = resolveStatus(ids)
                override val priority = resolvePriority(ids, Optional)
            }
        },

        RuntimePermission.Storage::class to {
            object : StateKey(), RuntimePermission.Storage {
                // From API 33 on these permissions are not used: the family counts as granted
                // but unavailable
                override val ids = setOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                override val status = when {
                    // This Granted skips both the manifest and the permission check, so on API 33
                    // and above this family never reports Unknown or a denial.
                    Build.VERSION.SDK_INT >= 33 -> Granted
                    else -> resolveStatus(ids)
                }
                override val priority = when {
                    Build.VERSION.SDK_INT >= 33 -> Unavailable
                    else -> resolvePriority(ids, Optional)
                }
            }
        },

        RuntimePermission.MediaAccess::class to {
            object : StateKey(), RuntimePermission.MediaAccess {
                // On API 34+ READ_MEDIA_VISUAL_USER_SELECTED is included for partial media access
                override val ids = when {
                    Build.VERSION.SDK_INT >= 34 -> setOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    )
                    Build.VERSION.SDK_INT >= 33 -> setOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                    )
                    else -> setOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // Only the permissions declared in the manifest count, and access is granted when ANY
                // of them holds: selecting individual pictures must not show as a missing permission
                private val declaredIds = ids.filter { manifest.declares(it) }
                /**
                 * Example: on API 34, with all three ids declared and the user allowing only
                 * selected photos, only READ_MEDIA_VISUAL_USER_SELECTED passes the check, and the
                 * family is Granted. resolveDenial receives only declared ids, so an undeclared
                 * permission cannot affect whether the denial is permanent.
                 */
                override val status = when {
                    declaredIds.isEmpty() -> Unknown
                    declaredIds.any { context.checkSelfPermissionCompat(it) } -> Granted
                    else -> resolveDenial(declaredIds.toSet())
                }
                /**
                 * Unlike resolvePriority, declaring only some of the ids is enough for Optional.
                 * The priority is Unavailable only when none of them is declared.
                 */
                override val priority = when {
                    declaredIds.isEmpty() -> Unavailable
                    else -> Optional
                }
            }
        },
    )

    /**
     * The order of checks matters. An empty set is Granted before the manifest is consulted, and
     * an undeclared family is Unknown before the platform is asked. As a result, resolveDenial
     * runs only for declared permissions that the compat check rejects.
     */
    internal fun resolveStatus(ids: Set<String>): Status = when {
        ids.isEmpty() -> Granted
        !manifest.declaresAll(ids) -> Unknown
        context.checkSelfPermissionCompat(*ids.toTypedArray()) -> Granted
        else -> resolveDenial(ids)
    }

    // A denial is permanent only when the rationale is known to be false for every permission
    internal fun resolveDenial(ids: Set<String>): Status = when {
        // The comparison with false also treats a null rationale answer as a for-now denial. For
        // example, with CALL_PHONE giving false and READ_PHONE_STATE giving null, the result is
        // DeniedForNow.
        ids.any { rationale.shouldShowRationale(it) != false } -> DeniedForNow
        else -> DeniedPermanently
    }

    /**
     * Example: Location with only ACCESS_FINE_LOCATION declared returns Unavailable instead of
     * Optional. This matches the Unknown status that resolveStatus gives the same set.
     */
    internal fun resolvePriority(ids: Set<String>, desired: Priority): Priority = when {
        manifest.declaresAll(ids) -> desired
        else -> Unavailable
    }
}
