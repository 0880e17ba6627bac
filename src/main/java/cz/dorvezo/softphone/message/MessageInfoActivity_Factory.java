/*
 * Dagger factory for MessageInfoActivity: create stores a ThemeRepository provider, and each get()
 * takes a repository from it and passes it to newInstance, which calls the injected constructor.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageInfoActivity_Factory implements Factory<MessageInfoActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private MessageInfoActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public MessageInfoActivity get() {
    // Each call builds a new activity object.
    return newInstance(themeRepositoryProvider.get());
  }

  public static MessageInfoActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new MessageInfoActivity_Factory(themeRepositoryProvider);
  }

  public static MessageInfoActivity newInstance(ThemeRepository themeRepository) {
    return new MessageInfoActivity(themeRepository);
  }
}
