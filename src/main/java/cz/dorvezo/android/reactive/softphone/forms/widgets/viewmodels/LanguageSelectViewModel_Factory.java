/*
 * Builds LanguageSelectViewModel objects from a caller-supplied coroutine scope and language form
 * entry. Each object also receives a LocaleRepository drawn from the provider passed to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class LanguageSelectViewModel_Factory {
  private final Provider<LocaleRepository> localeRepositoryProvider;

  private LanguageSelectViewModel_Factory(
      Provider<LocaleRepository> localeRepositoryProvider) {
    this.localeRepositoryProvider = localeRepositoryProvider;
  }

  /**
   * The repository is requested from the provider per call, so the factory stores only the
   * provider and never a repository.
   */
  public LanguageSelectViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetLanguage> widget) {
    return newInstance(coroutineScope, widget, localeRepositoryProvider.get());
  }

  public static LanguageSelectViewModel_Factory create(
      Provider<LocaleRepository> localeRepositoryProvider) {
    return new LanguageSelectViewModel_Factory(localeRepositoryProvider);
  }

  /**
   * Static path used by get() once the repository is resolved; callers that already hold a
   * LocaleRepository can call it directly.
   */
  public static LanguageSelectViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetLanguage> widget, LocaleRepository localeRepository) {
    return new LanguageSelectViewModel(coroutineScope, widget, localeRepository);
  }
}
