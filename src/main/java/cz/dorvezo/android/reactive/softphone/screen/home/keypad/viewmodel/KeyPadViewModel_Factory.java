/*
 * Builds KeyPadViewModel instances from a tab id known only to the caller plus two injected
 * repositories. get takes the tabId, resolves the keypad and homescreen config repositories from
 * their providers, and hands all three to newInstance, which calls the constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository;

import dagger.internal.Provider;

public final class KeyPadViewModel_Factory {
  private final Provider<KeypadRepository> keypadRepositoryProvider;

  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private KeyPadViewModel_Factory(Provider<KeypadRepository> keypadRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    this.keypadRepositoryProvider = keypadRepositoryProvider;
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
  }

  /**
   * tabId is passed through unchanged, with no null or empty check. Any check on its value is left
   * to KeyPadViewModel.
   */
  public KeyPadViewModel get(String tabId) {
    return newInstance(tabId, keypadRepositoryProvider.get(), homescreenConfigRepositoryProvider.get());
  }

  public static KeyPadViewModel_Factory create(Provider<KeypadRepository> keypadRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    return new KeyPadViewModel_Factory(keypadRepositoryProvider, homescreenConfigRepositoryProvider);
  }

  public static KeyPadViewModel newInstance(String tabId, KeypadRepository keypadRepository,
      HomescreenConfigRepository homescreenConfigRepository) {
    return new KeyPadViewModel(tabId, keypadRepository, homescreenConfigRepository);
  }
}
