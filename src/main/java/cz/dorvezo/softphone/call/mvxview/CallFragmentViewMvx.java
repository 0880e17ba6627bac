package cz.dorvezo.softphone.call.mvxview;

import android.graphics.drawable.Drawable;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.SecurityStatus;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.softphone.call.CallInfo;
import cz.dorvezo.softphone.call.widget.CallControlsView;

/**
 * View contract for the call screen. Because Listener extends BaseCallViewMvx.Listener, one
 * listener receives both these events and the base call clicks.
 */
public interface CallFragmentViewMvx extends ObservableViewMvx<CallFragmentViewMvx.Listener> {

    interface Listener extends BaseCallViewMvx.Listener {
        void onHomeClicked();
        void onCloseClicked();

        void onFullScreenClicked();

        void onViewClickListener();

        /**
         * A keypad key was clicked/hold. Handle that.
         */
        void onKeypadKeyClicked(final char DTMF);

        /**
         * Touch down carries the pressed key, but onKeypadKeyTouchUp carries none. Any per-key
         * state must therefore be kept from the last touch down.
         */
        void onKeypadKeyTouchDown(final char DTMF);

        void onKeypadKeyTouchUp();

        /**
         * Clear DTMF digits.
         */
        void onClearDtmfDigits();

        /**
         * Transfer button clicked.
         */
        void onTransferClicked();

        void executeDtmfAndClear(final boolean withGui);

        /**
         * Add call clicked.
         */
        void onAddCallClicked();

        /**
         * Forward call button clicked.
         */
        void onForwardClicked();

        /**
         * Start attended transfer.
         */
        void onAttendedTransferClicked();

        /**
         * Complete attended transfer.
         */
        void onCompleteAttendedTransferClicked();

        /**
         * Cancel attended transfer.
         */
        void onCancelTransferClicked();

        /**
         * Join two calls clicked.
         */
        void onJoinClicked();

        /**
         * Split conference clicked.
         */
        void onSplitClicked();

        /**
         * Cancel conference clicked.
         */
        void onDismissClicked();

        /**
         * Speaker button clicked.
         */
        void onSpeakerClicked();

        /**
         * Hold button clicked. (un)hold the call.
         */
        void onHoldClicked();

        /**
         * Switch active call clicked.
         */
        void onSwitchClicked();

        /**
         * Retry options clicked.
         */
        void onRetryClicked();

        /**
         * Ignore options clicked.
         */
        void onIgnoreClicked();

        /**
         * Secure info button clicked.
         */
        void onSecureInfoClicked();

        /**
         * Record button clicked.
         */
        void onRecordClicked();

        /**
         * Info button clicked.
         */
        void onCallInfoClicked();

        /**
         * A listener method that is called when the user clicks Enroll / Clear
         */
        void onToggleEnrollmentClicked();

        /**
         * A listener method that is called when the user clicks Verified/Unverified
         */
        void onVerifiedClicked();

        /**
         * A listener method that is called when the user clicks Zrtp
         */
        void onZrtpClicked();

    }

    public void registerKeypadTouchListener(boolean isTablet);

    /**
     * Hide the keypad
     */
    void hideKeypad();

    /**
     * Show ZRTP view and dialog
     */
    void showZrtpGui(final CallEvent callEvent, final SecurityStatus security);

    void updateCallInfo(CallInfo callInfo);

    void updateCallControls(CallControlsView.CallControlsState state);

    void animateCallActionsView(boolean show);

    void setDtmfViewText(String text);

    void onRateReceived(final String wizardMessage);

    void setUserImageDrawable(Drawable drawable);

    void updateFullScreenVideoButtonVisibility(boolean force);

    /**
     * Pairs with stopCallElapsedTime().
     */
    void startCallElapsedTime(long elapsedTime);

    void stopCallElapsedTime();

    /**
     * visibility takes an android.view.View visibility constant.
     */
    void setCallControlsViewVisibility(int visibility, boolean isCallActionsVisible);

    void handleSecurity(SecurityStatus security, boolean force);

    void dismissAll();

    boolean onBackClicked();

    void changeMuteState(boolean muted);

    void updateAudioEnergyBars(float micEnergy, float spkEnergy);

    void hideAudioEnergyBars();

    void updateStats(Call.Statistics stats);

    void showSecureInfo(String sas, boolean isPartyNameShown, boolean isEnrollmentAllowed);

    void setCallAudioRouteIcon(AudioEndpoint endpoint);

    void setVideoActionDrawable(Drawable drawable);

    void setPartyVerified(boolean partyVerified);

    boolean isPartyVerified();

    void onSasVerified(String sas, boolean verified);

    void hideSecurityLockViews();

    void hideZrtpViews();

    boolean isInKeypad();

    void adjustViewHeight(boolean adjustHeight, boolean isFullScreen);
}
