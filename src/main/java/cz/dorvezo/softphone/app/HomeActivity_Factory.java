/*
 * Dagger factory for HomeActivity. It holds providers for the theme and account repositories and,
 * on each get, draws one instance from each and passes them to the constructor. create builds a
 * new factory each time, and newInstance takes the dependencies directly.
 */
package cz.dorvezo.softphone.app;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeActivity_Factory implements Factory<HomeActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<AndroidAccountRepository> accountRepositoryProvider;

  private HomeActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidAccountRepository> accountRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public HomeActivity get() {
    // Fetches from both providers on each call, so the activity gets whatever instances the
    // providers hand out at that moment.
    return newInstance(themeRepositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static HomeActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidAccountRepository> accountRepositoryProvider) {
    return new HomeActivity_Factory(themeRepositoryProvider, accountRepositoryProvider);
  }

  public static HomeActivity newInstance(ThemeRepository themeRepository,
      AndroidAccountRepository accountRepository) {
    return new HomeActivity(themeRepository, accountRepository);
  }
}
