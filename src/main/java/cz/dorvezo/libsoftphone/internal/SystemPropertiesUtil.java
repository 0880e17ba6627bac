package cz.dorvezo.libsoftphone.internal;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Reads Android system properties through reflection on android.os.SystemProperties. Every class
 * and method is looked up once at class initialization. Whatever is absent becomes null, so the
 * accessors fall back to other paths or to the default instead of throwing.
 */
public final class SystemPropertiesUtil {

    private static final Class<?> SYSTEM_PROPERTIES_HANDLE = getClass("android.os.SystemProperties$Handle");
    private static final Method SYSTEM_PROPERTIES_HANDLE_GET = getMethod(SYSTEM_PROPERTIES_HANDLE, "get");
    private static final Method SYSTEM_PROPERTIES_HANDLE_GET_INT = getMethod(SYSTEM_PROPERTIES_HANDLE, "getInt", int.class);
    private static final Method SYSTEM_PROPERTIES_HANDLE_GET_LONG = getMethod(SYSTEM_PROPERTIES_HANDLE, "getLong", long.class);
    private static final Method SYSTEM_PROPERTIES_HANDLE_GET_BOOLEAN = getMethod(SYSTEM_PROPERTIES_HANDLE, "getBoolean", boolean.class);

    private static final Class<?> SYSTEM_PROPERTIES = getClass("android.os.SystemProperties");
    private static final Method SYSTEM_PROPERTIES_FIND = getMethod(SYSTEM_PROPERTIES, "find", String.class);
    private static final Method SYSTEM_PROPERTIES_ADD_CHANGE_CALLBACK = getMethod(SYSTEM_PROPERTIES, "addChangeCallback", Runnable.class);
    private static final Method SYSTEM_PROPERTIES_GET = getMethod(SYSTEM_PROPERTIES, "get", String.class);
    private static final Method SYSTEM_PROPERTIES_GET_DEFAULT = getMethod(SYSTEM_PROPERTIES, "get", String.class, String.class);
    private static final Method SYSTEM_PROPERTIES_GET_INT_DEFAULT = getMethod(SYSTEM_PROPERTIES, "getInt", String.class, int.class);
    private static final Method SYSTEM_PROPERTIES_GET_LONG_DEFAULT = getMethod(SYSTEM_PROPERTIES, "getLong", String.class, long.class);
    private static final Method SYSTEM_PROPERTIES_GET_BOOLEAN_DEFAULT = getMethod(SYSTEM_PROPERTIES, "getBoolean", String.class, boolean.class);

    /**
     * The type picks both the reflected getter and how getPropDirectly parses the raw string.
     */
    private enum ResolvingType {
        String, Int, Long, Bool
    }

    /**
     * This returns null instead of throwing, so a missing class never fails static initialization.
     */
    private static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        // Accepting a null class lets lookups on a missing class chain through to null.
        if (clazz == null || methodName == null) {
            return null;
        }
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private SystemPropertiesUtil() {}

    /**
     * This is the minimum for any lookup: the class plus its single-argument get. It also gates
     * addChangeCallback.
     */
    private static boolean isReflectionPossible() {
        return SYSTEM_PROPERTIES != null && SYSTEM_PROPERTIES_GET != null;
    }

    private static boolean isResolvingThroughHandlePossible(ResolvingType resolvingType) {
        if (!isReflectionPossible()) {
            return false;
        }

        if (SYSTEM_PROPERTIES_HANDLE == null || SYSTEM_PROPERTIES_FIND == null) {
            return false;
        }

        switch (resolvingType) {
            // Reached only if a ResolvingType constant is added without a matching case here.
            default:
                throw new IllegalStateException("Impossible state");
            case String:
                return SYSTEM_PROPERTIES_HANDLE_GET != null;
            case Int:
                return SYSTEM_PROPERTIES_HANDLE_GET_INT != null;
            case Long:
                return SYSTEM_PROPERTIES_HANDLE_GET_LONG != null;
            case Bool:
                return SYSTEM_PROPERTIES_HANDLE_GET_BOOLEAN != null;
        }
    }

    private static boolean isResolvingThroughDefaultPossible(ResolvingType resolvingType) {
        if (!isReflectionPossible()) {
            return false;
        }

        switch (resolvingType) {
            default:
                throw new IllegalStateException("Impossible state");
            case String:
                return SYSTEM_PROPERTIES_GET_DEFAULT != null;
            case Int:
                return SYSTEM_PROPERTIES_GET_INT_DEFAULT != null;
            case Long:
                return SYSTEM_PROPERTIES_GET_LONG_DEFAULT != null;
            case Bool:
                return SYSTEM_PROPERTIES_GET_BOOLEAN_DEFAULT != null;
        }
    }

    /**
     * Returns null when this path is unavailable, but getProp calls it only after the same check.
     * A property that find cannot locate yields the default without being read.
     */
    private static Object getPropThroughHandle(ResolvingType resolvingType, String key, Object defaultValue) {
        if (!isResolvingThroughHandlePossible(resolvingType)) {
            return null;
        }
        try {
            Object handle = SYSTEM_PROPERTIES_FIND.invoke(SYSTEM_PROPERTIES, key);
            if (handle == null) {
                return defaultValue;
            }

            switch (resolvingType) {
                case String:
                    return SYSTEM_PROPERTIES_HANDLE_GET.invoke(handle);
                case Int:
                    return SYSTEM_PROPERTIES_HANDLE_GET_INT.invoke(handle, defaultValue);
                case Long:
                    return SYSTEM_PROPERTIES_HANDLE_GET_LONG.invoke(handle, defaultValue);
                case Bool:
                    return SYSTEM_PROPERTIES_HANDLE_GET_BOOLEAN.invoke(handle, defaultValue);
            }
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            // swallow exceptions thrown by invoke
        }
        // Any invoke failure falls through to the default.
        return defaultValue;
    }

