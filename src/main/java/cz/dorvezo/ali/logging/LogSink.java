package cz.dorvezo.ali.logging;

/**
 * Receives formatted log lines. path is the tag path of the log (e.g. {"Telecom", "CALT.SCCS"}).
 */
public interface LogSink {
    void log(String[] path, int level, String file, long line, boolean zone, String text);
}
