/*
 * Supplies an AlarmManager for dependency injection. Each get() reads a Context from the held
 * provider and hands it to provideAlarmManager, which delegates to the SystemServices module
 * object. A null result throws an exception instead of being returned, and no instance is cached
 * here.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import android.content.Context;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImplDomainModule_SystemServices_ProvideAlarmManagerFactory implements Factory<AlarmManager> {
  private final Provider<Context> contextProvider;

  /**
   * Instances are built only through create.
   */
  private ImplDomainModule_SystemServices_ProvideAlarmManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmManager get() {
    return provideAlarmManager(contextProvider.get());
  }

  public static ImplDomainModule_SystemServices_ProvideAlarmManagerFactory create(
      Provider<Context> contextProvider) {
    return new ImplDomainModule_SystemServices_ProvideAlarmManagerFactory(contextProvider);
  }

  public static AlarmManager provideAlarmManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ImplDomainModule.SystemServices.INSTANCE.provideAlarmManager(context));
  }
}
