/*
 * Describes one configurable action button whose data lives in native code behind JNI, and decides
 * whether the button may be shown. canShowActionItem walks the native conditions and combines the
 * call-state and network checks into one result. getDrawableFile turns the downloaded portrait id
 * and extension into a file path. startWebService() runs the native web service call with the
 * stored callback.
 */
package cz.dorvezo.actionbutton;

import android.text.TextUtils;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.preferences.GuiPreferences;

import java.io.File;

public class ActionButtonItem extends MergeableXml {
    public static final String ACTION_VALUE_HANGUP = "hangup";
    public static final String ACTION_VALUE_ANSWER = "answer";
    public static final String ACTION_VALUE_REJECT = "reject";

    /**
     * Default callback is a no-op, so the parameterless startWebService() discards the response
     * unless this field is replaced.
     */
    WebServiceResponseCallback callback = data -> {};

    @JNI
    protected ActionButtonItem() { }

    /**
     * The native construct call fills this object from the parsed node attributes; the protected
     * no-arg constructor leaves that to native code.
     */
    public ActionButtonItem(MergeableNodeAttributes attributes) {
        construct(attributes);
    }

    @JNI private native void construct(MergeableNodeAttributes attributes);

    @Override
    @JNI public native ActionButtonItem clone();
    @Override
    @JNI public native String getId();

    @JNI public native String getDisplayName();

    @JNI public native String getDownloadedPortrait();

    @JNI public native String getDownloadedPortraitExt();

    @JNI public native Action getAction();

    @JNI public native String getUri();

    @JNI public native String getTextColor(Style style);

    @JNI public native String getBackgroundColor(Style style);

    @JNI public native Condition[] getConditions();

    @JNI public native boolean startWebService(WebServiceResponseCallback callback);

    /**
     * Every condition must pass, since each case ANDs into canShow; with no conditions the result
     * stays true, and condition types other than these two have no effect.
     */
    public boolean canShowActionItem(Call.State state) {
        boolean canShow = true;
        for (Condition condition : getConditions()) {
            switch (condition.type) {
                case CallState: {
                    // Values are comma-separated enum names compared exactly and case-sensitively
                    // with state.name(), with no trimming, so "A, B" never matches B. A value such
                    // as "," splits to zero parts and then counts as a match for any state.
                    String[] s = condition.value.split(",");
                    boolean canCall = s.length == 0;
                    for (String x : s) {
                        if (state.name().equals(x)) {
                            canCall = true;
                            break;
                        }
                    }
                    canShow &= canCall;
                    break;
                }
                case NetworkType: {
                    Network network = Instance.Network.get();
                    if (Network.Wifi.name().equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Wifi;
                    } else if (Network.Cellular.name().equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Cellular;
                    } else if ("any".equalsIgnoreCase(condition.value)) {
                        canShow &= network == Network.Wifi || network == Network.Cellular;
                    } else {
                        // Any value other than wifi, cellular or "any" (compared ignoring case)
                        // passes only while there is no network.
                        canShow &= network == Network.None;
                    }
                    break;
                }
            }
        }
        return canShow;
    }

    public File getDrawableFile() {
        // Without a downloaded portrait there is no file, so callers get null.
        if (TextUtils.isEmpty(getDownloadedPortrait())) {
            return null;
        }
        return GuiPreferences.instance().pathFromId(getDownloadedPortrait(), getDownloadedPortraitExt());
    }

    public boolean startWebService() {
        return startWebService(callback);
    }
}
