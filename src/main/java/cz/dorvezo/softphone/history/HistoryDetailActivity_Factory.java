/*
 * Dagger factory for HistoryDetailActivity: create wraps a ThemeRepository provider, and each get
 * call takes a repository from that provider and passes it to newInstance, which calls the
 * injected constructor.
 */
package cz.dorvezo.softphone.history;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryDetailActivity_Factory implements Factory<HistoryDetailActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private HistoryDetailActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public HistoryDetailActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static HistoryDetailActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new HistoryDetailActivity_Factory(themeRepositoryProvider);
  }

  public static HistoryDetailActivity newInstance(ThemeRepository themeRepository) {
    return new HistoryDetailActivity(themeRepository);
  }
}
