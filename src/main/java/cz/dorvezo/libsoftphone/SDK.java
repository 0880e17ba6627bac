package cz.dorvezo.libsoftphone;

import cz.dorvezo.ali.JNI;

/**
 * Facts about the loaded native engine. The engine writes these fields when its library is
 * loaded; before that they hold their defaults.
 */
public final class SDK {

    private SDK() {
    }

    /**
     * Build number of the engine.
     */
    @JNI
    public static int build;

    /**
     * Whether the engine is a debug build.
     */
    @JNI
    public static boolean debug;

    /**
     * CPU variant the engine was built for.
     */
    @JNI
    public static String cpuVersion = "";

    /**
     * Whether the engine supports more than one account.
     */
    @JNI
    public static boolean multipleAccountsEnabled;
}
