/*
 * Produces LibsoftphoneOemDevice objects, each built around the Context returned by the injected
 * provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibsoftphoneOemDevice_Factory implements Factory<LibsoftphoneOemDevice> {
  private final Provider<Context> contextProvider;

  private LibsoftphoneOemDevice_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LibsoftphoneOemDevice get() {
    // Resolves the Context again on every call and constructs a new instance, so two calls never
    // return the same object.
    return newInstance(contextProvider.get());
  }

  public static LibsoftphoneOemDevice_Factory create(Provider<Context> contextProvider) {
    return new LibsoftphoneOemDevice_Factory(contextProvider);
  }

  public static LibsoftphoneOemDevice newInstance(Context context) {
    return new LibsoftphoneOemDevice(context);
  }
}
