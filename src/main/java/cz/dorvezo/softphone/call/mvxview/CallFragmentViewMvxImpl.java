/*
 * Binds the call screen layout once in the constructor and wires each button to a loop that passes
 * the click to every listener from getListeners(). State comes in through the CallFragmentViewMvx
 * methods and is mostly handed on to TopView, CallInfoView, the call controls and the bottom
 * controls. Two pieces of state live here. mCallControlsVisibility lets the keypad hide and
 * restore the controls without losing a visibility set meanwhile. mPartyVerified is written by the
 * ZRTP methods and returned by isPartyVerified. Keypad keys reach listeners either as touch
 * down/up plus click or, with TalkBack, as clicks only.
 */
package cz.dorvezo.softphone.call.mvxview;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.CallScreenLayoutBinding;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.SecurityStatus;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.call.CallInfo;
import cz.dorvezo.softphone.call.widget.CallActionsView;
import cz.dorvezo.softphone.call.widget.CallControlsView;
import cz.dorvezo.softphone.call.widget.CallInfoView;
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls;
import cz.dorvezo.softphone.call.widget.TopView;

/**
 * The call screen: the party, the call actions and the call info on top, the DTMF digits, the
 * call control pages (or the keypad in their place), the ZRTP SAS panel and, at the bottom, the
 * answer/reject/hang-up row with the actions the current call state offers (ignore, forward,
 * switch, complete or cancel a transfer, retry, close).
 * <p>
 * Every click is passed on to all registered {@link CallFragmentViewMvx.Listener}s; the view only
 * keeps its own display state (keypad shown, party verified).
 */
