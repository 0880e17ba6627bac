/*
 * Produces an AudioEndpointRepository from a Libsoftphone.LibsoftphoneAudio, the type the audio
 * factory outputs. get resolves the audio object through the provider on every call and routes it
 * via provideAudioEndpointRepository to GuiModuleProvides.INSTANCE, with no caching in between.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideAudioEndpointRepositoryFactory implements Factory<AudioEndpointRepository> {
  private final Provider<Libsoftphone.LibsoftphoneAudio> audioProvider;

  private GuiModuleProvides_ProvideAudioEndpointRepositoryFactory(
      Provider<Libsoftphone.LibsoftphoneAudio> audioProvider) {
    this.audioProvider = audioProvider;
  }

  @Override
  public AudioEndpointRepository get() {
    return provideAudioEndpointRepository(audioProvider.get());
  }

  public static GuiModuleProvides_ProvideAudioEndpointRepositoryFactory create(
      Provider<Libsoftphone.LibsoftphoneAudio> audioProvider) {
    return new GuiModuleProvides_ProvideAudioEndpointRepositoryFactory(audioProvider);
  }

  /**
   * A null from the module method surfaces here as a NullPointerException instead of being passed
   * on.
   */
  public static AudioEndpointRepository provideAudioEndpointRepository(Libsoftphone.LibsoftphoneAudio audio) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideAudioEndpointRepository(audio));
  }
}
