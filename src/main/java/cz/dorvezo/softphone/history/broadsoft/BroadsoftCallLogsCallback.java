package cz.dorvezo.softphone.history.broadsoft;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.softphone.history.broadsoft.data.CallLogEntry;

/**
 * Receives the answers of {@link BroadsoftCallLogsHandler} requests from native code. Each request
 * answers through one method only, so both have empty defaults.
 */
@JNI
public interface BroadsoftCallLogsCallback {

    /**
     * Answer to {@link BroadsoftCallLogsHandler#getCallLogs}.
     */
    @JNI
    default void onGetCallLogs(CallLogEntry[] entries, boolean success) {
    }

    /**
     * Answer to {@link BroadsoftCallLogsHandler#deleteCallLog}.
     */
    @JNI
    default void onDeleteCallLogs(boolean success) {
    }
}
