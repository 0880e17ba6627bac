/*
 * Dagger factory that constructs a new ShareSipLogActivity on every get() call, using a
 * ThemeRepository taken from the stored provider at that moment. create() is the only way to get a
 * factory because the constructor is private. newInstance() builds the activity straight from a
 * given repository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShareSipLogActivity_Factory implements Factory<ShareSipLogActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ShareSipLogActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ShareSipLogActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static ShareSipLogActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new ShareSipLogActivity_Factory(themeRepositoryProvider);
  }

  public static ShareSipLogActivity newInstance(ThemeRepository themeRepository) {
    return new ShareSipLogActivity(themeRepository);
  }
}
