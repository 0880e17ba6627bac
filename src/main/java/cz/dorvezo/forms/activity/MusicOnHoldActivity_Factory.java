/*
 * Dagger factory that constructs MusicOnHoldActivity using a ThemeRepository obtained from its
 * provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MusicOnHoldActivity_Factory implements Factory<MusicOnHoldActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private MusicOnHoldActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public MusicOnHoldActivity get() {
    // Yields a separate activity on every call, with the repository fetched at that moment.
    return newInstance(themeRepositoryProvider.get());
  }

  public static MusicOnHoldActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new MusicOnHoldActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Static constructor wrapper for callers that hold the repository themselves.
   */
  public static MusicOnHoldActivity newInstance(ThemeRepository themeRepository) {
    return new MusicOnHoldActivity(themeRepository);
  }
}
