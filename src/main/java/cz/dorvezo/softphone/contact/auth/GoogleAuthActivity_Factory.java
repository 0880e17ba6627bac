/*
 * Dagger factory for GoogleAuthActivity: create hands out one shared factory, built lazily through
 * the holder class, and each get call makes a new activity with the no-argument constructor.
 */
package cz.dorvezo.softphone.contact.auth;

import dagger.internal.Factory;

public final class GoogleAuthActivity_Factory implements Factory<GoogleAuthActivity> {
  @Override
  public GoogleAuthActivity get() {
    return newInstance();
  }

  public static GoogleAuthActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GoogleAuthActivity newInstance() {
    return new GoogleAuthActivity();
  }

  private static final class InstanceHolder {
    static final GoogleAuthActivity_Factory INSTANCE = new GoogleAuthActivity_Factory();
  }
}
