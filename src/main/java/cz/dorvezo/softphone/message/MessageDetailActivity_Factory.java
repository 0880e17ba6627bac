/*
 * A Dagger factory builds MessageDetailActivity through its constructor, passing a
 * ThemeRepository. create wraps a ThemeRepository provider. Each get call reads the provider and
 * builds a new activity, while newInstance builds one straight from a given repository.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageDetailActivity_Factory implements Factory<MessageDetailActivity> {
    private final Provider<ThemeRepository> themeRepositoryProvider;

    private MessageDetailActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
        this.themeRepositoryProvider = themeRepositoryProvider;
    }

    @Override
    public MessageDetailActivity get() {
        // A new activity is built on every call, with the repository fetched from the provider
        // each time.
        return newInstance(themeRepositoryProvider.get());
    }

    public static MessageDetailActivity_Factory create(
            Provider<ThemeRepository> themeRepositoryProvider) {
        return new MessageDetailActivity_Factory(themeRepositoryProvider);
    }

    public static MessageDetailActivity newInstance(ThemeRepository themeRepository) {
        return new MessageDetailActivity(themeRepository);
    }
}
