/*
 * Exposes a single static Log with two tags, bound to the normal log sink.
 */
package cz.dorvezo.libsoftphone.impl;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.logging.LogSinkFactory;

public final class TelecomAeclLogs {
    public static final Log log = new Log(new String[]{"Telecom", "CALTC.AECL"}, LogSinkFactory.getNormalLogSink());
}
