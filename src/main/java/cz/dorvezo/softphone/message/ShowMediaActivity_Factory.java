/*
 * Dagger factory for ShowMediaActivity, which needs no dependencies. create returns one shared
 * factory held in a nested holder class, and each get() builds a new activity.
 */
package cz.dorvezo.softphone.message;

import dagger.internal.Factory;

public final class ShowMediaActivity_Factory implements Factory<ShowMediaActivity> {
  @Override
  public ShowMediaActivity get() {
    return newInstance();
  }

  public static ShowMediaActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShowMediaActivity newInstance() {
    return new ShowMediaActivity();
  }

  private static final class InstanceHolder {
    static final ShowMediaActivity_Factory INSTANCE = new ShowMediaActivity_Factory();
  }
}
