/*
 * Reaches two LinkProperties methods, getAllRoutes and getNat64Prefix, by reflection. Callers get
 * an empty list or null instead of an error when the platform lacks a method or the call fails.
 * Each Method is looked up once, when the class initializes, and cached in a static field.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.RouteInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class to access some parts of LinkProperties through reflection.
 * When a method is not available, an empty result is returned.
 *
 */
public final class LinkPropertiesReflect {


    private LinkPropertiesReflect() {
        // Should not be instantiated
    }

    /**
     * Returns null rather than throwing when the method is absent; the wrappers below test for
     * that null.
     */
    private static Method getMethod(String name, Class<?>... parameterTypes) {
        try {
            return LinkProperties.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static final Method getAllRoutesMethod = getMethod("getAllRoutes");
    private static final Method getNat64PrefixMethod = getMethod("getNat64Prefix");

    public static List<RouteInfo> getAllRoutes(LinkProperties linkProperties) {
        if (getAllRoutesMethod == null) {
            return new ArrayList<>();
        }

        try {
            // The result is cast unchecked to List<RouteInfo>. Any failure of invoke, including a
            // null argument, yields a fresh empty list.
            return (List<RouteInfo>) getAllRoutesMethod.invoke(linkProperties);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    public static IpPrefix getNat64Prefix(LinkProperties linkProperties) {
        if (getNat64PrefixMethod == null) {
            return null;
        }

        try {
            // Null covers three cases: the method is absent, invoke failed, or the method itself
            // returned null.
            return (IpPrefix) getNat64PrefixMethod.invoke(linkProperties);
        } catch (Throwable e) {
            return null;
        }
    }
}
