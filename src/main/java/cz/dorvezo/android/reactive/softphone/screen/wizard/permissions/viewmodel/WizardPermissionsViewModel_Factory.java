/*
 * Builds WizardPermissionsViewModel objects for Dagger. create stores a provider of
 * PermissionsRepository. Each get asks that provider for a repository and passes it to
 * newInstance, which calls the constructor, so every get returns a new view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WizardPermissionsViewModel_Factory implements Factory<WizardPermissionsViewModel> {
  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private WizardPermissionsViewModel_Factory(
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
  }

  @Override
  public WizardPermissionsViewModel get() {
    // The provider is queried on every call. Whether successive view models share one repository
    // therefore depends on the repository's binding.
    return newInstance(permissionsRepositoryProvider.get());
  }

  public static WizardPermissionsViewModel_Factory create(
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    return new WizardPermissionsViewModel_Factory(permissionsRepositoryProvider);
  }

  /**
   * Callers can use newInstance directly with a ready repository and bypass the provider entirely.
   */
  public static WizardPermissionsViewModel newInstance(
      PermissionsRepository permissionsRepository) {
    return new WizardPermissionsViewModel(permissionsRepository);
  }
}
