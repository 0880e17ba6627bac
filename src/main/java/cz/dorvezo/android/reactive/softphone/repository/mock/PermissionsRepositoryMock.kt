/*
 * Builds eighteen permission entries once per repository instance, each with a randomly drawn
 * status, and publishes one resolver through a state flow. Each time the resolver is invoked it
 * makes a new Query over those same entries. The Query looks entries up by type or lists them all,
 * and records what it returned so that iterating it yields those entries in first-returned order.
 * Statuses stay fixed for the life of the instance, so every query from it sees the same values.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Intent
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.IntentPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.OEMPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import javax.inject.Inject
import kotlin.random.Random
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Mock repository serving a fixed catalogue of permissions, each with a random status, sorted by
 * descending priority weight. Every resolver call hands out a fresh [Query] over that catalogue.
 */
class PermissionsRepositoryMock @Inject constructor() : PermissionsRepository {
    /**
     * Built once during construction and never rebuilt, so every query from this instance sees the
     * same statuses and the same order.
     */
    private val catalogue: List<AndroidPermission> = createAll()

    /**
     * The value is set once here and only the read-only StateFlow type is exposed, so this class
     * never replaces the resolver; the lambda reads catalogue only when the resolver is invoked.
     */
    override val permissions: StateFlow<PermissionsRepository.PermissionResolver> = MutableStateFlow(
        PermissionsRepository.PermissionResolver { Query(catalogue) }
    )

    /**
     * sortedByDescending is stable, so entries of equal weight keep the order written here; for
     * example, the Recommended entries stay notification, contacts, calendar, alarm, then battery
     * optimization relative to each other.
     */
    private fun createAll(): List<AndroidPermission> = listOf(
        MockMicrophone(randomStatus()),
        MockPhone(randomStatus()),
        MockNotification(randomStatus()),
        MockContacts(randomStatus()),
        MockCalendar(randomStatus()),
        MockLocation(randomStatus()),
        MockBluetooth(randomStatus()),
        MockCamera(randomStatus()),
        MockCallLog(randomStatus()),
        MockStorage(randomStatus()),
        MockMediaAccess(randomStatus()),
        MockAlarm(randomStatus()),
        MockIgnoreBatteryOptimization(randomStatus()),
        MockBatterySaver(randomStatus()),
        MockDnd(randomStatus()),
        MockCallingAccount(randomStatus()),
        MockXiaomiFullscreen(randomStatus()),
        MockXiaomiAutostart(randomStatus())
    ).sortedByDescending { it.priority.weight }

    /**
     * Each call draws independently and uniformly from all Status entries, so any mix of statuses
     * across the eighteen entries can occur, including all of them being the same.
     */
    private fun randomStatus(): AndroidPermission.Status =
        AndroidPermission.Status.entries.random(Random.Default)

    /**
     * Only status is a constructor property, so for this and every entry below, data-class
     * equality and hashing compare status alone; the priority, ids and intent set in the body play
     * no part.
     */
    private data class MockMicrophone(override val status: AndroidPermission.Status) : RuntimePermission.Microphone {
        override val priority = AndroidPermission.Priority.Required
        override val ids = setOf("android.permission.RECORD_AUDIO")
    }

    private data class MockPhone(override val status: AndroidPermission.Status) : RuntimePermission.Phone {
        override val priority = AndroidPermission.Priority.Required
        override val ids = setOf("android.permission.CALL_PHONE")
    }

    private data class MockNotification(override val status: AndroidPermission.Status) : RuntimePermission.Notification {
        override val priority = AndroidPermission.Priority.Recommended
        override val ids = setOf("android.permission.POST_NOTIFICATIONS")
    }

    private data class MockContacts(override val status: AndroidPermission.Status) : RuntimePermission.Contacts {
        override val priority = AndroidPermission.Priority.Recommended
        override val ids = setOf("android.permission.READ_CONTACTS")
    }

    private data class MockCalendar(override val status: AndroidPermission.Status) : RuntimePermission.Calendar {
        override val priority = AndroidPermission.Priority.Recommended
        override val ids = setOf("android.permission.READ_CALENDAR")
    }

    private data class MockLocation(override val status: AndroidPermission.Status) : RuntimePermission.Location {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.ACCESS_FINE_LOCATION")
    }

