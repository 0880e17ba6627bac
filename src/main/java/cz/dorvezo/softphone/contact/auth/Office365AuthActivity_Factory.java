/*
 * Dagger factory for Office365AuthActivity: create returns one shared instance from the lazy
 * holder, and every get builds a fresh activity through the no-argument constructor.
 */
package cz.dorvezo.softphone.contact.auth;

import dagger.internal.Factory;

public final class Office365AuthActivity_Factory implements Factory<Office365AuthActivity> {
  @Override
  public Office365AuthActivity get() {
    return newInstance();
  }

  public static Office365AuthActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Office365AuthActivity newInstance() {
    return new Office365AuthActivity();
  }

  private static final class InstanceHolder {
    static final Office365AuthActivity_Factory INSTANCE = new Office365AuthActivity_Factory();
  }
}
