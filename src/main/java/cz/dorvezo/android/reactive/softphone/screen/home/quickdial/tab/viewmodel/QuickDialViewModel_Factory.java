/*
 * Builds QuickDialViewModel instances from a tab id supplied at runtime plus five injected
 * dependencies. create stores one provider per dependency, get(tabId) resolves them all and
 * forwards to newInstance, and newInstance calls the view model constructor.
 * QuickDialViewModel_Factory_Impl reaches this class through get.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Provider;

public final class QuickDialViewModel_Factory {
  /**
   * Providers are held unresolved, so each get call requests a value from every one of them again.
   */
  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private, so instances come only from create; the providers are stored without checks.
   */
  private QuickDialViewModel_Factory(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  /**
   * Resolves the providers in field order, homescreen config first and result navigator last;
   * tabId is passed through unchanged, including null.
   */
  public QuickDialViewModel get(String tabId) {
    return newInstance(tabId, homescreenConfigRepositoryProvider.get(), registrationRepositoryProvider.get(), quickDialRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  /**
   * Parameter order mirrors the fields; all five provider types differ, so swapped arguments do
   * not compile.
   */
  public static QuickDialViewModel_Factory create(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new QuickDialViewModel_Factory(homescreenConfigRepositoryProvider, registrationRepositoryProvider, quickDialRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  /**
   * Usable on its own with dependencies that are already built, skipping the providers entirely.
   */
  public static QuickDialViewModel newInstance(String tabId,
      HomescreenConfigRepository homescreenConfigRepository,
      RegistrationRepository registrationRepository, QuickDialRepository quickDialRepository,
      AppNavigator navigator, ResultNavigator resultNavigator) {
    return new QuickDialViewModel(tabId, homescreenConfigRepository, registrationRepository, quickDialRepository, navigator, resultNavigator);
  }
}
