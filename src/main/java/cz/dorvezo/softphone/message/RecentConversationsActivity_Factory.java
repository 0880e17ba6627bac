/*
 * Dagger factory that builds the activity, pulling a fresh ThemeRepository from its provider on
 * each get(). create wraps a given provider, while newInstance calls the constructor directly with
 * a repository the caller supplies.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecentConversationsActivity_Factory implements Factory<RecentConversationsActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RecentConversationsActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public RecentConversationsActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static RecentConversationsActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RecentConversationsActivity_Factory(themeRepositoryProvider);
  }

  public static RecentConversationsActivity newInstance(ThemeRepository themeRepository) {
    return new RecentConversationsActivity(themeRepository);
  }
}