    /**
     * Returns null when this path is unavailable. Otherwise the platform getter applies the
     * default itself.
     */
    private static Object getPropThroughDefault(ResolvingType resolvingType, String key, Object defaultValue) {
        if (!isResolvingThroughDefaultPossible(resolvingType)) {
            return null;
        }
        try {
            switch (resolvingType) {
                case String:
                    return SYSTEM_PROPERTIES_GET_DEFAULT.invoke(SYSTEM_PROPERTIES, key, defaultValue);
                case Int:
                    return SYSTEM_PROPERTIES_GET_INT_DEFAULT.invoke(SYSTEM_PROPERTIES, key, defaultValue);
                case Long:
                    return SYSTEM_PROPERTIES_GET_LONG_DEFAULT.invoke(SYSTEM_PROPERTIES, key, defaultValue);
                case Bool:
                    return SYSTEM_PROPERTIES_GET_BOOLEAN_DEFAULT.invoke(SYSTEM_PROPERTIES, key, defaultValue);
            }
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            // swallow exceptions thrown by invoke
        }

        return defaultValue;
    }

    /**
     * Empty, missing or unparsable values give the default. For example, Int with "42" gives 42,
     * and Int with "abc" gives the default. Boolean.parseBoolean never throws, so any text other
     * than "true" in any case gives false rather than the default.
     */
    private static Object getPropDirectly(ResolvingType resolvingType, String key, Object defaultValue) {
        if (!isReflectionPossible()) {
            return null;
        }
        try {
            String value = (String) SYSTEM_PROPERTIES_GET.invoke(SYSTEM_PROPERTIES, key);
            if (!TextUtils.isEmpty(value)) {
                if (resolvingType == ResolvingType.String) {
                    return value;
                }

                try {
                    switch (resolvingType) {
                        case Long:
                            return Long.parseLong(value);
                        case Bool:
                            return Boolean.parseBoolean(value);
                        case Int:
                            return Integer.parseInt(value);
                    }
                } catch (NumberFormatException ignored) {
                    // swallow exceptions thrown by parse
                }
            }
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            // swallow exceptions thrown by invoke
        }

        return defaultValue;
    }

    /**
     * The paths are tried in order: handle, then typed getter with a default, then raw string
     * parsing. If reflection is unavailable, the default is returned. A null type or key throws
     * before any lookup, while a null default is allowed.
     */
    private static Object getProp(ResolvingType resolvingType, String key, Object defaultValue) {
        Objects.requireNonNull(resolvingType, "resolvingType is null");
        // The message says "name" but refers to the key.
        Objects.requireNonNull(key, "name is null");

        // Typed platform getters take primitives, so a null default goes to raw string parsing.
        boolean defaultUsable = defaultValue != null || resolvingType == ResolvingType.String;
        if (defaultUsable && isResolvingThroughHandlePossible(resolvingType)) {
            return getPropThroughHandle(resolvingType, key, defaultValue);
        }
        if (defaultUsable && isResolvingThroughDefaultPossible(resolvingType)) {
            return getPropThroughDefault(resolvingType, key, defaultValue);
        }
        if (isReflectionPossible()) {
            return getPropDirectly(resolvingType, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Add system property change callback if possible
     *
     * @param callback callback to invoke on system property change
     */
    public static void addChangeCallback(Runnable callback) {
        // This does nothing when reflection is unavailable. Invoke failures are ignored, so the
        // caller is never told whether registration happened.
        if (isReflectionPossible()) {
            try {
                SYSTEM_PROPERTIES_ADD_CHANGE_CALLBACK.invoke(SYSTEM_PROPERTIES, callback);
            } catch (IllegalAccessException | InvocationTargetException ignored) {
                // swallow exceptions thrown by invoke
            }
        }
    }

    /**
     * Return value of system property as string if possible, otherwise return default value
     *
     * @param key          property key
     * @param defaultValue default value to be used if the property does not exist
     * @return property value or default value
     */
    public static String getString(String key, String defaultValue) {
        // This can return null when the default is null and the property is absent.
        return (String) getProp(ResolvingType.String, key, defaultValue);
    }

    /**
     * Return value of system property as integer if possible, otherwise return default value
     *
     * @param key          property key
     * @param defaultValue default value to be used if the property does not exist, or is not an integer
     * @return property value or default value
     */
    public static Integer getInt(String key, Integer defaultValue) {
        return (Integer) getProp(ResolvingType.Int, key, defaultValue);
    }

    /**
     * Return value of system property as long if possible, otherwise return default value
     *
     * @param key          property key
     * @param defaultValue default value to be used if the property does not exist, or is not a long
     * @return property value or default value
     */
    public static Long getLong(String key, Long defaultValue) {
        return (Long) getProp(ResolvingType.Long, key, defaultValue);
    }

    /**
     * Return value of system property as boolean if possible, otherwise return default value
     *
     * @param key          property key
     * @param defaultValue default value to be used if the property does not exist, or is not a boolean
     * @return property value or default value
     */
    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return (Boolean) getProp(ResolvingType.Bool, key, defaultValue);
    }
}
