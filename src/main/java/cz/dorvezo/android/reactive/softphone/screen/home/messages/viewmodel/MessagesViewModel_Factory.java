/*
 * Builds MessagesViewModel instances from a caller's tab id and a homescreen config repository
 * that is resolved from its provider each time get runs. newInstance makes the constructor call
 * and can be used directly when the repository is already available.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;

import dagger.internal.Provider;

public final class MessagesViewModel_Factory {
  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private MessagesViewModel_Factory(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
  }

  /**
   * In both get and newInstance, tabId comes first, as the constructor expects.
   */
  public MessagesViewModel get(String tabId) {
    return newInstance(tabId, homescreenConfigRepositoryProvider.get());
  }

  public static MessagesViewModel_Factory create(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    return new MessagesViewModel_Factory(homescreenConfigRepositoryProvider);
  }

  public static MessagesViewModel newInstance(String tabId,
      HomescreenConfigRepository homescreenConfigRepository) {
    return new MessagesViewModel(tabId, homescreenConfigRepository);
  }
}
