/*
 * Builds AccountListActivity objects. The ThemeRepository provider passed to create is queried
 * once per get(), and the result goes to newInstance, which calls the activity's constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountListActivity_Factory implements Factory<AccountListActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private AccountListActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public AccountListActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static AccountListActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new AccountListActivity_Factory(themeRepositoryProvider);
  }

  // Callers that already hold a repository can use this directly, with no provider involved.
  public static AccountListActivity newInstance(ThemeRepository themeRepository) {
    return new AccountListActivity(themeRepository);
  }
}
