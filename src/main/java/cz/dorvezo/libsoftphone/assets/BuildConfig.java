package cz.dorvezo.libsoftphone.assets;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cz.dorvezo.libsoftphone.assets";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_VERSION = "25.3.34+git.5351.48ca2a8";
}
