/*
 * Builds ShareLogFileViewModel objects through Dagger's Factory interface. create stores five
 * providers: the initial-screen repository, the initial-downloader repository, the preferences
 * repository, the navigator and an Android Context. Each get call reads every provider once and
 * forwards the five values to newInstance, which passes them to the view model constructor in that
 * order. The factory keeps no other state.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel;

import android.content.Context;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShareLogFileViewModel_Factory implements Factory<ShareLogFileViewModel> {
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances are obtained only through create. The providers are kept as given and
   * are not read until get runs.
   */
  private ShareLogFileViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<Context> contextProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.initialDownloaderRepositoryProvider = initialDownloaderRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShareLogFileViewModel get() {
    // The providers are read in the same order as the constructor parameters, and again on every
    // call. Each get therefore yields a new view model, while the sharing of its five dependencies
    // follows their own bindings.
    return newInstance(initialScreenRepositoryProvider.get(), initialDownloaderRepositoryProvider.get(), preferencesRepositoryProvider.get(), navigatorProvider.get(), contextProvider.get());
  }

  public static ShareLogFileViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<Context> contextProvider) {
    return new ShareLogFileViewModel_Factory(initialScreenRepositoryProvider, initialDownloaderRepositoryProvider, preferencesRepositoryProvider, navigatorProvider, contextProvider);
  }

  /**
   * Static, so code that already holds all five dependencies can build the view model directly.
   * The argument order must match the ShareLogFileViewModel constructor.
   */
  public static ShareLogFileViewModel newInstance(
      InitialScreenRepository initialScreenRepository,
      InitialDownloaderRepository initialDownloaderRepository,
      PreferencesRepository preferencesRepository, AppNavigator navigator, Context context) {
    return new ShareLogFileViewModel(initialScreenRepository, initialDownloaderRepository, preferencesRepository, navigator, context);
  }
}
