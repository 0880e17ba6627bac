package cz.dorvezo.libsoftphone.audio.voiceunit;

/**
 * The loop that drives the audio recorder; audio unit factories receive it when building their
 * input and output units.
 */
public interface RecorderEventLoop {
}
