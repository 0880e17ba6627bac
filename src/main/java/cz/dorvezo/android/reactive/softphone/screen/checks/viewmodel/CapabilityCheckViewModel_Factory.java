/*
 * Builds CapabilityCheckViewModel instances for Dagger: the factory keeps a provider of the
 * repository, and each get call pulls a repository from it and passes it to the view model
 * constructor through newInstance.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CapabilityCheckViewModel_Factory implements Factory<CapabilityCheckViewModel> {
  /**
   * This provider is read again on every get call, so whether view models share one repository
   * depends on how the provider itself is scoped.
   */
  private final Provider<CapabilityCheckRepository> capabilityCheckRepositoryProvider;

  private CapabilityCheckViewModel_Factory(
      Provider<CapabilityCheckRepository> capabilityCheckRepositoryProvider) {
    this.capabilityCheckRepositoryProvider = capabilityCheckRepositoryProvider;
  }

  @Override
  public CapabilityCheckViewModel get() {
    return newInstance(capabilityCheckRepositoryProvider.get());
  }

  public static CapabilityCheckViewModel_Factory create(
      Provider<CapabilityCheckRepository> capabilityCheckRepositoryProvider) {
    return new CapabilityCheckViewModel_Factory(capabilityCheckRepositoryProvider);
  }

  public static CapabilityCheckViewModel newInstance(
      CapabilityCheckRepository capabilityCheckRepository) {
    return new CapabilityCheckViewModel(capabilityCheckRepository);
  }
}
