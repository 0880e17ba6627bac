/*
 * A non-instantiable holder whose static @JNI-annotated method returns a fixed library version
 * string.
 */
package cz.dorvezo.config;

import cz.dorvezo.ali.JNI;

/**
 * Wraps values from Libsoftphones BuildConfig
 */
public class LibsoftphoneBuildConfig {

    private LibsoftphoneBuildConfig() { }

    @JNI
    public static String getLibraryVersion() {
        return "25.3.34+git.5351.48ca2a8";
    }

}