    private data class MockBluetooth(override val status: AndroidPermission.Status) : RuntimePermission.Bluetooth {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.BLUETOOTH")
    }

    private data class MockCamera(override val status: AndroidPermission.Status) : RuntimePermission.Camera {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.CAMERA")
    }

    private data class MockCallLog(override val status: AndroidPermission.Status) : RuntimePermission.CallLog {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.WRITE_CALL_LOG")
    }

    private data class MockStorage(override val status: AndroidPermission.Status) : RuntimePermission.Storage {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.READ_EXTERNAL_STORAGE")
    }

    private data class MockMediaAccess(override val status: AndroidPermission.Status) : RuntimePermission.MediaAccess {
        override val priority = AndroidPermission.Priority.Optional
        override val ids = setOf("android.permission.READ_MEDIA_IMAGES")
    }

    /**
     * Intent-based entries carry an Intent built from an action string alone, with no component or
     * data set.
     */
    private data class MockAlarm(override val status: AndroidPermission.Status) : IntentPermission.Alarm {
        override val priority = AndroidPermission.Priority.Recommended
        override val intent = Intent("MOCK_ALARM")
    }

    private data class MockIgnoreBatteryOptimization(override val status: AndroidPermission.Status) : IntentPermission.IgnoreBatteryOptimization {
        override val priority = AndroidPermission.Priority.Recommended
        override val intent = Intent("MOCK_IGNORE_BATTERY_OPTIMIZATION")
    }

    private data class MockBatterySaver(override val status: AndroidPermission.Status) : IntentPermission.BatterySaver {
        override val priority = AndroidPermission.Priority.Optional
        override val intent = Intent("MOCK_BATTERY_SAVER")
    }

    private data class MockDnd(override val status: AndroidPermission.Status) : IntentPermission.Dnd {
        override val priority = AndroidPermission.Priority.Optional
        override val intent = Intent("MOCK_DND")
    }

    private data class MockCallingAccount(override val status: AndroidPermission.Status) : IntentPermission.CallingAccount {
        override val priority = AndroidPermission.Priority.Optional
        override val intent = Intent("MOCK_CALLING_ACCOUNT")
    }

    private data class MockXiaomiFullscreen(override val status: AndroidPermission.Status) : OEMPermission.XiaomiFullscreen {
        override val priority = AndroidPermission.Priority.Optional
        override val intent = Intent("MOCK_XIAOMI_FULLSCREEN")
    }

    private data class MockXiaomiAutostart(override val status: AndroidPermission.Status) : OEMPermission.XiaomiAutostart {
        override val priority = AndroidPermission.Priority.Optional
        override val intent = Intent("MOCK_XIAOMI_AUTOSTART")
    }

    /**
     * resolved holds each entry once, in the order it was first returned. Iteration walks
     * resolved, not the catalogue, so a new query yields nothing until of or all is called.
     */
    private class Query(private val catalogue: List<AndroidPermission>) : PermissionsRepository.PermissionQuery {
        private val resolved = LinkedHashSet<AndroidPermission>()
        override operator fun iterator(): Iterator<AndroidPermission> = resolved.iterator()

        /**
         * Returns the first catalogue entry that is an instance of cls, so a broad type such as
         * RuntimePermission::class gets the highest-weight match. Throws IllegalStateException
         * when nothing matches; the unchecked cast holds because isInstance already passed.
         * Calling of twice with the same class still leaves one entry in resolved.
         */
        override fun <T : AndroidPermission> of(cls: KClass<T>): T = checkNotNull(
            catalogue.firstOrNull { cls.isInstance(it) }
        ) { "Mock has no permission for $cls" }.also { resolved += it }.run { this as T }

        /**
         * Returns this same query, so calls can be chained. A second all(), or an all() after any
         * of(), throws IllegalStateException. An of() after all() adds nothing, because every
         * entry is already present.
         */
        override fun all(): PermissionsRepository.PermissionQuery = apply {
            // Listing the whole catalogue is only allowed on a fresh query.
            check(resolved.isEmpty()) { "all() lists the catalogue, so nothing may be resolved before it" }
            // Entries go in catalogue order, that is by descending priority weight, and this
            // becomes the iteration order.
            resolved += catalogue
        }
    }
}
