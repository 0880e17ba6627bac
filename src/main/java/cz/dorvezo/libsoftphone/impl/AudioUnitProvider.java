/*
 * A contract with two factory methods that each take a RecorderEventLoop and return an untyped
 * input or output object.
 */
package cz.dorvezo.libsoftphone.impl;

import cz.dorvezo.libsoftphone.audio.voiceunit.RecorderEventLoop;

public interface AudioUnitProvider {
    Object createInput(RecorderEventLoop recorder);

    Object createOutput(RecorderEventLoop recorder);
}
