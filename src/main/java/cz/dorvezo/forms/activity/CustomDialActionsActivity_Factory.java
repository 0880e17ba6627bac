/*
 * Builds CustomDialActionsActivity objects. create stores a ThemeRepository provider, and get()
 * resolves it on each call and passes the repository to newInstance, which runs the constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomDialActionsActivity_Factory implements Factory<CustomDialActionsActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private CustomDialActionsActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public CustomDialActionsActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static CustomDialActionsActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new CustomDialActionsActivity_Factory(themeRepositoryProvider);
  }

  // The activity's constructor only forwards the repository to its base class, so this call needs
  // nothing else.
  public static CustomDialActionsActivity newInstance(ThemeRepository themeRepository) {
    return new CustomDialActionsActivity(themeRepository);
  }
}
