/*
 * Creates CallIntegrationActivity objects. create keeps a ThemeRepository provider, and get()
 * fetches a repository from it and passes it to newInstance, which calls the constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallIntegrationActivity_Factory implements Factory<CallIntegrationActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private CallIntegrationActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public CallIntegrationActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static CallIntegrationActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new CallIntegrationActivity_Factory(themeRepositoryProvider);
  }

  // Only the constructor runs here; nothing from the provider is involved, so any repository the
  // caller holds will do.
  public static CallIntegrationActivity newInstance(ThemeRepository themeRepository) {
    return new CallIntegrationActivity(themeRepository);
  }
}
