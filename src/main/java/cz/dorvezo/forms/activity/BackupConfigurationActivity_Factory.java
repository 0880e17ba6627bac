/*
 * Provides BackupConfigurationActivity objects. create wraps a ThemeRepository provider, and get()
 * resolves it anew on each call before newInstance runs the injected constructor with that
 * repository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BackupConfigurationActivity_Factory implements Factory<BackupConfigurationActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private BackupConfigurationActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public BackupConfigurationActivity get() {
    // The provider is resolved here rather than in the constructor, so creating the factory never
    // touches the repository.
    return newInstance(themeRepositoryProvider.get());
  }

  public static BackupConfigurationActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new BackupConfigurationActivity_Factory(themeRepositoryProvider);
  }

  public static BackupConfigurationActivity newInstance(ThemeRepository themeRepository) {
    return new BackupConfigurationActivity(themeRepository);
  }
}
