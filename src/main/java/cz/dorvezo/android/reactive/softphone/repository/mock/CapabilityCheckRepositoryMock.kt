/*
 * Answers capability-check queries with checks built by reflection that wait a random time and
 * return a random result. A query first looks for a CapabilityCheckGroup.Group annotation on the
 * requested class. If it has one, the classes the annotation lists are resolved recursively and
 * wrapped in a group that runs them in order. Otherwise the private factory instantiates all of
 * its nested classes and picks the one implementing the requested class. Each of those nested
 * classes delegates to its own CapabilityCheckImpl, and nothing is cached between calls.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Audio
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CallIntegration
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Camera
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup
import cz.dorvezo.android.reactive.softphone.repository.capabilities.FileSystem
import cz.dorvezo.android.reactive.softphone.repository.capabilities.GooglePlayServices
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Notification
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Vibration
import cz.dorvezo.android.reactive.softphone.repository.capabilities.factory.CapabilityCheckFactory
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

open class CapabilityCheckRepositoryMock @Inject constructor() : CapabilityCheckRepository {
    /**
     * Holds no state of its own, so sharing one instance across every query does not couple their
     * results.
     */
    private val factory: CapabilityCheckFactory = CapabilityCheckFactoryMock()

    /**
     * Each read returns new instances, one per nested class of the factory, so two reads never
     * share objects. Group checks never appear here, because the factory has no nested group
     * class.
     */
    override val allCapabilityChecks: List<CapabilityCheck> get() {
        return factory.createAll()
    }

    override fun query(cls: KClass<out CapabilityCheck>): CapabilityCheck {
        return create(cls)
    }

    /**
     * Results keep the argument order. A repeated class yields separate instances, and no
     * arguments yield an empty list.
     */
    override fun query(vararg cls: KClass<out CapabilityCheck>): List<CapabilityCheck> {
        return cls.map(::query)
    }

    private fun create(cls: KClass<out CapabilityCheck>): CapabilityCheck {
        // Testing for the annotation first means a group class is built from its members and never
        // looked up in the factory.
        return if (isGroup(cls)) {
            createGroup(cls)
        } else {
            createCheck(cls)
        }
    }

    private fun createCheck(cls: KClass<out CapabilityCheck>): CapabilityCheck {
        // Throws IllegalStateException when no nested class of the factory implements cls.
        return checkNotNull(factory.create(cls))
    }

    private fun createGroup(cls: KClass<out CapabilityCheck>): CapabilityCheckGroupImpl {
        return CapabilityCheckGroupImpl(createGroupChecks(cls))
    }

    private fun isGroup(cls: KClass<out CapabilityCheck>): Boolean {
        return cls.annotations.filterIsInstance<CapabilityCheckGroup.Group>().isNotEmpty()
    }

    private fun createGroupChecks(cls: KClass<out CapabilityCheck>): List<CapabilityCheck> {
        // Reached only after isGroup found an annotation, so first() has an element. Dropping cls
        // stops a group that lists itself from recursing on that entry, while other listed groups
        // recurse through create. For example, a group listing itself, PlaySound and Record
        // becomes a group of two checks.
        return cls.annotations
            .filterIsInstance<CapabilityCheckGroup.Group>()
            .first()
            .checks
            .filter { it != cls }
            .map { create(it) }
    }

    private class CapabilityCheckGroupImpl(
        override val checks: List<CapabilityCheck>,
    ) : CapabilityCheckGroup {
        // Returns the first failing result, or success when no check fails.
        override suspend fun run(): CapabilityCheck.Result {
            // Members run one after another, so the group's run time is the sum of their delays.
            checks.forEach {
                val result = it.run()
                if (result.isFailure) {
                    return result
                }
            }
            return CapabilityCheck.Result.Success
        }
    }

    private class CapabilityCheckFactoryMock : CapabilityCheckFactory {
        override fun create(cls: KClass<out CapabilityCheck>): CapabilityCheck? {
            // Builds a fresh instance of every nested class on each lookup and takes the one that
            // implements cls. Returns null when none matches.
            return createAll().find { cls.isInstance(it) }
        }

        // Instantiates every nested check class below via reflection.
        override fun createAll(): List<CapabilityCheck> {
            // createInstance needs a constructor without arguments, which each nested class below
            // has. A nested class that is not a CapabilityCheck would make the cast throw
            // ClassCastException.
            return this::class.nestedClasses.map { it.createInstance() as CapabilityCheck }
        }

        /**
         * Each class delegates every member to a fresh CapabilityCheckImpl, so a new check only
         * needs an interface that CapabilityCheckImpl also implements.
         */
        class NotificationImpl : Notification.DisplayNotification by CapabilityCheckImpl()
        class PushNotificationImpl : Notification.PushNotification by CapabilityCheckImpl()
        class PlaySoundImpl : Audio.PlaySound by CapabilityCheckImpl()
        class RecordImpl : Audio.Record by CapabilityCheckImpl()
        class VibrateImpl : Vibration.Vibrate by CapabilityCheckImpl()
        class ImageCaptureImpl : Camera.ImageCapture by CapabilityCheckImpl()
        class VideoCaptureImpl : Camera.VideoCapture by CapabilityCheckImpl()
        class FileSystemReadImpl : FileSystem.ReadExternalStorage by CapabilityCheckImpl()
        class FileSystemWriteImpl : FileSystem.WriteExternalStorage by CapabilityCheckImpl()
        class CallingAccountImpl : CallIntegration.CallingAccount by CapabilityCheckImpl()
        class PlaceCallImpl : CallIntegration.PlaceCall by CapabilityCheckImpl()
        class FirebaseImpl : GooglePlayServices.Firebase by CapabilityCheckImpl()
        class MlKitImpl : GooglePlayServices.MlKit by CapabilityCheckImpl()
    }

    /**
     * Implements every check interface so that this one class can serve as the delegate for each
     * nested class of the factory.
     */
    private class CapabilityCheckImpl :
        Notification.DisplayNotification,
        Notification.PushNotification,
        Audio.PlaySound,
        Audio.Record,
        Vibration.Vibrate,
        Camera.ImageCapture,
        Camera.VideoCapture,
        FileSystem.ReadExternalStorage,
        FileSystem.WriteExternalStorage,
        CallIntegration.CallingAccount,
        CallIntegration.PlaceCall,
        GooglePlayServices.Firebase,
        GooglePlayServices.MlKit {
        override suspend fun run(): CapabilityCheck.Result {
            // Suspends for 500 to 5000 milliseconds, both ends inclusive, before choosing the
            // result.
            delay((500..5000).random().toLong())
            return getResult()
        }

        private fun getResult(): CapabilityCheck.Result {
            // Success, Unverifiable and Failure are each picked with a one-in-three chance. The
            // severity and reason are drawn even when Failure is not picked.
            return listOf(
                CapabilityCheck.Result.Success,
                CapabilityCheck.Result.Unverifiable,
                CapabilityCheck.Result.Failure(getSeverity(), getFailureReason()),
            ).random()
        }

        private fun getSeverity(): CapabilityCheck.Result.Severity {
            return CapabilityCheck.Result.Severity.values().random()
        }

        private fun getFailureReason(): CapabilityCheck.Result.FailureReason {
            return listOf<CapabilityCheck.Result.FailureReason>(
                Audio.DeviceMicUnavailable,
                Audio.RingerMuted,
                Camera.DeviceCameraUnavailable,
                CallIntegration.CallsUnsupported,
                FileSystem.InsufficientSpace(0),
                Notification.NotificationsDisabled,
                Vibration.VibrationDisabled,
                GooglePlayServices.GooglePlayServicesUnavailable,
                CapabilityCheck.Result.MissingPermission(DummyPermission::class),
                CapabilityCheck.Result.Undetermined,
            ).random()
        }

        /**
         * Supplies the class passed to MissingPermission, reporting status Unknown and priority
         * Required.
         */
        object DummyPermission : AndroidPermission {
            override val status = AndroidPermission.Status.Unknown
            override val priority = AndroidPermission.Priority.Required
        }
    }
}
