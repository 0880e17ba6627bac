/*
 * Builds WizardGooglePlaySetupViewModel instances for Dagger. create wraps the preferences
 * provider, and get resolves it on each call. get then passes the repository to newInstance, which
 * runs the constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WizardGooglePlaySetupViewModel_Factory implements Factory<WizardGooglePlaySetupViewModel> {
  /**
   * Resolved on every get call, never at construction.
   */
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  /**
   * Private, so instances come only through create.
   */
  private WizardGooglePlaySetupViewModel_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public WizardGooglePlaySetupViewModel get() {
    return newInstance(preferencesRepositoryProvider.get());
  }

  public static WizardGooglePlaySetupViewModel_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new WizardGooglePlaySetupViewModel_Factory(preferencesRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a PreferencesRepository, bypassing the provider.
   */
  public static WizardGooglePlaySetupViewModel newInstance(
      PreferencesRepository preferencesRepository) {
    return new WizardGooglePlaySetupViewModel(preferencesRepository);
  }
}
