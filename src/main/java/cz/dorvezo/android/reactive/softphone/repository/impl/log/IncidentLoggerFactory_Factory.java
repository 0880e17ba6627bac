/*
 * Builds IncidentLoggerFactory objects for injection. It needs no dependencies, so a single shared
 * factory instance serves every caller of create.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.log;

import dagger.internal.Factory;

public final class IncidentLoggerFactory_Factory implements Factory<IncidentLoggerFactory> {
  @Override
  public IncidentLoggerFactory get() {
    return newInstance();
  }

  public static IncidentLoggerFactory_Factory create() {
    // Every call returns the same holder instance, while get still builds a new object each time.
    return InstanceHolder.INSTANCE;
  }

  public static IncidentLoggerFactory newInstance() {
    return new IncidentLoggerFactory();
  }

  /**
   * Holder class delays creating the shared factory until create first runs; JVM class
   * initialization runs that creation once, even across threads.
   */
  private static final class InstanceHolder {
    static final IncidentLoggerFactory_Factory INSTANCE = new IncidentLoggerFactory_Factory();
  }
}
