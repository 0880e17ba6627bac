/*
 * Exposes one static Log, built at class load from "Telecom" and "CALT.CMI" with the normal log
 * sink.
 */
package cz.dorvezo.libsoftphone.telecom;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.logging.LogSinkFactory;

public final class CmiLogHolder {
	public static final Log log = new Log(new String[] {"Telecom", "CALT.CMI"}, LogSinkFactory
			.getNormalLogSink());
}
