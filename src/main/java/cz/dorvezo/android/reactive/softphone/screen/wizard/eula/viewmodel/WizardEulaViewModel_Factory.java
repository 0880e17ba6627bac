/*
 * Builds WizardEulaViewModel instances for Dagger. create wraps three providers in a factory. Each
 * get call pulls one value from every provider and hands them to newInstance, which runs the view
 * model constructor. Only providers are stored, so no repository is resolved until get runs.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.PdfRendererRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WizardEulaViewModel_Factory implements Factory<WizardEulaViewModel> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<WebDownloaderRepository> webDownloaderRepositoryProvider;

  private final Provider<PdfRendererRepository> pdfRendererRepositoryProvider;

  /**
   * Private, so instances come only through create, which passes the providers straight through in
   * the same order.
   */
  private WizardEulaViewModel_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<WebDownloaderRepository> webDownloaderRepositoryProvider,
      Provider<PdfRendererRepository> pdfRendererRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.webDownloaderRepositoryProvider = webDownloaderRepositoryProvider;
    this.pdfRendererRepositoryProvider = pdfRendererRepositoryProvider;
  }

  @Override
  public WizardEulaViewModel get() {
    // Provider order must match the constructor's parameters: preferences, web downloader, then
    // PDF renderer. Each provider's get runs on every call, so whether two view models share a
    // repository depends on that provider's scope.
    return newInstance(preferencesRepositoryProvider.get(), webDownloaderRepositoryProvider.get(), pdfRendererRepositoryProvider.get());
  }

  public static WizardEulaViewModel_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<WebDownloaderRepository> webDownloaderRepositoryProvider,
      Provider<PdfRendererRepository> pdfRendererRepositoryProvider) {
    return new WizardEulaViewModel_Factory(preferencesRepositoryProvider, webDownloaderRepositoryProvider, pdfRendererRepositoryProvider);
  }

  /**
   * Static path that skips the providers, for a caller that already holds all three repositories.
   */
  public static WizardEulaViewModel newInstance(PreferencesRepository preferencesRepository,
      WebDownloaderRepository webDownloaderRepository, PdfRendererRepository pdfRendererRepository) {
    return new WizardEulaViewModel(preferencesRepository, webDownloaderRepository, pdfRendererRepository);
  }
}
