/*
 * Exposes the detected device manufacturer, a set of per-manufacturer quirk answers (each returned
 * as its own type), and two ways to test which manufacturer it is.
 */
package cz.dorvezo.libsoftphone.internal.oem;

public interface OEMWrapper {
    OEM getOem();

    DeviceModifications getDeviceModifications();

    NeedsDelayedAudioRouteRegistration needsDelayedAudioRouteRegistration();

    SupportsMediaStoreIsPendingFlag supportsMediaStoreIsPending();

    NeedsSpecialPermissionForOverlays needsSpecialPermissionForOverlays();

    HasBrokenCallStyleNotificationFullscreenIntentValidation hasBrokenCallStyleNotificationFullscreenIntentValidation();

    /**
     * One can use the other oemIs(OEM) for common OEMs
     */
    boolean oemIs(String manufacturer);

    boolean oemIs(OEM oem);
}
