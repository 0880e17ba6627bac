/*
 * Obtains Libsoftphone.LibsoftphoneAudio from a Libsoftphone; the audio-endpoint repository
 * factory consumes that audio type. Each get fetches the Libsoftphone afresh and delegates through
 * provideAudio to GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideAudioFactory implements Factory<Libsoftphone.LibsoftphoneAudio> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideAudioFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneAudio get() {
    return provideAudio(libsoftphoneProvider.get());
  }

  /**
   * Every call builds a separate factory around the given provider.
   */
  public static GuiModuleProvides_ProvideAudioFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideAudioFactory(libsoftphoneProvider);
  }

  /**
   * Throws NullPointerException on a null module result.
   */
  public static Libsoftphone.LibsoftphoneAudio provideAudio(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideAudio(libsoftphone));
  }
}
