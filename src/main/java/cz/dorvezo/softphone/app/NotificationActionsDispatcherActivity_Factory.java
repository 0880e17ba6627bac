/*
 * Dagger factory that creates NotificationActionsDispatcherActivity with its no-argument
 * constructor. create always returns the one shared factory held by InstanceHolder, and get makes
 * a new activity each call.
 */
package cz.dorvezo.softphone.app;

import dagger.internal.Factory;

public final class NotificationActionsDispatcherActivity_Factory implements Factory<NotificationActionsDispatcherActivity> {
  @Override
  public NotificationActionsDispatcherActivity get() {
    return newInstance();
  }

  public static NotificationActionsDispatcherActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationActionsDispatcherActivity newInstance() {
    return new NotificationActionsDispatcherActivity();
  }

  private static final class InstanceHolder {
    static final NotificationActionsDispatcherActivity_Factory INSTANCE = new NotificationActionsDispatcherActivity_Factory();
  }
}
