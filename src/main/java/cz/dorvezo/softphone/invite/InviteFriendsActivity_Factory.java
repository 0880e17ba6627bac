/*
 * Dagger factory for InviteFriendsActivity. create wraps a ThemeRepository provider. get asks the
 * provider for a value on each call and passes it to newInstance, which calls the injected
 * constructor. newInstance can also be called directly when a repository is already at hand.
 */
package cz.dorvezo.softphone.invite;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InviteFriendsActivity_Factory implements Factory<InviteFriendsActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private InviteFriendsActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public InviteFriendsActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static InviteFriendsActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new InviteFriendsActivity_Factory(themeRepositoryProvider);
  }

  public static InviteFriendsActivity newInstance(ThemeRepository themeRepository) {
    return new InviteFriendsActivity(themeRepository);
  }
}
