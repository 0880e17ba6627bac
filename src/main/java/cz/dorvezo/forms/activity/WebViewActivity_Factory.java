/*
 * Creates WebViewActivity instances for Dagger. The private constructor is reached only through
 * create(), which keeps the ThemeRepository provider. Each get() takes a repository from that
 * provider and constructs a new activity through newInstance().
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WebViewActivity_Factory implements Factory<WebViewActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private WebViewActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public WebViewActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static WebViewActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new WebViewActivity_Factory(themeRepositoryProvider);
  }

  public static WebViewActivity newInstance(ThemeRepository themeRepository) {
    return new WebViewActivity(themeRepository);
  }
}
