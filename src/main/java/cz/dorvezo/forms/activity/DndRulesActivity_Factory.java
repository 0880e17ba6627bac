/*
 * Supplies DndRulesActivity objects. create holds a ThemeRepository provider, and each get()
 * resolves it and passes the result to newInstance, which calls the activity's constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DndRulesActivity_Factory implements Factory<DndRulesActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private DndRulesActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public DndRulesActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  // The private constructor makes this the only entry point; the provider is not queried until
  // get().
  public static DndRulesActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new DndRulesActivity_Factory(themeRepositoryProvider);
  }

  public static DndRulesActivity newInstance(ThemeRepository themeRepository) {
    return new DndRulesActivity(themeRepository);
  }
}
