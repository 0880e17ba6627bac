/*
 * Supplies LibsoftphoneBatteryOptimization instances, which take no dependencies, through one
 * shared factory object.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import dagger.internal.Factory;

public final class LibsoftphoneBatteryOptimization_Factory implements Factory<LibsoftphoneBatteryOptimization> {
  @Override
  public LibsoftphoneBatteryOptimization get() {
    return newInstance();
  }

  public static LibsoftphoneBatteryOptimization_Factory create() {
    // The nested holder class is loaded, and its field set, only on first access, and the JVM
    // makes that thread-safe. Every caller gets the same factory, while get still builds a new
    // product each time.
    return InstanceHolder.INSTANCE;
  }

  public static LibsoftphoneBatteryOptimization newInstance() {
    return new LibsoftphoneBatteryOptimization();
  }

  private static final class InstanceHolder {
    static final LibsoftphoneBatteryOptimization_Factory INSTANCE = new LibsoftphoneBatteryOptimization_Factory();
  }
}
