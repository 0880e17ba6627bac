/*
 * Java side of a native call-log handler. The constructor calls the native construct() first, so
 * native setup runs before getCallLogs or deleteCallLog can be used. Both requests take a call
 * type, report through a BroadsoftCallLogsCallback and return an int.
 */
package cz.dorvezo.softphone.history.broadsoft;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.softphone.history.broadsoft.data.CallLogEntry;

public class BroadsoftCallLogsHandler extends Pointer {

    public BroadsoftCallLogsHandler() {
        construct();
    }

    @JNI
    private native void construct();


    @JNI
    public native int getCallLogs(CallLogEntry.Type callType, BroadsoftCallLogsCallback broadsoftCallLogsCallback);

    @JNI
    public native int deleteCallLog(String callLogEndpoint, CallLogEntry.Type callType, BroadsoftCallLogsCallback broadsoftCallLogsCallback);
}
