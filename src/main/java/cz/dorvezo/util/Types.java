/*
 * The as*, to* and convertTo methods first pass their argument through unwrap, so a Json wrapper
 * and the plain value it holds are read alike. The as* methods only test the unwrapped value's
 * type and never convert. The get* methods forward unchanged to the matching as* call. The to*
 * methods convert across types, and convertTo picks one of those conversions by the requested
 * class, returning null where none applies.
 */
package cz.dorvezo.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;

/**
 * Reading loosely typed values (form definitions, native attributes, settings strings).
 * Arguments may be {@link Json} values or plain Java values.
 * as*: the value when it has that type, else the default;
 * get*: like as*, for optional attributes;
 * to*: converts (parses strings, prints numbers).
 */
public final class Types {
    private Types() {
    }

    @Nullable
    private static Object unwrap(@Nullable Object value) {
        // A Json wrapper is swapped for its held value; any other value, null included, passes
        // through. So asArray and asDict find a Json.Array or Json.Dict only when getValue yields
        // one.
        return value instanceof Json ? ((Json) value).getValue() : value;
    }

    @NonNull
    public static String getType(@Nullable Object value) {
        // Json values report their type's enum name; plain values report their simple class name,
        // for example "Integer". Null gives "null".
        if (value instanceof Json) return ((Json) value).getType().name();
        return value == null ? "null" : value.getClass().getSimpleName();
    }

    // --- as* ---

    @Nullable
    public static Json.Array asArray(@Nullable Object value) {
        final Object v = unwrap(value);
        return v instanceof Json.Array ? (Json.Array) v : null;
    }

    @Nullable
    public static Json.Dict asDict(@Nullable Object value) {
        final Object v = unwrap(value);
        return v instanceof Json.Dict ? (Json.Dict) v : null;
    }

    @Nullable
    public static String asString(@Nullable Object value) {
        return asString(value, null);
    }

    public static String asString(@Nullable Object value, @Nullable String defaultValue) {
        final Object v = unwrap(value);
        // Any CharSequence is accepted and copied to a String, but nothing is converted, so
        // asString(5) returns the default.
        return v instanceof CharSequence ? v.toString() : defaultValue;
    }

    public static boolean asBool(@Nullable Object value) {
        return asBool(value, false);
    }

    public static boolean asBool(@Nullable Object value, boolean defaultValue) {
        final Object v = unwrap(value);
        // Strings are not parsed: asBool("true") returns the default.
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public static int asInt(@Nullable Object value) {
        return asInt(value, 0);
    }

    public static int asInt(@Nullable Object value, int defaultValue) {
        final Object v = unwrap(value);
        // Any Number is narrowed with intValue, so 3.9 gives 3.
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    // --- get* ---

    @Nullable
    public static String getString(@Nullable Object value) {
        return asString(value, null);
    }

    public static String getString(@Nullable Object value, @Nullable String defaultValue) {
        return asString(value, defaultValue);
    }

    public static boolean getBool(@Nullable Object value) {
        return asBool(value, false);
    }

    public static boolean getBool(@Nullable Object value, boolean defaultValue) {
        return asBool(value, defaultValue);
    }

    public static int getInt(@Nullable Object value, int defaultValue) {
        return asInt(value, defaultValue);
    }

    // --- to* ---

    @Nullable
    public static String toString(@Nullable Object value) {
        return toString(value, null);
    }

    public static String toString(@Nullable Object value, @Nullable String defaultValue) {
        final Object v = unwrap(value);
        if (v == null) return defaultValue;
        // Dicts and arrays are printed with their own toString.
        if (v instanceof Json.Dict || v instanceof Json.Array) return v.toString();
        // Whole finite doubles lose the ".0", so 3.0 prints "3" while 3.5 stays "3.5". Infinity
        // passes the rint test, which is why it is excluded here.
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    /**
     * Booleans as they are; numbers are true when non-zero; strings "true"/"yes"/"on"/"1" and
     * "false"/"no"/"off"/"0" (any case). Anything else gives the default.
     */
    public static boolean toBool(@Nullable Object value, boolean defaultValue) {
        final Object v = unwrap(value);
        if (v instanceof Boolean) return (Boolean) v;
        // Any non-zero number counts as true, so 0.5 is true.
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof CharSequence) {
            // Trimming and ROOT-locale lower-casing make " YES " match "yes", whatever the device
            // locale.
            final String s = v.toString().trim().toLowerCase(java.util.Locale.ROOT);
            switch (s) {
                case "true":
                case "yes":
                case "on":
                case "1":
                    return true;
                case "false":
                case "no":
                case "off":
                case "0":
                    return false;
                default:
                    return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean toBool(@Nullable Object value) {
        return toBool(value, false);
    }

    /**
     * Numbers as int; strings parsed as decimal integers. Null when missing or not a number.
     */
    @Nullable
    public static Integer toInt(@Nullable Object value) {
        final Object v = unwrap(value);
        // Numbers are truncated and booleans map to 1 or 0. Strings must be whole decimal integers
        // after trimming, so "12.5" or "" give null.
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v instanceof CharSequence) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static int toInt(@Nullable Object value, int defaultValue) {
        final Integer result = toInt(value);
        // The default is used only when toInt gives null.
        return result == null ? defaultValue : result;
    }

    /**
     * Converts to String, Boolean, Integer, Long, Double, Json; null when not convertible.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T convertTo(@Nullable Object value, @NonNull Class<T> type) {
        final Object v = unwrap(value);
        // Null stays null whatever type is asked for.
        if (v == null) return null;
        // A value already of the requested type is returned as is. A Json wrapper was stripped
        // above, so asking for Json still goes through Json.of.
        if (type.isInstance(v)) return (T) v;
        if (type == String.class) return (T) toString(v);
        // A Boolean is returned only when both defaults give the same answer, meaning the value
        // was recognised. For "maybe" the two results differ, so the answer is null.
        if (type == Boolean.class) return toBool(v, false) == toBool(v, true) ? (T) Boolean.valueOf(toBool(v, false)) : null;
        if (type == Integer.class) return (T) toInt(v);
        if (type == Long.class) {
            // Non-numbers are parsed from their trimmed toString, so Boolean.TRUE fails the parse
            // and gives null.
            if (v instanceof Number) return (T) Long.valueOf(((Number) v).longValue());
            try {
                return (T) Long.valueOf(Long.parseLong(v.toString().trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type == Double.class) {
            // This works like the Long branch, but strings such as "2.5" parse successfully.
            if (v instanceof Number) return (T) Double.valueOf(((Number) v).doubleValue());
            try {
                return (T) Double.valueOf(Double.parseDouble(v.toString().trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type == Json.class) return (T) Json.of(v);
        // Any other requested class gives null.
        return null;
    }
}