public class CallFragmentViewMvxImpl extends BaseCallViewMvxImpl<CallFragmentViewMvx.Listener>
        implements CallFragmentViewMvx, CallActionsView.CallActionsListener,
        CallControlsView.CallControlListener, CallInfoView.OnSecureInfoClickListener {

    private final CallScreenLayoutBinding mBinding;
    private final TopView mTopView;
    private final CallInfoView mCallInfoView;
    private final FullScreenBottomControls mBottomControls;

    private final View mZrtpLayout;
    private final TextView mZrtpSasView;
    private final View mZrtpEnrollButton;

    private final View mIgnoreButton;
    private final View mForwardButton;
    private final View mSwitchButton;
    private final View mCompleteTransferButton;
    private final View mCancelTransferButton;
    private final View mRetryButton;
    private final View mCloseButton;

    /**
     * The visibility the call controls should have when the keypad is not covering them.
     */
    private int mCallControlsVisibility = View.VISIBLE;
    /**
     * Written on every showZrtpGui refresh that carries ZRTP info and by setPartyVerified or
     * onSasVerified; a refresh without ZRTP info leaves it as it was.
     */
    private boolean mPartyVerified;

    /**
     * Key touches start and stop the DTMF tone; the key comes from the tag of the pressed
     * KeypadButton ("0".."9", "*", "#").
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mKeypadTouchListener = (v, event) -> {
        // Views without a single-character tag are ignored, and returning false leaves the event
        // to the view itself.
        final Character key = getKeypadKey(v);
        if (key == null) {
            return false;
        }
        // Masked action, so multi-touch pointer bits do not hide DOWN, UP and CANCEL; secondary
        // pointer actions fall to the default case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (CallFragmentViewMvx.Listener l : getListeners()) {
                    l.onKeypadKeyTouchDown(key);
                }
                break;
            // CANCEL is treated like UP, so listeners also get a touch-up when the gesture is
            // taken away from the key instead of released.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (CallFragmentViewMvx.Listener l : getListeners()) {
                    l.onKeypadKeyTouchUp();
                }
                break;
            default:
                break;
        }
        // Not consumed, so the button still shows its pressed state and gets its click.
        return false;
    };

    /**
     * Without TalkBack one tap reaches listeners as onKeypadKeyTouchDown, onKeypadKeyTouchUp and
     * then onKeypadKeyClicked, because the touch listener does not consume the events; with
     * TalkBack only this click arrives.
     */
    private final View.OnClickListener mKeypadClickListener = v -> {
        final Character key = getKeypadKey(v);
        if (key == null) {
            return;
        }
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onKeypadKeyClicked(key);
        }
    };

    /**
     * @param isTalkBackEnabled with TalkBack on, keys report clicks only (explore-by-touch sends
     *                          no plain touches); otherwise touch down/up drive the DTMF tone.
     */
    public CallFragmentViewMvxImpl(LayoutInflater inflater, ViewGroup container, boolean isTalkBackEnabled) {
        super(inflater, container, R.layout.call_screen_layout);
        // Bound after the base constructor has inflated the layout that getRootView returns; the
        // findViewById lookups below read the same layout.
        mBinding = CallScreenLayoutBinding.bind(getRootView());
        mTopView = mBinding.topView;
        // Taken from the top view rather than the binding, so calls on mCallInfoView change a part
        // of mTopView.
        mCallInfoView = mTopView.getCallInfoView();
        mBottomControls = findViewById(R.id.call_bottom_controls);

        mZrtpLayout = findViewById(R.id.call_zrtp_layout);
        mZrtpSasView = findViewById(R.id.call_zrtp_sas);
        mZrtpEnrollButton = findViewById(R.id.call_zrtp_enroll);

        mIgnoreButton = findViewById(R.id.call_ignore_btn);
        mForwardButton = findViewById(R.id.call_forward_btn);
        mSwitchButton = findViewById(R.id.call_switch_btn);
        mCompleteTransferButton = findViewById(R.id.call_complete_transfer_btn);
        mCancelTransferButton = findViewById(R.id.call_cancel_transfer_btn);
        mRetryButton = findViewById(R.id.call_retry_btn);
        mCloseButton = findViewById(R.id.call_close_btn);

        mTopView.setCallActionsListener(this);
        mTopView.setOnCallInfoClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onCallInfoClicked();
            }
        });
        mCallInfoView.setOnSecureInfoClickListener(this);
        // A tap on the party switches between the calls.
        mCallInfoView.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onViewClickListener();
            }
        });

        // Both control areas call back into this object, whose overrides at the end of the class
        // pass the clicks on to the listeners.
        mBinding.callControls.setCallControlListener(this);
        mBottomControls.setOnControlsClickListener(this);

        mBinding.callKeypadView.setOnDismissClickedListener(v -> hideKeypad());
        mBinding.callKeypadView.setOnDigitsClickListener(mKeypadClickListener);
        // Set after the click listener, so with TalkBack the keys still report clicks while no
        // touch listener is attached.
        registerKeypadTouchListener(isTalkBackEnabled);

        // A long press on the digits clears them.
        mBinding.dtmfView.setOnLongClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onClearDtmfDigits();
            }
            // Clearing with null also hides the digits view unless the keypad is open; see
            // setDtmfViewText.
            setDtmfViewText(null);
            return true;
        });

        findViewById(R.id.call_zrtp_verified).setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onVerifiedClicked();
            }
        });
        mZrtpEnrollButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onToggleEnrollmentClicked();
            }
        });
        findViewById(R.id.call_zrtp_dismiss).setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onDismissClicked();
            }
        });
        mZrtpSasView.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onZrtpClicked();
            }
        });

        // The bottom-row action buttons are forwarded unchanged; which of them are visible is
        // decided in updateCallControls.
        mIgnoreButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onIgnoreClicked();
            }
        });
        mForwardButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onForwardClicked();
            }
        });
        mSwitchButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onSwitchClicked();
            }
        });
        mCompleteTransferButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onCompleteAttendedTransferClicked();
            }
        });
        mCancelTransferButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onCancelTransferClicked();
            }
        });
        mRetryButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onRetryClicked();
            }
        });
        mCloseButton.setOnClickListener(v -> {
            for (CallFragmentViewMvx.Listener l : getListeners()) {
                l.onCloseClicked();
            }
        });
    }

    @Nullable
    private static Character getKeypadKey(View keyView) {
        // Example: tag "5" gives '5'; a tag "12", an empty tag or no tag gives null.
        final Object tag = keyView.getTag();
        if (tag == null) {
            return null;
        }
        final String key = tag.toString();
        return key.length() == 1 ? key.charAt(0) : null;
    }

    @Override
    public View getSnackbarAnchor() {
        return mBinding.bottomSheetLayout;
    }

    // ---------------------------------------------------------------- keypad

    @Override
    public void registerKeypadTouchListener(boolean isTalkBack) {
        // Null removes a touch listener set earlier, so calling this again switches modes when
        // TalkBack is turned on or off.
        mBinding.callKeypadView.setOnDigitsTouchListener(isTalkBack ? null : mKeypadTouchListener);
    }

    private void showKeypad() {
        mBinding.callKeypadView.setVisibility(View.VISIBLE);
        // mCallControlsVisibility is left alone here, so hideKeypad can restore what the controls
        // should show.
        mBinding.callControls.setVisibility(View.GONE);
        mBinding.dtmfView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeypad() {
        // Does nothing while the keypad is closed; both back and the keypad's dismiss key end up
        // here.
        if (!isInKeypad()) {
            return;
        }
        mBinding.callKeypadView.setVisibility(View.GONE);
        // Restores the latest visibility asked for through setCallControlsViewVisibility,
        // including a change made while the keypad was open.
        mBinding.callControls.setVisibility(mCallControlsVisibility);
        // Typed digits stay on screen after the keypad closes; only an empty digits view is
        // hidden.
        if (TextUtils.isEmpty(mBinding.dtmfView.getText())) {
            mBinding.dtmfView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isInKeypad() {
        return mBinding.callKeypadView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setDtmfViewText(String text) {
        mBinding.dtmfView.setText(text);
        // Shown when there is text or while the keypad is open: null with the keypad closed hides
        // it, "12" shows it either way.
        mBinding.dtmfView.setVisibility(
                !TextUtils.isEmpty(text) || isInKeypad() ? View.VISIBLE : View.GONE);
    }

    /**
     * Back first closes the keypad; otherwise it is not handled here.
     */
    @Override
    public boolean onBackClicked() {
        // True only when the keypad was open, telling the caller the press was used up.
        if (isInKeypad()) {
            hideKeypad();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- call info

    @Override
    public void updateCallInfo(CallInfo callInfo) {
        // The whole CallInfo goes to the top view; this view keeps none of it.
        mTopView.updateCallInfo(callInfo);
    }

    @Override
    public void onRateReceived(String wizardMessage) {
        mCallInfoView.setRateText(wizardMessage);
    }

    @Override
    public void setUserImageDrawable(Drawable drawable) {
        mTopView.setUserImageDrawable(drawable);
    }

    @Override
    public void startCallElapsedTime(long elapsedTime) {
        mTopView.startCallElapsedTime(elapsedTime);
    }

    @Override
    public void stopCallElapsedTime() {
        mTopView.stopCallElapsedTime();
    }

    @Override
    public void updateAudioEnergyBars(float micEnergy, float spkEnergy) {
        mCallInfoView.updateAudioEnergyBars(micEnergy, spkEnergy);
    }

    @Override
    public void hideAudioEnergyBars() {
        mCallInfoView.hideAudioEnergyBars();
    }

    /**
     * The incoming layout gives the call info the whole top; once the call goes on, the top
     * shrinks to leave room for the controls, animated right after the incoming state.
     */
    @Override
    public void adjustViewHeight(boolean adjustHeight, boolean isFullScreen) {
        final TopView.TransitionType type;
        // Full screen wins: (true, true) still gives PerformTransition, (true, false)
        // OutgoingNoTransition and (false, false) IncomingNoTransition.
        if (isFullScreen) {
            type = TopView.TransitionType.PerformTransition;
        } else if (adjustHeight) {
            type = TopView.TransitionType.OutgoingNoTransition;
        } else {
            type = TopView.TransitionType.IncomingNoTransition;
        }
        mTopView.adjustViewHeight(type);
    }

    // ---------------------------------------------------------------- call controls

    @Override
    public void updateCallControls(CallControlsView.CallControlsState state) {
        mBinding.callControls.updateControls(state);
        final CallFunctions functions = state.callFunctions;
        mTopView.updateCallActions(functions);

        // An incoming call is recognised only by the answer, video answer or reject flags.
        final boolean incoming = functions.answer || functions.answer_video || functions.reject;
        mBottomControls.setIncoming(incoming, functions.answer_video);
        // The row is hidden only when none of answer, video answer, reject and hang-up is allowed,
        // as in a new CallFunctions.
        mBottomControls.setVisibility(incoming || functions.hangup ? View.VISIBLE : View.GONE);

        setShown(mIgnoreButton, functions.ignore);
        setShown(mForwardButton, functions.forward);
        setShown(mSwitchButton, functions.switchButton);
        // Complete and cancel share the performAttTransfer flag, so they are always shown or
        // hidden together.
        setShown(mCompleteTransferButton, functions.performAttTransfer);
        setShown(mCancelTransferButton, functions.performAttTransfer);
        setShown(mRetryButton, functions.retry);
        setShown(mCloseButton, functions.close);
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no room in the layout.
     */
    private static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallControlsViewVisibility(int visibility, boolean isCallActionsVisible) {
        // Stored even while the keypad is open, so hideKeypad restores this latest value rather
        // than the one from before the keypad opened.
        mCallControlsVisibility = visibility;
        // The keypad stays over the controls until it is closed.
        if (!isInKeypad()) {
            mBinding.callControls.setVisibility(visibility);
        }
        // Passing false collapses the call actions; a false isCallActionsVisible leaves them as
        // they are.
        if (isCallActionsVisible) {
            mTopView.animateCallActionsView(false);
        }
    }

    @Override
    public void animateCallActionsView(boolean show) {
        mTopView.animateCallActionsView(show);
    }

    @Override
    public void updateFullScreenVideoButtonVisibility(boolean force) {
        mTopView.updateFullScreenVideoButtonVisibility(force);
    }

    @Override
    public void updateStats(Call.Statistics stats) {
        mBinding.callControls.updateStats(stats);
    }

    @Override
    public void changeMuteState(boolean muted) {
        // Mute is shown in two places, the top view and the bottom row, and both are changed
        // together.
        mTopView.changeMuteState(muted);
        mBottomControls.setMuted(muted);
    }

    @Override
    public void setCallAudioRouteIcon(AudioEndpoint endpoint) {
        mTopView.setCallAudioRouteIcon(endpoint);
    }

    @Override
    public void setVideoActionDrawable(Drawable drawable) {
        // The same drawable object goes to the top view and to the bottom row's camera button.
        mTopView.setVideoActionDrawable(drawable);
        mBottomControls.setCameraDrawable(drawable);
    }

    // ---------------------------------------------------------------- security

    @Override
    public void handleSecurity(SecurityStatus security, boolean force) {
        mCallInfoView.handleSecurity(security, force);
    }

    @Override
    public void hideSecurityLockViews() {
        mCallInfoView.hideSecurityLockViews();
    }

    /**
     * Shows the SAS of a ZRTP call to be compared with the other party, until it is confirmed.
     * Called on every refresh, so it only updates the panel. A confirmed SAS marks the party
     * verified and leaves only the lock views.
     */
    @Override
    public void showZrtpGui(CallEvent callEvent, SecurityStatus security) {
        // Without ZRTP audio info the panel is hidden and mPartyVerified keeps its earlier value.
        if (security == null || security.audio == null
                || security.audio.keyExchange != SecurityStatus.KeyExchange.ZRTP
                || security.audio.zrtp == null) {
            hideZrtpViews();
            return;
        }
        final SecurityStatus.Zrtp zrtp = security.audio.zrtp;
        // Taken from each refresh, so a value set through setPartyVerified is overwritten by the
        // next ZRTP status.
        mPartyVerified = zrtp.confirmInfoValid;
        if (zrtp.confirmInfoValid) {
            hideZrtpViews();
            return;
        }
        // As in the secure info of CallInfoView: an unconfirmed SAS is the one relayed by the
        // party in the middle, when there is one.
        final String sas = !TextUtils.isEmpty(zrtp.confirmInfoFromMitmSas)
                ? zrtp.confirmInfoFromMitmSas : zrtp.confirmInfoSas;
        // With no SAS there is nothing to compare, so the panel stays hidden.
        if (TextUtils.isEmpty(sas)) {
            hideZrtpViews();
            return;
        }
        mZrtpSasView.setText(sas);
        // Enrollment applies to a PBX in the middle.
        mZrtpEnrollButton.setVisibility(zrtp.mitm ? View.VISIBLE : View.GONE);
        // Shown only after its text and enroll button are set.
        mZrtpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideZrtpViews() {
        mZrtpLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSecureInfo(String sas, boolean isPartyNameShown, boolean isEnrollmentAllowed) {
        mCallInfoView.showSecureInfo(sas, isPartyNameShown, isEnrollmentAllowed);
    }

    @Override
    public void setPartyVerified(boolean partyVerified) {
        // Only true hides the panel; false just records the state, and the next showZrtpGui
        // decides the panel.
        mPartyVerified = partyVerified;
        if (partyVerified) {
            hideZrtpViews();
        }
    }

    @Override
    public boolean isPartyVerified() {
        return mPartyVerified;
    }

    @Override
    public void onSasVerified(String sas, boolean verified) {
        // The SAS text is not used; only the verified flag is recorded.
        setPartyVerified(verified);
    }

    @Override
    public void dismissAll() {
        // Only the secure info is dismissed; the ZRTP panel and the keypad keep their state.
        mCallInfoView.dismissSecureInfo();
    }

    // ---------------------------------------------------------------- CallActionsView.CallActionsListener

    @Override
    public void onSpeakerClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onSpeakerClicked();
        }
    }

    @Override
    public void onFullScreenClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onFullScreenClicked();
        }
    }

    @Override
    public void onHomeClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onHomeClicked();
        }
    }

    // ---------------------------------------------------------------- CallControlsView.CallControlListener

    @Override
    public void onKeypadButtonClicked() {
        // Handled inside the view: opening the keypad is not reported to listeners.
        showKeypad();
    }

    @Override
    public void onAddCallClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onAddCallClicked();
        }
    }

    @Override
    public void onSplitClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onSplitClicked();
        }
    }

    @Override
    public void onJoinClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onJoinClicked();
        }
    }

    @Override
    public void onHoldClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onHoldClicked();
        }
    }

    @Override
    public void onRecordClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onRecordClicked();
        }
    }

    @Override
    public void onTransferClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onTransferClicked();
        }
    }

    @Override
    public void onAttTransferClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            // The controls' onAttTransferClicked reaches listeners under the name
            // onAttendedTransferClicked.
            l.onAttendedTransferClicked();
        }
    }

    // ---------------------------------------------------------------- CallInfoView.OnSecureInfoClickListener

    @Override
    public void onSecureInfoClicked() {
        for (CallFragmentViewMvx.Listener l : getListeners()) {
            l.onSecureInfoClicked();
        }
    }
}
