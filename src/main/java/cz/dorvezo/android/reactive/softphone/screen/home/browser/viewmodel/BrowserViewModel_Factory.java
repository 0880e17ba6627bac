/*
 * Builds BrowserViewModel instances from a tab id string supplied by the caller plus nine
 * dependencies taken from stored Dagger providers. create stores the providers once. Each get call
 * then resolves every provider and passes the values, with the tab id first, to newInstance, which
 * calls the view model constructor. Because the class holds providers rather than values, each get
 * receives whatever each provider yields at that time. It keeps no other state.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.log.LoggerFactory;
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository;
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository;
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository;
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository;

import dagger.internal.Provider;

public final class BrowserViewModel_Factory {
  /**
   * Providers for the view model's dependencies, kept in constructor-argument order; they are
   * assigned once and read only inside get.
   */
  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private final Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider;

  private final Provider<WebDownloaderRepository> webDownloaderRepositoryProvider;

  private final Provider<WebClientRepository> webClientRepositoryProvider;

  private final Provider<DeepLinkRepository> deepLinkRepositoryProvider;

  private final Provider<RuntimeInfoRepository> runtimeInfoRepositoryProvider;

  private final Provider<FilesRepository> filesRepositoryProvider;

  private final Provider<LoggerFactory> loggerFactoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  /**
   * Private, so instances come only through create; it stores the providers without calling any of
   * them.
   */
  private BrowserViewModel_Factory(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider,
      Provider<WebDownloaderRepository> webDownloaderRepositoryProvider,
      Provider<WebClientRepository> webClientRepositoryProvider,
      Provider<DeepLinkRepository> deepLinkRepositoryProvider,
      Provider<RuntimeInfoRepository> runtimeInfoRepositoryProvider,
      Provider<FilesRepository> filesRepositoryProvider,
      Provider<LoggerFactory> loggerFactoryProvider, Provider<AppNavigator> navigatorProvider) {
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
    this.deviceFeatureRepositoryProvider = deviceFeatureRepositoryProvider;
    this.webDownloaderRepositoryProvider = webDownloaderRepositoryProvider;
    this.webClientRepositoryProvider = webClientRepositoryProvider;
    this.deepLinkRepositoryProvider = deepLinkRepositoryProvider;
    this.runtimeInfoRepositoryProvider = runtimeInfoRepositoryProvider;
    this.filesRepositoryProvider = filesRepositoryProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Resolves the nine providers in field order and hands the results to newInstance after the tab
   * id. The id is not checked, so a null or empty string reaches the view model constructor as is.
   * Example: get with "a" and then with "b" yields two distinct view models, and each call queries
   * every provider again.
   */
  public BrowserViewModel get(String tabId) {
    return newInstance(tabId, homescreenConfigRepositoryProvider.get(), deviceFeatureRepositoryProvider.get(), webDownloaderRepositoryProvider.get(), webClientRepositoryProvider.get(), deepLinkRepositoryProvider.get(), runtimeInfoRepositoryProvider.get(), filesRepositoryProvider.get(), loggerFactoryProvider.get(), navigatorProvider.get());
  }

  /**
   * Static entry point that wraps the nine providers in a new factory without calling or checking
   * them.
   */
  public static BrowserViewModel_Factory create(
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider,
      Provider<WebDownloaderRepository> webDownloaderRepositoryProvider,
      Provider<WebClientRepository> webClientRepositoryProvider,
      Provider<DeepLinkRepository> deepLinkRepositoryProvider,
      Provider<RuntimeInfoRepository> runtimeInfoRepositoryProvider,
      Provider<FilesRepository> filesRepositoryProvider,
      Provider<LoggerFactory> loggerFactoryProvider, Provider<AppNavigator> navigatorProvider) {
    return new BrowserViewModel_Factory(homescreenConfigRepositoryProvider, deviceFeatureRepositoryProvider, webDownloaderRepositoryProvider, webClientRepositoryProvider, deepLinkRepositoryProvider, runtimeInfoRepositoryProvider, filesRepositoryProvider, loggerFactoryProvider, navigatorProvider);
  }

  /**
   * Builds the view model directly from resolved values. get routes through here, so a change to
   * the constructor's parameters requires matching edits to this signature and to the call in get.
   */
  public static BrowserViewModel newInstance(String tabId,
      HomescreenConfigRepository homescreenConfigRepository,
      DeviceFeatureRepository deviceFeatureRepository,
      WebDownloaderRepository webDownloaderRepository,
      WebClientRepository webClientRepository, DeepLinkRepository deepLinkRepository,
      RuntimeInfoRepository runtimeInfoRepository, FilesRepository filesRepository,
      LoggerFactory loggerFactory, AppNavigator navigator) {
    return new BrowserViewModel(tabId, homescreenConfigRepository, deviceFeatureRepository, webDownloaderRepository, webClientRepository, deepLinkRepository, runtimeInfoRepository, filesRepository, loggerFactory, navigator);
  }
}
