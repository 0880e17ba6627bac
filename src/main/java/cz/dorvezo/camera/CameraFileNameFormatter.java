package cz.dorvezo.camera;

import androidx.annotation.NonNull;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Names of captured media files: a type prefix and the capture time in the device's time zone,
 * e.g. "IMG_20240131_120000". No extension: callers add the one of the format they write.
 */
public final class CameraFileNameFormatter {
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.US);

    private CameraFileNameFormatter() {
    }

    @NonNull
    public static String getCapturedImageName(@NonNull Instant time) {
        return "IMG_" + stamp(time);
    }

    @NonNull
    public static String getCapturedRecordingName(@NonNull Instant time) {
        return "REC_" + stamp(time);
    }

    private static String stamp(Instant time) {
        return STAMP.format(time.atZone(ZoneId.systemDefault()));
    }
}
