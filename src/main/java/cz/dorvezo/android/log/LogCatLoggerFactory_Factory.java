/*
 * Supplies LogCatLoggerFactory objects through Dagger's Factory interface: create() returns one
 * shared factory, and each get() call makes a fresh logger factory via newInstance().
 */
package cz.dorvezo.android.log;

import dagger.internal.Factory;

public final class LogCatLoggerFactory_Factory implements Factory<LogCatLoggerFactory> {
  @Override
  public LogCatLoggerFactory get() {
    return newInstance();
  }

  public static LogCatLoggerFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LogCatLoggerFactory newInstance() {
    return new LogCatLoggerFactory();
  }

  /**
   * The holder is loaded on the first create() call, and class initialization guarantees exactly
   * one INSTANCE across threads.
   */
  private static final class InstanceHolder {
    static final LogCatLoggerFactory_Factory INSTANCE = new LogCatLoggerFactory_Factory();
  }
}
