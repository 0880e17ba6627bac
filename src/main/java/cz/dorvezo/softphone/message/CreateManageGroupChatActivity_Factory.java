/*
 * Dagger factory that builds CreateManageGroupChatActivity from a ThemeRepository provider. create
 * wraps the given provider in a new factory. Each get asks the provider for a repository at that
 * moment and passes it to the constructor through newInstance, so the activity receives whatever
 * instance the provider yields.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings("unchecked")
public final class CreateManageGroupChatActivity_Factory implements Factory<CreateManageGroupChatActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private CreateManageGroupChatActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public CreateManageGroupChatActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static CreateManageGroupChatActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new CreateManageGroupChatActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Static entry point that constructs the activity directly from a repository, without a provider
   * or factory instance.
   */
  public static CreateManageGroupChatActivity newInstance(ThemeRepository themeRepository) {
    return new CreateManageGroupChatActivity(themeRepository);
  }
}
