/*
 * Builds HomeViewModel instances for dependency injection from five repository providers. create
 * stores the providers in a new factory. get takes one repository from each provider and passes
 * them to newInstance, which calls the HomeViewModel constructor. newInstance can also be called
 * on its own when the five repositories are already at hand.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.BadgeRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private final Provider<BadgeRepository> badgeRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProvisioningRepository> provisioningRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to build the factory. The providers are
   * stored but not called, so no repository is resolved until get runs.
   */
  private HomeViewModel_Factory(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<BadgeRepository> badgeRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProvisioningRepository> provisioningRepositoryProvider) {
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
    this.badgeRepositoryProvider = badgeRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.provisioningRepositoryProvider = provisioningRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Resolves every repository on each call, in the order the HomeViewModel constructor expects.
    // If any provider throws here, the whole call fails and no view model is built.
    return newInstance(homescreenConfigRepositoryProvider.get(), badgeRepositoryProvider.get(), registrationRepositoryProvider.get(), preferencesRepositoryProvider.get(), provisioningRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<BadgeRepository> badgeRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProvisioningRepository> provisioningRepositoryProvider) {
    return new HomeViewModel_Factory(homescreenConfigRepositoryProvider, badgeRepositoryProvider, registrationRepositoryProvider, preferencesRepositoryProvider, provisioningRepositoryProvider);
  }

  public static HomeViewModel newInstance(HomescreenConfigRepository homescreenConfigRepository,
      BadgeRepository badgeRepository, RegistrationRepository registrationRepository,
      PreferencesRepository preferencesRepository,
      ProvisioningRepository provisioningRepository) {
    // The arguments are passed in constructor order: homescreen config, badge, registration,
    // preferences, provisioning. The five types differ, so a mismatch fails to compile, but this
    // order must follow any change to the constructor.
    return new HomeViewModel(homescreenConfigRepository, badgeRepository, registrationRepository, preferencesRepository, provisioningRepository);
  }
}
