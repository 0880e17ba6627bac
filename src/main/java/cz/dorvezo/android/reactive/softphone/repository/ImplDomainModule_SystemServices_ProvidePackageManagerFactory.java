/*
 * Supplies a PackageManager for dependency injection. Every get() takes a fresh Context from the
 * stored provider and passes it to providePackageManager, which calls the SystemServices module
 * object. If that call returns null, an exception is thrown instead. The factory itself keeps no
 * PackageManager between calls.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import android.content.Context;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImplDomainModule_SystemServices_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final Provider<Context> contextProvider;

  /**
   * Only create builds instances.
   */
  private ImplDomainModule_SystemServices_ProvidePackageManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    return providePackageManager(contextProvider.get());
  }

  public static ImplDomainModule_SystemServices_ProvidePackageManagerFactory create(
      Provider<Context> contextProvider) {
    return new ImplDomainModule_SystemServices_ProvidePackageManagerFactory(contextProvider);
  }

  public static PackageManager providePackageManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ImplDomainModule.SystemServices.INSTANCE.providePackageManager(context));
  }
}
