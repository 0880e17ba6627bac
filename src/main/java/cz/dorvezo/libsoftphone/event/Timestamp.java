/*
 * Wraps a millisecond count from the engine and converts it to and from Date, Instant and the
 * system clock. Ordering, equality and hashing all use that single value, so timestamps with the
 * same value compare as equal and work as map keys.
 */
package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

import java.time.Instant;
import java.util.Date;

/**
 * Point in time as stored by the engine's event history. The value counts milliseconds since the
 * Unix epoch.
 */
public final class Timestamp implements Comparable<Timestamp> {

    @JNI
    public final long value;

    @JNI
    public Timestamp(long value) {
        this.value = value;
    }

    @NonNull
    public static Timestamp fromMilliseconds(long milliseconds) {
        return new Timestamp(milliseconds);
    }

    @NonNull
    public static Timestamp fromDate(@NonNull Date date) {
        // Date.getTime already returns epoch milliseconds, so the value needs no conversion.
        return new Timestamp(date.getTime());
    }

    @NonNull
    public static Timestamp now() {
        // Reads the wall clock, so a later call can yield a smaller value if the device time is
        // changed.
        return new Timestamp(System.currentTimeMillis());
    }

    public long toMilliseconds() {
        return value;
    }

    @NonNull
    public Date toDate() {
        return new Date(value);
    }

    @NonNull
    public Instant toInstant() {
        return Instant.ofEpochMilli(value);
    }

    @Override
    public int compareTo(@NonNull Timestamp other) {
        // Long.compare gives the right sign for any two values, even far-apart ones such as
        // Long.MIN_VALUE against 1, where a subtraction would overflow.
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        // Since this matches compareTo, timestamps that are equal here always compare as 0.
        return o instanceof Timestamp && ((Timestamp) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @NonNull
    @Override
    public String toString() {
        return "Timestamp{" + value + "}";
    }
}
