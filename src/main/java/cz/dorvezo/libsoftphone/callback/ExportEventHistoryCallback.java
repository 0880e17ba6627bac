package cz.dorvezo.libsoftphone.callback;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Result;

@FunctionalInterface
public interface ExportEventHistoryCallback {
    /**
     * Forwards results of exported event history
     * <p>
     * Result is either a valid path to a file with requested event history content
     * (in case of success), or can be error meaning that there was problem with export operation
     *
     * @param result exported event history or Error side of result
     */
    @JNI
    void onResult(Result<String, Void> result);
}
