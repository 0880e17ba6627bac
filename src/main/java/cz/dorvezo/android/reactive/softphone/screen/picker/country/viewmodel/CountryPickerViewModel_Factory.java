/*
 * Builds CountryPickerViewModel instances: create stores providers for InitialScreenRepository and
 * LocaleRepository, and get resolves both and hands them to newInstance, which calls the
 * constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CountryPickerViewModel_Factory implements Factory<CountryPickerViewModel> {
  // Neither provider is called at construction; both are resolved only inside get.
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<LocaleRepository> localeRepositoryProvider;

  private CountryPickerViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<LocaleRepository> localeRepositoryProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.localeRepositoryProvider = localeRepositoryProvider;
  }

  @Override
  public CountryPickerViewModel get() {
    // Both providers are queried on every call, initial screen first and then locale, and a new
    // view model is returned each time. If either provider throws, no view model is built.
    return newInstance(initialScreenRepositoryProvider.get(), localeRepositoryProvider.get());
  }

  public static CountryPickerViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<LocaleRepository> localeRepositoryProvider) {
    return new CountryPickerViewModel_Factory(initialScreenRepositoryProvider, localeRepositoryProvider);
  }

  // This static path skips the providers for callers that already hold both repositories; its
  // argument order follows the constructor.
  public static CountryPickerViewModel newInstance(
      InitialScreenRepository initialScreenRepository, LocaleRepository localeRepository) {
    return new CountryPickerViewModel(initialScreenRepository, localeRepository);
  }
}
