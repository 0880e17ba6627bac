package cz.dorvezo.android.data.screen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(false ? "false" : null);

  public static final String LIBRARY_PACKAGE_NAME = "cz.dorvezo.android.data.screen";

  public static final String BUILD_TYPE = "release";

  public static final String BUILD_VERSION = "26.1.49";
}
