/*
 * Produces ContentReportingActivity objects. create wraps a ThemeRepository provider, and each
 * get() resolves it and builds a new activity through newInstance, which calls the constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContentReportingActivity_Factory implements Factory<ContentReportingActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ContentReportingActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ContentReportingActivity get() {
    // The provider is asked on each call, so the factory itself caches neither the repository nor
    // the activity.
    return newInstance(themeRepositoryProvider.get());
  }

  public static ContentReportingActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new ContentReportingActivity_Factory(themeRepositoryProvider);
  }

  public static ContentReportingActivity newInstance(ThemeRepository themeRepository) {
    return new ContentReportingActivity(themeRepository);
  }
}
