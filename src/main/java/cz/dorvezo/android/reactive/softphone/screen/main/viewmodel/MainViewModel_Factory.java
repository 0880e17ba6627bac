/*
 * Builds MainViewModel instances from four providers, one for each constructor parameter. create
 * only stores the providers. Each get() reads every provider once and passes the values to
 * newInstance, which calls the constructor directly. newInstance on its own serves callers that
 * already hold the dependencies.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.TranslationsRepository;
import cz.dorvezo.android.reactive.softphone.usecases.ImageLoaderUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements the plain Factory interface, whose get() takes no argument, because this view model
 * needs no runtime input.
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<LocaleRepository> localeRepositoryProvider;

  private final Provider<TranslationsRepository> translationsRepositoryProvider;

  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<ImageLoaderUseCase> imageLoaderUseCaseProvider;

  private MainViewModel_Factory(Provider<LocaleRepository> localeRepositoryProvider,
      Provider<TranslationsRepository> translationsRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<ImageLoaderUseCase> imageLoaderUseCaseProvider) {
    this.localeRepositoryProvider = localeRepositoryProvider;
    this.translationsRepositoryProvider = translationsRepositoryProvider;
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.imageLoaderUseCaseProvider = imageLoaderUseCaseProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are read in parameter order: locale, translations, theme, then image loader. An
    // exception from any of them stops construction.
    return newInstance(localeRepositoryProvider.get(), translationsRepositoryProvider.get(), themeRepositoryProvider.get(), imageLoaderUseCaseProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<LocaleRepository> localeRepositoryProvider,
      Provider<TranslationsRepository> translationsRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<ImageLoaderUseCase> imageLoaderUseCaseProvider) {
    return new MainViewModel_Factory(localeRepositoryProvider, translationsRepositoryProvider, themeRepositoryProvider, imageLoaderUseCaseProvider);
  }

  public static MainViewModel newInstance(LocaleRepository localeRepository,
      TranslationsRepository translationsRepository, ThemeRepository themeRepository,
      ImageLoaderUseCase imageLoaderUseCase) {
    // The argument order must match the MainViewModel constructor exactly.
    return new MainViewModel(localeRepository, translationsRepository, themeRepository, imageLoaderUseCase);
  }
}
