/*
 * Builds PreferencesLegacyAdapter objects from four injected dependencies plus a ServiceResolver
 * supplied at call time. The static create method wraps the four providers. On every call, get
 * pulls a value from each provider and passes them with the resolver to newInstance, which calls
 * the constructor directly.
 */
package cz.dorvezo.softphone.provisioning;

import android.content.Context;

import cz.dorvezo.ali.jni.Jni;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;
import cz.dorvezo.startup.ApplicationServices;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesLegacyAdapter_Factory {
  // The providers are kept rather than read here, so dependencies are resolved on each get call
  // instead of when the factory is built.
  private final Provider<Context> contextProvider;

  private final Provider<Jni> jniProvider;

  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<AndroidAccountRepository> accountRepositoryProvider;

  private PreferencesLegacyAdapter_Factory(Provider<Context> contextProvider,
      Provider<Jni> jniProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider,
      Provider<AndroidAccountRepository> accountRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.jniProvider = jniProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  // The resolver is the only runtime argument: it is not injected but forwarded unchanged as the
  // constructor's last parameter.
  public PreferencesLegacyAdapter get(ServiceResolver<ApplicationServices.Service> parameterServices) {
    return newInstance(contextProvider.get(), jniProvider.get(), preferencesRepositoryProvider.get(), accountRepositoryProvider.get(), parameterServices);
  }

  public static PreferencesLegacyAdapter_Factory create(Provider<Context> contextProvider,
      Provider<Jni> jniProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider,
      Provider<AndroidAccountRepository> accountRepositoryProvider) {
    return new PreferencesLegacyAdapter_Factory(contextProvider, jniProvider, preferencesRepositoryProvider, accountRepositoryProvider);
  }

  // Builds an adapter directly when all five arguments are already in hand, without going through
  // the providers.
  public static PreferencesLegacyAdapter newInstance(Context context, Jni jni,
      AndroidPreferencesRepository preferencesRepository,
      AndroidAccountRepository accountRepository,
      ServiceResolver<ApplicationServices.Service> parameterServices) {
    return new PreferencesLegacyAdapter(context, jni, preferencesRepository, accountRepository, parameterServices);
  }
}
