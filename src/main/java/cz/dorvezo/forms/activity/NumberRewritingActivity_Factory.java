/*
 * Dagger factory that produces NumberRewritingActivity instances, each given a ThemeRepository
 * from the stored provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NumberRewritingActivity_Factory implements Factory<NumberRewritingActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private NumberRewritingActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public NumberRewritingActivity get() {
    // Every call fetches the repository anew and returns a different activity.
    return newInstance(themeRepositoryProvider.get());
  }

  public static NumberRewritingActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new NumberRewritingActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Constructs the activity from a supplied repository without touching any provider.
   */
  public static NumberRewritingActivity newInstance(ThemeRepository themeRepository) {
    return new NumberRewritingActivity(themeRepository);
  }
}
