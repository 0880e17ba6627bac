/*
 * Holds one static Log tagged "Audio" plus a fixed second tag, writing to the normal sink.
 */
package cz.dorvezo.libsoftphone.audio.voiceunit;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.logging.LogSinkFactory;

public final class AudioProcessorLog {

    public static final Log LOG = new Log(
            new String[]{"Audio", "CALAV.AP"},
            LogSinkFactory.getNormalLogSink()
    );
}
