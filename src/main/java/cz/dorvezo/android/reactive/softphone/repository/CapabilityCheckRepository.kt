package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.capabilities.Audio
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CallIntegration
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Camera
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheck
import cz.dorvezo.android.reactive.softphone.repository.capabilities.CapabilityCheckGroup
import cz.dorvezo.android.reactive.softphone.repository.capabilities.FileSystem
import cz.dorvezo.android.reactive.softphone.repository.capabilities.GooglePlayServices
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Notification
import cz.dorvezo.android.reactive.softphone.repository.capabilities.Vibration
import kotlin.reflect.KClass

/**
 * A device capabilities repository providing API which lists all compiled capabilities for the repository.
 *
 * Use [query] with respective capability [cls] classes to access the underlying [CapabilityCheck] object.
 *
 * @see [CapabilityCheckGroup] for means of querying capabilities from groups of compiled capabilities.
 */
interface CapabilityCheckRepository {

    /**
     * List of all compiled capabilities.
     */
    val allCapabilityChecks: List<CapabilityCheck>

    /**
     * Queries for a single capability check by its class.
     */
    fun query(cls: KClass<out CapabilityCheck>): CapabilityCheck

    /**
     * Queries for multiple capability checks by their class.
     */
    fun query(vararg cls: KClass<out CapabilityCheck>): List<CapabilityCheck>

    /**
     * Android GooglePlayServices capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            GooglePlayServices.Firebase::class,
            GooglePlayServices.MlKit::class,
        ]
    )
    /**
     * A group declares no members of its own. Its content is only the checks array of its Group
     * annotation, so adding a check to a feature means adding its class to that array.
     */
    interface GooglePlayServicesGroup : CapabilityCheckGroup

    /**
     * Android Audio capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            Audio.Record::class,
            Audio.PlaySound::class,
        ]
    )
    /**
     * Recording and playback are separate checks. A caller that needs only one can query that
     * class directly.
     */
    interface AudioGroup : CapabilityCheckGroup

    /**
     * Android Camera capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            Camera.ImageCapture::class,
            Camera.VideoCapture::class,
        ]
    )
    /**
     * Image and video capture are checked separately, matching captureImage and captureVideo on
     * the camera session.
     */
    interface CameraGroup : CapabilityCheckGroup

    /**
     * Android Notification capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            Notification.PushNotification::class,
            Notification.DisplayNotification::class,
        ]
    )
    /**
     * Push and display notification are separate checks within one group.
     */
    interface NotificationGroup : CapabilityCheckGroup

    /**
     * Android Vibration capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(checks = [Vibration.Vibrate::class])
    interface VibrationGroup : CapabilityCheckGroup

    /**
     * Android CallIntegration capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            CallIntegration.PlaceCall::class,
            CallIntegration.CallingAccount::class,
        ]
    )
    /**
     * Placing calls and the calling account are separate checks.
     */
    interface CallIntegrationGroup : CapabilityCheckGroup

    /**
     * Android FileSystem capabilities grouped by a feature.
     */
    @CapabilityCheckGroup.Group(
        checks = [
            FileSystem.ReadExternalStorage::class,
            FileSystem.WriteExternalStorage::class,
        ]
    )
    /**
     * Reading and writing external storage are separate checks.
     */
    interface FileSystemGroup : CapabilityCheckGroup
}
