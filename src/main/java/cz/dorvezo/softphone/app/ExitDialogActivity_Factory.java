/*
 * Dagger factory that builds ExitDialogActivity with its no-argument constructor. create returns a
 * single lazily created shared factory, and get returns a new activity on every call.
 */
package cz.dorvezo.softphone.app;

import dagger.internal.Factory;

public final class ExitDialogActivity_Factory implements Factory<ExitDialogActivity> {
  @Override
  public ExitDialogActivity get() {
    return newInstance();
  }

  public static ExitDialogActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExitDialogActivity newInstance() {
    return new ExitDialogActivity();
  }

  private static final class InstanceHolder {
    static final ExitDialogActivity_Factory INSTANCE = new ExitDialogActivity_Factory();
  }
}
