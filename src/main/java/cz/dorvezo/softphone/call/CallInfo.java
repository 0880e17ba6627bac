/*
 * Plain holder whose setters store values unchecked, except the hold state, so each screen refresh
 * can fill one object and pass it on. The booleans start false, the color starts 0 and the other
 * texts start null, and they stay so until set.
 */
package cz.dorvezo.softphone.call;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * What the call screen shows about the controlled call or conference. Filled by the call fragment
 * and handed to its view in one piece. The hold state is never null: an empty text means not held.
 */
public class CallInfo {
    private boolean mCallHd;
    private boolean mConferenceMode;
    private boolean mShowSwapCall;
    private boolean mShowInfoButton;
    /**
     * These four texts have no default; a getter returns null for any text that was never set, and
     * the view must cope with that.
     */
    private String mIncomingAccountTitle;
    private String mCurrentCallState;
    private String mCallUsername;
    private String mCallNumber;
    @NonNull
    private String mCallHoldState = "";
    /**
     * A packed ARGB color int; the default 0 is, as a color int, fully transparent black.
     */
    @ColorInt
    private int mBackgroundColor;

    public boolean isCallHd() {
        return mCallHd;
    }

    public void setCallHd(boolean callHd) {
        mCallHd = callHd;
    }

    public boolean isConferenceMode() {
        return mConferenceMode;
    }

    public void setConferenceMode(boolean conferenceMode) {
        mConferenceMode = conferenceMode;
    }

    public boolean isShowSwapCall() {
        return mShowSwapCall;
    }

    public void setShowSwapCall(boolean showSwapCall) {
        mShowSwapCall = showSwapCall;
    }

    public boolean isShowInfoButton() {
        return mShowInfoButton;
    }

    public void setShowInfoButton(boolean showInfoButton) {
        mShowInfoButton = showInfoButton;
    }

    public String getIncomingAccountTitle() {
        return mIncomingAccountTitle;
    }

    public void setIncomingAccountTitle(String incomingAccountTitle) {
        mIncomingAccountTitle = incomingAccountTitle;
    }

    public String getCurrentCallState() {
        return mCurrentCallState;
    }

    public void setCurrentCallState(String currentCallState) {
        mCurrentCallState = currentCallState;
    }

    public String getCallUsername() {
        return mCallUsername;
    }

    public void setCallUsername(String callUsername) {
        mCallUsername = callUsername;
    }

    public String getCallNumber() {
        return mCallNumber;
    }

    public void setCallNumber(String callNumber) {
        mCallNumber = callNumber;
    }

    @NonNull
    public String getCallHoldState() {
        return mCallHoldState;
    }

    /**
     * A null text is stored as empty, which means not held.
     */
    public void setCallHoldState(String callHoldState) {
        mCallHoldState = callHoldState != null ? callHoldState : "";
    }

    @ColorInt
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Stored as given; no alpha or range check is made on the packed value.
     */
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }
}
