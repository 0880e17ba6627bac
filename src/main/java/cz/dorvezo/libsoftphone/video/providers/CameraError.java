package cz.dorvezo.libsoftphone.video.providers;

/**
 * A camera capture error with how bad it is: FAILURE is final, ACCESS_REVOKED means another user
 * took the camera away and capture may come back later.
 */
record CameraError(Severity severity, String message) {
    enum Severity {
        FAILURE,
        ACCESS_REVOKED,
    }
}
