/*
 * Creates CallHistoryViewModel instances for a caller-given tab id, with five further dependencies
 * drawn from Dagger providers. create captures the providers. get reads each provider once per
 * call, in the order preferences, database, home screen config, conversations, navigator, and
 * passes the results with the tab id to newInstance. newInstance only invokes the constructor, so
 * it can also be used with dependencies built by hand.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository;
import cz.dorvezo.android.reactive.softphone.repository.DatabaseRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;

import dagger.internal.Provider;

public final class CallHistoryViewModel_Factory {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<DatabaseRepository> databaseRepositoryProvider;

  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private final Provider<ConversationsRepository> conversationsRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private CallHistoryViewModel_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<DatabaseRepository> databaseRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<ConversationsRepository> conversationsRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.databaseRepositoryProvider = databaseRepositoryProvider;
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
    this.conversationsRepositoryProvider = conversationsRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Every call yields a distinct view model and asks each provider again, so whether two view
   * models share a repository depends on that provider's scoping. The tab id is passed through
   * unchecked.
   */
  public CallHistoryViewModel get(String tabId) {
    return newInstance(tabId, preferencesRepositoryProvider.get(), databaseRepositoryProvider.get(), homescreenConfigRepositoryProvider.get(), conversationsRepositoryProvider.get(), navigatorProvider.get());
  }

  public static CallHistoryViewModel_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<DatabaseRepository> databaseRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<ConversationsRepository> conversationsRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new CallHistoryViewModel_Factory(preferencesRepositoryProvider, databaseRepositoryProvider, homescreenConfigRepositoryProvider, conversationsRepositoryProvider, navigatorProvider);
  }

  /**
   * The argument order matches the constructor one to one, so adding a dependency means changing
   * this signature, get, create and the constructor together.
   */
  public static CallHistoryViewModel newInstance(String tabId,
      PreferencesRepository preferencesRepository, DatabaseRepository databaseRepository,
      HomescreenConfigRepository homescreenConfigRepository,
      ConversationsRepository conversationsRepository, AppNavigator navigator) {
    return new CallHistoryViewModel(tabId, preferencesRepository, databaseRepository, homescreenConfigRepository, conversationsRepository, navigator);
  }
}
