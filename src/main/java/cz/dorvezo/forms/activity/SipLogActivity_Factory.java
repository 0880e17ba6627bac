/*
 * Supplies SipLogActivity instances to Dagger. create() stores the ThemeRepository provider. Each
 * get() then draws one repository from that provider and calls newInstance(), which runs the
 * activity constructor. Callers that already hold a repository can call newInstance() directly.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SipLogActivity_Factory implements Factory<SipLogActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private SipLogActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public SipLogActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static SipLogActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new SipLogActivity_Factory(themeRepositoryProvider);
  }

  public static SipLogActivity newInstance(ThemeRepository themeRepository) {
    return new SipLogActivity(themeRepository);
  }
}
