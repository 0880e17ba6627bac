/*
 * Supplies AccountActivity objects by pulling a ThemeRepository from the stored provider on every
 * get() and handing it to newInstance, which just invokes the constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountActivity_Factory implements Factory<AccountActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private AccountActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public AccountActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  // The constructor is private, so this is the only way to get a factory; the provider is stored
  // untouched and first queried in get().
  public static AccountActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new AccountActivity_Factory(themeRepositoryProvider);
  }

  public static AccountActivity newInstance(ThemeRepository themeRepository) {
    return new AccountActivity(themeRepository);
  }
}
