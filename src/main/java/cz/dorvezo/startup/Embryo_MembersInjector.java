/*
 * Dagger members injector that sets the autoStartedSingletons field of an Embryo. injectMembers
 * fetches the set from its provider on each call and passes it to the static
 * injectAutoStartedSingletons. That method can also be called directly with a set the caller
 * already holds.
 */
package cz.dorvezo.startup;

import cz.dorvezo.AutoStartedSingleton;

import dagger.MembersInjector;
import dagger.internal.Provider;

import java.util.Set;

public final class Embryo_MembersInjector implements MembersInjector<Embryo> {
  private final Provider<Set<AutoStartedSingleton>> autoStartedSingletonsProvider;

  private Embryo_MembersInjector(
      Provider<Set<AutoStartedSingleton>> autoStartedSingletonsProvider) {
    this.autoStartedSingletonsProvider = autoStartedSingletonsProvider;
  }

  @Override
  public void injectMembers(Embryo instance) {
    injectAutoStartedSingletons(instance, autoStartedSingletonsProvider.get());
  }

  public static MembersInjector<Embryo> create(
      Provider<Set<AutoStartedSingleton>> autoStartedSingletonsProvider) {
    return new Embryo_MembersInjector(autoStartedSingletonsProvider);
  }

  public static void injectAutoStartedSingletons(Embryo instance,
      Set<AutoStartedSingleton> autoStartedSingletons) {
    // A plain field write that replaces any set assigned earlier.
    instance.autoStartedSingletons = autoStartedSingletons;
  }
}
