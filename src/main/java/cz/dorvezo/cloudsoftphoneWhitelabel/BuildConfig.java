package cz.dorvezo.cloudsoftphoneWhitelabel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cz.dorvezo.cloudsoftphoneWhitelabel";
  public static final String BUILD_TYPE = "release";

  public static final String BUILD_VERSION = "26.1.49";
}
