/*
 * Creates InitialDownloaderRepositoryMock objects, each given the LoggerFactory returned by the
 * injected provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import cz.dorvezo.android.log.LoggerFactory;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InitialDownloaderRepositoryMock_Factory implements Factory<InitialDownloaderRepositoryMock> {
  private final Provider<LoggerFactory> loggerFactoryProvider;

  private InitialDownloaderRepositoryMock_Factory(Provider<LoggerFactory> loggerFactoryProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public InitialDownloaderRepositoryMock get() {
    // Asks the provider for a LoggerFactory on every call and constructs a new mock. Whether those
    // mocks share one LoggerFactory depends on how that provider is scoped.
    return newInstance(loggerFactoryProvider.get());
  }

  public static InitialDownloaderRepositoryMock_Factory create(
      Provider<LoggerFactory> loggerFactoryProvider) {
    return new InitialDownloaderRepositoryMock_Factory(loggerFactoryProvider);
  }

  /**
   * Builds the mock directly from a LoggerFactory the caller already holds, with no provider
   * lookup; get goes through this same path.
   */
  public static InitialDownloaderRepositoryMock newInstance(LoggerFactory loggerFactory) {
    return new InitialDownloaderRepositoryMock(loggerFactory);
  }
}
