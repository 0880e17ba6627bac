/*
 * Builds AgeVerificationViewModel instances by combining an injected AndroidPreferencesRepository
 * with Dependencies supplied by the caller at creation time.
 */
package cz.dorvezo.agesignals.ui;

import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Provider;

public final class AgeVerificationViewModel_Factory {
  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private AgeVerificationViewModel_Factory(
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  /**
   * Asks the provider for the repository on every call and passes the dependencies through
   * unchanged.
   */
  public AgeVerificationViewModel get(AgeVerificationViewModel.Dependencies dependencies) {
    return newInstance(preferencesRepositoryProvider.get(), dependencies);
  }

  /**
   * The constructor is private, so this static method is the only way to obtain a factory bound to
   * a provider.
   */
  public static AgeVerificationViewModel_Factory create(
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    return new AgeVerificationViewModel_Factory(preferencesRepositoryProvider);
  }

  public static AgeVerificationViewModel newInstance(AndroidPreferencesRepository preferencesRepository,
      AgeVerificationViewModel.Dependencies dependencies) {
    return new AgeVerificationViewModel(preferencesRepository, dependencies);
  }
}
