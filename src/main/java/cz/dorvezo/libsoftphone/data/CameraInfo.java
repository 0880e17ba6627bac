/*
 * Describes a camera the engine can use for outgoing video, filled in field by field after the
 * no-argument constructor. Rotation turns any degree value into the nearest quarter turn, and
 * equality and hashing depend on id alone.
 */
package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.Objects;

/**
 * A camera that can feed outgoing video, as reported to the engine.
 */
public class CameraInfo {

    public enum Position {
        Unknown,
        Front,
        Back
    }

    /**
     * Sensor orientation relative to the device's natural orientation.
     */
    public enum Rotation {
        Rotate_0(0),
        Rotate_90(90),
        Rotate_180(180),
        Rotate_270(270);

        public final int degrees;

        Rotation(int degrees) {
            this.degrees = degrees;
        }

        /**
         * @return the rotation nearest to the given degrees; null or unknown gives Rotate_0.
         */
        @NonNull
        public static Rotation fromDegrees(@Nullable Integer degrees) {
            if (degrees == null) {
                return Rotate_0;
            }
            // Rounds to the nearest multiple of 90 and folds it into 0..359. For example, 100
            // gives 1.11, which rounds to 1 and becomes 90; -100 gives -90, which becomes 270; 315
            // gives 3.5, which rounds to 4 and folds from 360 to 0.
            final int normalized = ((Math.round(degrees / 90f) * 90) % 360 + 360) % 360;
            for (Rotation rotation : values()) {
                if (rotation.degrees == normalized) {
                    return rotation;
                }
            }
            return Rotate_0;
        }
    }

    @JNI
    public String id;
    @JNI
    public String name;
    @JNI
    public Position position = Position.Unknown;
    @JNI
    public Rotation orientation = Rotation.Rotate_0;
    @JNI
    public boolean hasFlash;
    @JNI
    public boolean hasTorch;

    @JNI
    public CameraInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraInfo)) return false;
        // Cameras with equal ids are equal even when their name or position differ, and two null
        // ids also match.
        return Objects.equals(id, ((CameraInfo) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraInfo{" + id + ", " + name + ", " + position + ", " + orientation + "}";
    }
}
