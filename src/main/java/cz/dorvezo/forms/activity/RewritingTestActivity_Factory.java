/*
 * Dagger factory for RewritingTestActivity: get() asks the ThemeRepository provider for a
 * repository and passes it to the constructor, so each call builds a new activity. Use create() to
 * wrap a provider, or newInstance() when the repository is already resolved.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RewritingTestActivity_Factory implements Factory<RewritingTestActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RewritingTestActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public RewritingTestActivity get() {
    // The provider is asked again on every get(), so its own binding decides whether activities
    // share one repository.
    return newInstance(themeRepositoryProvider.get());
  }

  public static RewritingTestActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RewritingTestActivity_Factory(themeRepositoryProvider);
  }

  public static RewritingTestActivity newInstance(ThemeRepository themeRepository) {
    return new RewritingTestActivity(themeRepository);
  }
}
