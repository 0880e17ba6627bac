/*
 * Supplies a PowerManager for dependency injection. On each get() a Context is pulled from the
 * provider and given to providePowerManager, which asks the SystemServices module object for the
 * service. It throws rather than return null, and nothing is cached here.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import android.content.Context;

import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImplDomainModule_SystemServices_ProvidePowerManagerFactory implements Factory<PowerManager> {
  private final Provider<Context> contextProvider;

  /**
   * Instances come only from create.
   */
  private ImplDomainModule_SystemServices_ProvidePowerManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(contextProvider.get());
  }

  public static ImplDomainModule_SystemServices_ProvidePowerManagerFactory create(
      Provider<Context> contextProvider) {
    return new ImplDomainModule_SystemServices_ProvidePowerManagerFactory(contextProvider);
  }

  public static PowerManager providePowerManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ImplDomainModule.SystemServices.INSTANCE.providePowerManager(context));
  }
}
