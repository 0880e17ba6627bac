/*
 * Dagger factory creating RewritingHelpActivity instances from a provided ThemeRepository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RewritingHelpActivity_Factory implements Factory<RewritingHelpActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RewritingHelpActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public RewritingHelpActivity get() {
    // Returns a new activity each time, with the repository the provider gives at that call.
    return newInstance(themeRepositoryProvider.get());
  }

  public static RewritingHelpActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RewritingHelpActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Static helper for building the activity when the repository is already available.
   */
  public static RewritingHelpActivity newInstance(ThemeRepository themeRepository) {
    return new RewritingHelpActivity(themeRepository);
  }
}
