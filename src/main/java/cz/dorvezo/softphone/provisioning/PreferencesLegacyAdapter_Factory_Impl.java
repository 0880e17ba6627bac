/*
 * Implements PreferencesLegacyAdapter.Factory by forwarding each create call to a
 * PreferencesLegacyAdapter_Factory, and wraps that implementation in providers.
 */
package cz.dorvezo.softphone.provisioning;

import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.startup.ApplicationServices;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreferencesLegacyAdapter_Factory_Impl implements PreferencesLegacyAdapter.Factory {
  private final PreferencesLegacyAdapter_Factory delegateFactory;

  PreferencesLegacyAdapter_Factory_Impl(PreferencesLegacyAdapter_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PreferencesLegacyAdapter create(ServiceResolver<ApplicationServices.Service> parameterServices) {
    // Each call yields a new adapter built with the resolver given here.
    return delegateFactory.get(parameterServices);
  }

  // Both static builders return a provider that always hands back the same single implementation;
  // they differ only in the Provider type returned.
  public static Provider<PreferencesLegacyAdapter.Factory> create(
      PreferencesLegacyAdapter_Factory delegateFactory) {
    return InstanceFactory.create(new PreferencesLegacyAdapter_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<PreferencesLegacyAdapter.Factory> createFactoryProvider(
      PreferencesLegacyAdapter_Factory delegateFactory) {
    return InstanceFactory.create(new PreferencesLegacyAdapter_Factory_Impl(delegateFactory));
  }
}
