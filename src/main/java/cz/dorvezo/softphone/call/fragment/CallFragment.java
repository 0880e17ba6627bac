/*
 * Drives the in-call screen for whichever call the base class reports as controlled. Softphone
 * library callbacks (call, hold, redirect, event, network and settings changes) mostly end in
 * updateAll. updateAll reads the current call state once, builds a controls state and a CallInfo,
 * and pushes both into the view object. Button callbacks from that view turn into library calls,
 * redirection-manager actions, dialogs, or navigation through the host's CallActionListener. Two
 * self-reposting loops on the shared main handler run alongside: a 1 s loop for statistics, DTMF
 * confirmation and ZRTP, and a 250 ms loop for audio energy bars. Both loops are removed in
 * onDestroyView.
 */
package cz.dorvezo.softphone.call.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.app.Tab;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.InstanceExt;
import cz.dorvezo.libsoftphone.call.AttendedTransferCapability;
import cz.dorvezo.libsoftphone.call.RedirectCapabilities;
import cz.dorvezo.libsoftphone.call.RedirectState;
import cz.dorvezo.libsoftphone.call.RedirectType;
import cz.dorvezo.libsoftphone.callback.RateCallback;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.data.Rate;
import cz.dorvezo.libsoftphone.data.ResponseStatusLine;
import cz.dorvezo.libsoftphone.data.SecurityStatus;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.call.CallFunctionsFactory;
import cz.dorvezo.softphone.call.CallInfo;
import cz.dorvezo.softphone.call.CallRetryInfo;
import cz.dorvezo.softphone.call.data.CallEnergy;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.dialog.CallListDialog;
import cz.dorvezo.softphone.call.dialog.DtmfConfirmationDialog;
import cz.dorvezo.softphone.call.mvxview.BaseCallViewMvx;
import cz.dorvezo.softphone.call.mvxview.CallFragmentViewMvx;
import cz.dorvezo.softphone.call.mvxview.CallFragmentViewMvxImpl;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.call.util.GuiAudioEndpointUtilKt;
import cz.dorvezo.softphone.call.widget.CallControlsView;
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.util.SecurityStatusParser;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Relies on inherited members (getControlledCall, mGuiCallHandler, mCallRedirectionManager,
 * mCameras, getDialogManager). Every handler re-reads the controlled call instead of caching it,
 * so each action works on whichever call is controlled at the moment it runs.
 */
public class CallFragment extends BaseCallFragment implements CallFragmentViewMvx.Listener,
        Listeners.OnAudioEndpointChanged, Listeners.OnCallHoldStateChanged,
        Listeners.OnNetworkChangeDetected, Listeners.OnVideoFlowChanged,
        Listeners.OnEventsChanged, Listeners.OnCallRepositoryChanged, Listeners.OnSettingsChanged,
        Listeners.OnAccountSettingsChanged, RateCallback
{
    /**
     * Host callbacks. Each is invoked only after a listener was set through setCallActionListener;
     * with no host, full-screen, home and back requests are dropped.
     */
    public interface CallActionListener extends BaseCallFragment.CallActionListener {
        void onFullScreenClicked();

        /**
         * tab is null for plain home navigation. Forward, add-call, attended and blind transfer
         * flows pass Tab.KEYPAD so the user can dial a target.
         */
        void onHomeClicked(@Nullable Tab tab);

        void onBackClicked();
    }

    public static final String TAG = "CallFragment";
    public static final Log LOG = new Log(CallFragment.class);
    /**
     * Compared with the status code of a failed INVITE response. Only for this code does the
     * response phrase replace the generic state label.
     */
    public static final String RESPONSE_404 = "404";

    /**
     * Retry data from the first failure state. onRetryClicked posts it once and clears it;
     * onCloseClicked drops it.
     */
    private CallRetryInfo mCurrentCallRetryInfo;
    private CallFragmentViewMvx mCallFragmentViewMvx;
    private CallActionListener mCallActionListener;
    private CallFunctionsFactory mCallFunctionsFactory;
    /**
     * State seen by the previous runCallStateTransition, used to detect that the call has just
     * left an incoming state.
     */
    protected Call.State mLastSate;
    /**
     * Turns the call's "security" transient into a SecurityStatus. The result can be null, so
     * reads of its audio or video fields are guarded by a null check.
     */
    protected SecurityStatusParser mParser;
    /**
     * Seeded in onCreate and replaced on every network change. Read by updateCallInfo together
     * with the Error state.
     */
    private Network mLastNetwork;
    /**
     * Set to true when the layout animation ran on leaving an incoming state. Reset to false
     * whenever an incoming state is seen, and after the next non-incoming update.
     */
    private boolean mTransitionExecuted;
    private ImageLoader mImageLoader;
    /**
     * Sampled once in onCreateView. onKeypadKeyClicked uses it to decide whether the click itself
     * must sound the DTMF tone.
     */
    private boolean mIsTalkBackEnabled;
    private boolean mSmart;

    /**
     * Held in final fields because each method reference creates a new Runnable. removeCallbacks
     * in onDestroyView and stopEnergyRunnable must receive the very instance that was posted.
     */
    private final Runnable mEnergyRunnable = this::updateAudioEnergyBars;
    private final Runnable mPeriodicUpdateRunnable = this::periodicUpdate;
    /**
     * Receives the new touch exploration state as the boolean enable argument and forwards it to
     * the keypad view.
     */
    private final AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener =
            this::registerKeypadTouchListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requireDecorInsetsOwner().getInsetsController()
                .setNavigationBarColor(requireContext().getColor(R.color.call_screen_bg));
        // resolveCallControlsState depends on this factory being set before any refresh runs.
        mCallFunctionsFactory = getService(CallFunctionsFactory.class);
        mImageLoader = ImageLoader.create(requireScreen());
        mLastNetwork = Instance.Network.get();
        mParser = new SecurityStatusParser();

        // Each change to the custom buttons rebuilds the whole controls state.
        mGuiCallHandler.getCustomCallControlButtonsLiveData().observe(this, this::onCustomCallControlsChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The TalkBack flag is stored in the same expression that builds the view, so the view and
        // the keypad click handler agree on the mode. Later TalkBack changes are not re-read; only
        // touch exploration changes are forwarded by the listener registered below.
        mCallFragmentViewMvx = new CallFragmentViewMvxImpl(inflater, container, mIsTalkBackEnabled = Utils.isTalkBackEnabled());
        // The base class takes the same object through its BaseCallViewMvx type, so the
        // implementation must provide both interfaces.
        setBaseView((BaseCallViewMvx) mCallFragmentViewMvx);
        mCallFragmentViewMvx.registerListener(this);

        // Keep the keypad touch handling in sync with touch exploration changes
        AccessibilityManager manager = AndroidUtil.getSystemService(AccessibilityManager.class);
        if (manager != null) {
            manager.addTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
        }
        // Starts the 1 s loop. If no live controlled call exists yet, periodicUpdate returns
        // without reposting and the loop does not start.
        periodicUpdate();
        return mCallFragmentViewMvx.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered through a view-lifecycle-aware dispatcher, so the callback is tied to this
        // view rather than to the whole fragment.
        OnBackPressDispatcherExtKt.getViewLifecycleAwareOnBackPressDispatcher(this)
                .addCallback(OnBackPressDispatcherExtKt.onBackPressed(true, callback -> {
                    onBackClicked();
                    return Unit.INSTANCE;
                }));
    }

    public void dismissAll()
    {
        // Does nothing before onCreateView has built the view.
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.dismissAll();
        }
    }

    /**
     * Starts a rate lookup for the newly controlled call, then refreshes everything. The query
     * runs only when the call's direction value is 2 and its remote user has a non-null transport
     * URI; the answer arrives later through onRateReceived. In every other case with a controlled
     * call, including a null handle from queryRate, the rate text is cleared at once, so a rate
     * belonging to the previous call does not stay on screen.
     */
    @Override
    public void onControlledCallChanged(@NonNull ControlledCallInfo selected)
    {
        super.onControlledCallChanged(selected);
        Handle rateHandle = null;
        if (selected.hasControlledCall()) {
            final CallEvent controlledCall = selected.requireControlledCall();
            if (controlledCall.getDirection() == 2
                    && controlledCall.getRemoteUser() != null) {
                String destination = controlledCall.getRemoteUser().getTransportUri();
                if (destination != null) {
                    // Rates are queried against the default account, not the account the call
                    // belongs to.
                    rateHandle = Instance.Registration.queryRate(
                            Instance.Registration.getDefaultAccountId(),
                            destination,
                            this);
                }
            }
            if (rateHandle == null) {
                setRateText(null);
            }
        }
        updateAll();
    }

    private void onCustomCallControlsChanged(@NonNull List<FunctionsButtonInfo> list) {
        // resolveCallControlsState fetches the custom buttons from the handler itself, together
        // with functions, hold text and recording status.
        mCallFragmentViewMvx.updateCallControls(resolveCallControlsState());
    }

    /**
     * Central refresh used by most listener callbacks. It needs both a controlled call and an
     * attached context, because updateCallInfo calls requireContext and getString; otherwise it
     * only logs. The state is read once, so controls and call info use the same snapshot, and
     * controls are updated before call info.
     */
    private void updateAll()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall() && getContext() != null) {
            final Call.State currentState = Instance.Calls.getState(controlledCall.requireControlledCall());
            final CallControlsView.CallControlsState state = resolveCallControlsState();
            updateControls(controlledCall, currentState, state);
            updateCallInfo(controlledCall, currentState);
        } else {
            LOG.debug("UpdateAll controlled call %s", controlledCall);
        }
    }

    @Override
    public void onMediaStatusChanged(CallEvent event)
    {
        super.onMediaStatusChanged(event);
        if (mCallFragmentViewMvx != null && getContext() != null) {
            final ControlledCallInfo controlledCall = getControlledCall();
            if (controlledCall.hasControlledCall()) {
                // Video availability is taken from the event passed in, which is not necessarily
                // the controlled call. Only incoming availability decides whether the full-screen
                // button shows.
                final StreamAvailability videoAvailability = Instance.Calls.isVideoAvailable(event);
                mCallFragmentViewMvx.updateFullScreenVideoButtonVisibility(videoAvailability.incoming);
                mCallFragmentViewMvx.updateCallControls(resolveCallControlsState());
            }
        }
    }

    @Override
    public void onCallInfoClicked()
    {
        getDialogManager().showCallInfoDialog();
    }

    @Override
    public void onNetworkChangeDetected(Network network)
    {
        // Only stored here. updateCallInfo reads it on the next refresh.
        mLastNetwork = network;
    }

    @Override
    public void onCallStateChanged(CallEvent event, Call.State state)
    {
        super.onCallStateChanged(event, state);
        switch (state) {
            case Error:
            case Busy:
            case Unauthorized:
                // Only the first failure is captured. Later failure states keep that retry info
                // until onRetryClicked consumes it or onCloseClicked drops it.
                if (mCurrentCallRetryInfo == null) {
                    mCurrentCallRetryInfo = new CallRetryInfo(event);
                }
                break;
        }
        // Refresh runs for every state, failure or not, so the label and controls follow each
        // transition.
        updateAll();
    }

    /**
     * A redirect state change refreshes only the controls, not the call info. The call must still
     * be in the repository; otherwise the method returns before querying the state of a call that
     * was already removed.
     */
    @Override
    public void onStateChanged(@NonNull RedirectType fromState, @NonNull RedirectState toState)
    {
        super.onStateChanged(fromState, toState);
        final ControlledCallInfo callInfo = getControlledCall();
        if (!callInfo.hasControlledCall() ||
                !CallUtil.isCallInRepository(callInfo.requireControlledCall())) {
            return;
        }
        final Call.State callState = Instance.Calls.getState(callInfo.requireControlledCall());
        updateControls(callInfo, callState, resolveCallControlsState());
    }

    @Override
    public void onEventsChanged(ChangedEvents changedEvents, ChangedStreams changedStreams)
    {
        // Refreshes only when at least one event id changed. A null or empty id list, or a change
        // to streams alone, causes no update.
        if (changedEvents.eventIds != null && changedEvents.eventIds.length > 0) {
            updateAll();
        }
    }

    @Override
    public void onVideoFlowChanged(boolean incoming, boolean outgoing)
    {
        // The outgoing flag is not used; the button depends only on incoming video.
        mCallFragmentViewMvx.updateFullScreenVideoButtonVisibility(incoming);
    }

    /**
     * Fills a CallInfo from the controlled call and the given state, then hands it to the view in
     * one call at the end. Along the way it also acts on the view directly: it clears or loads the
     * avatar, resets the action view for conferences, and runs the height transition.
     */
    private void updateCallInfo(@NonNull ControlledCallInfo controlledCall, Call.State state)
    {
        if (mCallFragmentViewMvx == null || !controlledCall.hasControlledCall()) {
            return;
        }
        final CallEvent currentCall = controlledCall.requireControlledCall();
        CallInfo callInfo = new CallInfo();

        final String diversion = currentCall.getAttribute("Diversion");
        // The Diversion header replaces the displayed number only when all three hold: the header
        // is non-empty, the call's account enables account-level diversion display, and the call's
        // direction value is 1.
        final boolean isDiversionHeaderNumberUsed = !TextUtils.isEmpty(diversion)
                && AccountUtil.isAccountLevelDiversionHeaderEnabled(currentCall.getAccountId())
                && currentCall.getDirection() == 1;

        callInfo.setIncomingAccountTitle(currentCall.getAccountHint());
        String callStateLabel = CallUtil.getStateLabel(state, currentCall);

        // For Error, a "404" code with a non-empty reason phrase shows that phrase instead of the
        // label from CallUtil.getStateLabel. Any other code, or an empty phrase, keeps the label.
        if (state == Call.State.Error) {
            final ResponseStatusLine error = Instance.Calls.getInviteResponseStatusLine(currentCall);
            if (RESPONSE_404.equals(error.code) && !TextUtils.isEmpty(error.phrase)) {
                callStateLabel = error.phrase;
            }
        }
        callInfo.setCurrentCallState(callStateLabel);
        callInfo.setCallHd(CallUtil.callUsesHDAudio(currentCall));

        // Uses the handler's hold state for the controlled call; getHoldStateText applies the
        // conference mixing rule.
        callInfo.setCallHoldState(getHoldStateText(mGuiCallHandler.isHeldControlledCall(), state));
        if (state == Call.State.Error && mLastNetwork == Network.None) {
            callInfo.setCallNumber(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.alert_no_network));
        }
        callInfo.setShowInfoButton(CallUtil.shouldShowCallInfoButton());
        // Conference mode: the title counts the participants, and the number line lists each
        // member's transport URI. Swap is hidden, the avatar image is cleared, and the background
        // uses the fixed call-screen color. Example: members with URIs a and b give "a, b".
        if (controlledCall.getShowAsConference()) {
            callInfo.setConferenceMode(true);
            callInfo.setCallUsername(getString(R.string.lbl_conference_call, getString(R.string.lbl_participants, Instance.Calls.Conferences.getSize(getControlledCall().requireControlledCall()))));
            final StringBuilder builder = new StringBuilder();
            for (CallEvent next : Instance.Calls.Conferences.getCalls(currentCall)) {
                final RemoteUser remoteUser = next.getRemoteUser();
                // The separator goes before every URI except the first, so there is no trailing
                // comma.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(remoteUser.getTransportUri());
            }
            callInfo.setCallNumber(builder.toString());
            callInfo.setShowSwapCall(false);
            mCallFragmentViewMvx.setUserImageDrawable(null);
            callInfo.setBackgroundColor(AndroidUtil.getColor(R.color.call_screen_bg));
            mCallFragmentViewMvx.animateCallActionsView(false);
        } else {
            // Swap is offered only when more than one group still has non-terminal calls.
            callInfo.setShowSwapCall(CallUtil.getGroupsWithNonTerminalCallsCount() > 1);
            callInfo.setConferenceMode(false);
            final RemoteUser remoteUser = currentCall.getRemoteUser();
            final String callUsername = Util.getUserName(remoteUser);
            // The party is matched against the default account before it is used for the avatar
            // and its background color.
            final StreamParty remoteParty = new StreamParty(remoteUser.getTransportUri());
            remoteParty.match(Instance.Registration.getDefaultAccountId());
            callInfo.setCallUsername(callUsername);
            if (isDiversionHeaderNumberUsed) {
                callInfo.setCallNumber(diversion);
            } else {
                // The contact label is resolved as a theme string by name. A non-empty result S
                // shows "S " followed by the transport URI; an empty result shows the URI alone.
                final String contactPhoneNumber = ThemeUtil.findThemeStringByName(requireContext(), remoteUser.getContactLabel());
                callInfo.setCallNumber(TextUtils.isEmpty(contactPhoneNumber) ?
                        remoteUser.getTransportUri() : contactPhoneNumber + " " + remoteUser.getTransportUri());
            }
            loadAvatarImage(remoteParty);
            callInfo.setBackgroundColor(AvatarDrawable.pickColor(remoteParty));
        }
        // The layout transition runs before the view gets the new info, and it records this state
        // as mLastSate for the next update.
        runCallStateTransition(state, currentCall.getDirection());
        mCallFragmentViewMvx.updateCallInfo(callInfo);
    }

    /**
     * Switches between the compact incoming layout and the taller layout, animating only on the
     * first update after an incoming state. Trace: IncomingRinging sets the flag to false. The
     * next Established finds the last state incoming and the flag false, so runTransition is true
     * and the flag becomes true. A second Established finds the last state not incoming, so it
     * adjusts without animation and the flag goes back to false.
     */
    private void runCallStateTransition(Call.State currentState, int direction)
    {
        if (currentState == Call.State.Established) {
            // Established always resets the action view without animation, before the height is
            // adjusted.
            animateCallActionsView(false);
        }
        final boolean currentIsIncoming = currentState == Call.State.IncomingTrying || currentState == Call.State.IncomingRinging || currentState == Call.State.IncomingIgnored;
        final boolean lastStateIncoming = mLastSate == Call.State.IncomingTrying || mLastSate == Call.State.IncomingRinging || mLastSate == Call.State.IncomingIgnored;
        if (currentIsIncoming) {
            mTransitionExecuted = false;
            mCallFragmentViewMvx.adjustViewHeight(false, false);
        } else {
            boolean runTransition = !mTransitionExecuted && lastStateIncoming;
            boolean state = currentState == Call.State.Established;
            // The dialpad-height layout is used when the call is established, or when the
            // direction value is 2 even before establishment.
            boolean withDialpad = state || (direction == 2);
            mCallFragmentViewMvx.adjustViewHeight(withDialpad, runTransition);
            mTransitionExecuted = runTransition;
        }
        // Must come last so the next call compares against this state, not the one before it.
        mLastSate = currentState;
    }

    /**
     * Visibility has three outcomes. A failed state, IncomingRinging or IncomingTrying hides the
     * controls and closes any open keypad. Established, Trying, Ringing or a conference shows
     * them, with the animate flag true only when Established. Any other state leaves the
     * visibility as it was.
     */
    private void updateControls(ControlledCallInfo callInfo, Call.State state, CallControlsView.CallControlsState controlsState)
    {
        if (mCallFragmentViewMvx == null) {
            return;
        }
        mCallFragmentViewMvx.updateCallControls(controlsState);

        if (state.isFailed() || state == Call.State.IncomingRinging || state == Call.State.IncomingTrying) {
            mCallFragmentViewMvx.setCallControlsViewVisibility(View.GONE, false);
            if (mCallFragmentViewMvx.isInKeypad()) {
                mCallFragmentViewMvx.hideKeypad();
            }
        } else if (state == Call.State.Established || state == Call.State.Trying || state == Call.State.Ringing || callInfo.getShowAsConference()) {
            mCallFragmentViewMvx.setCallControlsViewVisibility(View.VISIBLE, state == Call.State.Established);
        }

        // Established starts the 250 ms energy-bar loop, restores DTMF digits already entered, and
        // closes the keypad if the call is held on either side. Every other state stops the loop
        // and hides the bars.
        if (state == Call.State.Established) {
            updateAudioEnergyBars();
            if (!TextUtils.isEmpty(Instance.Calls.getDtmfDigits(callInfo.requireControlledCall()))) {
                mCallFragmentViewMvx.setDtmfViewText(
                        Instance.Calls.getDtmfDigits(callInfo.requireControlledCall()));
            }
            if (mGuiCallHandler.isHeldControlledCall().isLocallyOrRemotelyHeld()) {
                mCallFragmentViewMvx.hideKeypad();
            }
        } else {
            stopEnergyRunnable();
        }
        // The timer and ZRTP views are refreshed for every state, so they stop or hide when the
        // call leaves Established.
        updateCallTimer();
        updateZrtpGui();
    }

    /**
     * Returns empty controls when no call is controlled, or when the factory has no functions for
     * this call, state and conference flag. Otherwise it bundles functions, custom buttons, hold
     * text and recording status. Hold text, recording status and the button list are fetched
     * before the null check on functions, so those calls run even when the result is empty.
     */
    @NonNull
    private CallControlsView.CallControlsState resolveCallControlsState() {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall()) {
            return CallControlsView.CallControlsState.empty();
        }

        final Call.State currentState = Instance.Calls.getState(controlledCall.requireControlledCall());
        final String localRemoteHeld = getHoldStateText(mGuiCallHandler.isHeldControlledCall(), currentState);
        final CallFunctions functions = mCallFunctionsFactory.getFunctions(
                controlledCall.requireControlledCall(),
                currentState,
                controlledCall.getShowAsConference()
        );
        final Call.RecordingStatus recordingStatus =
                Instance.Calls.isRecording(controlledCall.requireControlledCall());
        final List<FunctionsButtonInfo> functionsButtonInfos = mGuiCallHandler.getCustomCallControlButtons();

        if (functions == null) {
            return CallControlsView.CallControlsState.empty();
        } else {
            return new CallControlsView.CallControlsState(
                    functions,
                    functionsButtonInfos,
                    localRemoteHeld,
                    recordingStatus
            );
        }
    }

    private void animateCallActionsView(boolean animate) {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.animateCallActionsView(animate);
        }
    }

    private void hideZrtpViews() {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.hideZrtpViews();
        }
    }

    private void hideSecurityLockViews() {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.hideSecurityLockViews();
        }
    }

    private void showZrtpGui(@NonNull CallEvent call, SecurityStatus security) {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.showZrtpGui(call, security);
        }
    }

    /**
     * Consumes the item whenever the party is already verified, opening the PBX dialog only if a
     * call is controlled. When the party is unverified, or the view is missing, false leaves the
     * item to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (mCallFragmentViewMvx != null) {
            if (mCallFragmentViewMvx.isPartyVerified()) {
                if (getControlledCall().hasControlledCall()) {
                    showPbxDialog();
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onAudioEndpointChanged(@NonNull AudioEndpoint endpoint)
    {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.setCallAudioRouteIcon(endpoint);
        }
    }

    /**
     * Hold, repository, account and global settings changes can all alter labels or available
     * controls. Each does a full refresh.
     */
    @Override
    public void onCallHoldStateChanged(CallEvent call, Call.HoldStates states)
    {
        updateAll();
    }

    @Override
    public void onCallRepositoryChanged()
    {
        updateAll();
    }

    @Override
    public void onAccountSettingsChanged(String accountId)
    {
        updateAll();
    }

    @Override
    public void onSettingsChanged()
    {
        updateAll();
    }

    @Override
    public void onIgnoreClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            Instance.Calls.ignoreIncoming(controlledCall.requireControlledCall());
        }
    }

    /**
     * Acts only when the controlled call is terminal. The captured retry event is posted once and
     * cleared, so a second click cannot post it again. Failed calls are closed whether or not
     * retry info existed.
     */
    @Override
    public void onRetryClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall() &&
                CallUtil.isTerminal(controlledCall.requireControlledCall())) {
            if (mCurrentCallRetryInfo != null) {
                Instance.Events.post(mCurrentCallRetryInfo.get());
                mCurrentCallRetryInfo = null;
            }
            mGuiCallHandler.closeFailedCalls();
        }
    }

    @Override
    public void onCloseClicked()
    {
        // Cleared before closing, so a failure on a later call is captured fresh in
        // onCallStateChanged.
        mCurrentCallRetryInfo = null;
        mGuiCallHandler.closeControlledCall();
    }

    /**
     * Forwarding needs the redirection manager to allow a new redirect and the call to support
     * forwarding. The call then becomes the forwarding source, and the keypad tab opens for
     * dialling the destination.
     */
    @Override
    public void onForwardClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall() && mCallRedirectionManager.canInitiateRedirect()) {
            final RedirectCapabilities redirectCapabilities =
                    mCallRedirectionManager.getRedirectCapabilities(
                            controlledCall.requireControlledCall());

            if (redirectCapabilities.canForward()) {
                mCallRedirectionManager.setForwardingSource(controlledCall.requireControlledCall());
                navigateHome(Tab.KEYPAD);
            }
        }
    }

    /**
     * With the ZRTP caller-id feature on, verification goes through the PBX dialog, which can also
     * set a caller id via onSasVerified. With the feature off, the SAS is marked verified directly
     * in both the view and the library.
     */
    @Override
    public void onVerifiedClicked()
    {
        if (mCallFragmentViewMvx != null) {
            final ControlledCallInfo controlledCall = getControlledCall();
            if (!controlledCall.hasControlledCall()) {
                return;
            }
            if (CallUtil.isZrtpCallerIdFeatureOn(controlledCall.requireControlledCall())) {
                showPbxDialog();
            } else {
                mCallFragmentViewMvx.setPartyVerified(true);
                Instance.Security.ZRTP.setSasVerified(controlledCall.requireControlledCall(), true);
            }
        }
    }

    @Override
    public void onToggleEnrollmentClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            Call.State state = Instance.Calls.getState(controlledCall.requireControlledCall());
            final SecurityStatus security = mParser.parse(
                    controlledCall.requireControlledCall().transients.get("security"));
            // Allow enrollment while the call is in other state than Established
            // But allow it only if the key exchange is ZRTP
            if (state != Call.State.Established || (security != null &&
                    security.audio.keyExchange == SecurityStatus.KeyExchange.ZRTP)) {
                // Trace: outside Established the toggle always runs. In Established it runs only
                // when the parsed audio key exchange is ZRTP; a null status or any other key
                // exchange leaves enrollment unchanged.
                Instance.Security.ZRTP.toggleEnrollmentAccepted(controlledCall.requireControlledCall());
            }
        }
    }

    @Override
    public void onDismissClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            Instance.Security.ZRTP.dismissSas(controlledCall.requireControlledCall());
        }
    }

    @Override
    public void onCompleteAttendedTransferClicked()
    {
        // Completing is allowed only after a target is assigned. In any other redirect state the
        // click does nothing.
        if (mCallRedirectionManager.getState() == RedirectState.TargetAssigned) {
            mCallRedirectionManager.performAttendedTransfer();
        }
    }

    @Override
    public void onCancelTransferClicked()
    {
        mCallRedirectionManager.cancelRedirect();
        // Refreshes after cancelling so the controls reflect the cleared redirect.
        updateAll();
    }

    @Override
    public void onZrtpClicked()
    {
        showPbxDialog();
    }

    private void onCameraSwitchClicked(CameraInfo.Position position)
    {
        switchCamera(position);
    }

    /**
     * Works on the filtered endpoint list. More than two endpoints opens the route picker; exactly
     * two switches to whichever is not current; fewer than two does nothing. Example: endpoints A
     * and B with A current selects B. If the current endpoint is neither of the two, the first one
     * in the list is chosen.
     */
    @Override
    public void onSpeakerClicked()
    {
        final List<AudioEndpoint> audioEndpoints = GuiAudioEndpointUtilKt
                .filterSaneAudioEndpoints(Instance.Audio.getAvailableCallAudioEndpoints().getValue());
        final int size = audioEndpoints.size();
        if (size > 2) {
            getDialogManager().showAudioRouteSelectionDialog();
        } else if (size == 2) {
            final AudioEndpoint currentEndpoint = Instance.Audio.getCurrentAudioEndpoint().getValue();
            for (AudioEndpoint endpoint : audioEndpoints) {
                if (!endpoint.equals(currentEndpoint)) {
                    Instance.Audio.setCallAudioEndpoint(endpoint);
                    break;
                }
            }
        }
    }

    @Override
    public void onCameraClicked()
    {
        // Offers the keys of the inherited camera map. The chosen position comes back through
        // onCameraSwitchClicked to switchCamera.
        getDialogManager().showCameraSelectionDialog(mCameras.keySet(), this::onCameraSwitchClicked);
    }

    @Override
    public void onFullScreenClicked()
    {
        if (mCallActionListener != null) {
            mCallActionListener.onFullScreenClicked();
        }
    }

    /**
     * Result callback of the PBX dialog. A non-empty caller id is stored before the verification
     * flag; a null or empty id leaves the stored one unchanged. The view then receives the same
     * values.
     */
    private void onSasVerified(String newCallerId, boolean accepted)
    {
        final ControlledCallInfo callInfo = getControlledCall();
        if (!callInfo.hasControlledCall()) {
            return;
        }
        if (!TextUtils.isEmpty(newCallerId)) {
            Instance.Security.ZRTP.setCallerId(callInfo.requireControlledCall(), newCallerId);
        }
        Instance.Security.ZRTP.setSasVerified(callInfo.requireControlledCall(), accepted);
        mCallFragmentViewMvx.onSasVerified(newCallerId, accepted);
    }

    @Override
    public void setCameraIcon(Drawable drawable)
    {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.setVideoActionDrawable(drawable);
        }
    }

    @Override
    public void changeMuteState(boolean isMuted)
    {
        if (mCallFragmentViewMvx == null) {
            return;
        }
        mCallFragmentViewMvx.changeMuteState(isMuted);
    }

    /**
     * Runs the timer only for an established, unheld call that has an establishment time; anything
     * else stops it. The base moves the wall-clock establishment time onto the elapsedRealtime
     * clock. Example: established 30 000 ms before now gives elapsedRealtime minus 30 000, so the
     * timer starts at 0:30. After an unhold it restarts from the same base and shows the full time
     * since establishment, held time included.
     */
    private void updateCallTimer()
    {
        final CallEvent controlledCall = getControlledCall().getCallEvent();
        if (controlledCall != null
                && Instance.Calls.getState(controlledCall) == Call.State.Established
                && controlledCall.getTimeEstablished() != null &&
                !mGuiCallHandler.isHeldControlledCall().isLocallyOrRemotelyHeld()) {
            mCallFragmentViewMvx.startCallElapsedTime(
                    SystemClock.elapsedRealtime() +
                            (controlledCall.getTimeEstablished().toMilliseconds() - System.currentTimeMillis()));
        } else {
            mCallFragmentViewMvx.stopCallElapsedTime();
        }
    }

    /**
     * Opens the picker only when none is already shown, so repeated clicks do not stack dialogs.
     * The pick returns through onCallPick with the same type.
     */
    private void showCallList(CallDialogManager.PickType type)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!getDialogManager().isShownDialog(CallListDialog.class) &&
                controlledCall.hasControlledCall()) {
            getDialogManager().showCallListDialog(controlledCall.requireControlledCall(), type,
                    this::onCallPick);
        }
    }

    private void switchToConference(String conference)
    {
        mGuiCallHandler.switchToConference(conference);
    }

    /**
     * The call counts as behind a PBX when the audio ZRTP status reports MITM and the call's
     * account allows ZRTP MITM. The name shown is the stored ZRTP caller id. If that is empty, it
     * falls back to the remote transport URI, or to the literal "PBX" in the PBX case. Without a
     * parsed security status no dialog opens.
     */
    private void showPbxDialog()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (mCallFragmentViewMvx == null || !controlledCall.hasControlledCall()) {
            return;
        }
        final SecurityStatus securityStatus = mParser.parse(
                controlledCall.requireControlledCall().transients.get("security"));

        if (securityStatus != null) {
            final boolean isPBX = securityStatus.audio.zrtp.mitm &&
                    CallUtil.isZrtpMitmInAccount(controlledCall.requireControlledCall());
            String correspondentId = Instance.Security.ZRTP.getCallerId(
                    controlledCall.requireControlledCall());

            if (!isPBX && correspondentId.isEmpty()) {
                correspondentId = Objects.requireNonNull(controlledCall.requireControlledCall()
                        .getRemoteUser()).getTransportUri();
            } else if (isPBX && correspondentId.isEmpty()) {
                correspondentId = "PBX";
            }
            getDialogManager().showPbxDialog(correspondentId, isPBX, this::onSasVerified);
        }
    }

    private void handleSecurity(SecurityStatus security, boolean possibleMitm)
    {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.handleSecurity(security, possibleMitm);
        }
    }

    @Override
    public void onHomeClicked()
    {
        navigateHome(null);
    }

    private void navigateHome(@Nullable Tab tab)
    {
        if (mCallActionListener != null) {
            mCallActionListener.onHomeClicked(tab);
        }
    }

    /**
     * Makes the conference that now holds the controlled call the controlled one. Called after
     * join and split so the screen follows the regrouped calls.
     */
    private void setConferenceSelected()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            mGuiCallHandler.setControlledConference(
                    Instance.Calls.Conferences.get(controlledCall.requireControlledCall()));
        }
    }

    /**
     * Stored both in the base class and here, so this class can call the extended interface
     * methods.
     */
    public void setCallActionListener(CallActionListener listener)
    {
        super.setCallActionListener(listener);
        mCallActionListener = listener;
    }

    /**
     * Loads asynchronously and sets the drawable on the view when it arrives. On failure the error
     * drawable is used if the loader supplies one; otherwise the previous image stays.
     */
    private void loadAvatarImage(StreamParty party)
    {
        mImageLoader
                .asStreamPartyAvatar(party, new ImageLoader.AvatarParams(true))
                .error(R.drawable.avatar)
                .into(new ImageLoader.DrawableImageTarget() {
                    @Override
                    public void onDrawableLoaded(@NonNull Drawable drawable) {
                        mCallFragmentViewMvx.setUserImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            mCallFragmentViewMvx.setUserImageDrawable(errorDrawable);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Undoes what onCreateView started. Both handler loops are removed so no posted run
        // touches the destroyed view, and the touch exploration listener is unregistered.
        AndroidUtil.handler.removeCallbacks(mEnergyRunnable);
        AndroidUtil.handler.removeCallbacks(mPeriodicUpdateRunnable);
        AccessibilityManager manager = AndroidUtil.getSystemService(AccessibilityManager.class);
        if (manager != null) {
            manager.removeTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
        }
    }

    /**
     * Polls energy every 250 ms while a screen exists, a controlled call exists and at least one
     * non-terminal call remains. When a call check fails it hides the bars and removes pending
     * runs. Without a screen it returns without reposting, which also ends the loop.
     */
    private void updateAudioEnergyBars()
    {
        if (getScreen() == null) {
            return;
        }
        if (Instance.Calls.getNonTerminalCount() > 0 && getControlledCall().hasControlledCall()) {
            CallEnergy energy = mGuiCallHandler.getControlledCallEnergy();
            mCallFragmentViewMvx.updateAudioEnergyBars(energy.getIncoming(), energy.getOutgoing());
            AndroidUtil.handler.postDelayed(mEnergyRunnable, 250);
        } else {
            stopEnergyRunnable();
        }
    }

    /**
     * Also called by updateControls for every state other than Established.
     */
    private void stopEnergyRunnable()
    {
        mCallFragmentViewMvx.hideAudioEnergyBars();
        AndroidUtil.handler.removeCallbacks(mEnergyRunnable);
    }

    /**
     * Merging needs a controlled, non-terminal call. With no candidate conferences nothing
     * happens. With exactly one, the join runs directly; with several, a Conference picker opens
     * and onCallPick performs the join.
     */
    @Override
    public void onJoinClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall() || Instance.Calls.getState(controlledCall.requireControlledCall()).isTerminal()) {
            return;
        }

        final String foreignCall = Instance.Calls.Conferences.get(controlledCall.requireControlledCall());
        final ArrayList<String> unmerged = CallUtil.getAlternativeConferences(controlledCall.requireControlledCall());
        if (unmerged.isEmpty()) {
            LOG.debug("Have no conferences to be merged with.");
            return;
        }

        if (unmerged.size() == 1) {
            CallUtil.join(foreignCall, unmerged.get(0));
            setConferenceSelected();
        } else {
            showCallListToPickCall(CallDialogManager.PickType.Conference);
        }
    }

    @Override
    public void onAddCallClicked()
    {
        // When the hold-on-add-call preference is true, the current call is held before the keypad
        // opens for the new number. requireNonNull throws if the preference has no value.
        if (Objects.requireNonNull(GuiSoftphonePreferences.instance().holdOnAddCall
                .get())) {
            mGuiCallHandler.setHeldControlledCall(true);
        }

        navigateHome(Tab.KEYPAD);
    }

    /**
     * Picks one of three paths from the capability mode. Direct transfers at once to the first
     * listed target. PickAnotherCall asks the user which call to use. Any other mode marks this
     * call as the transfer source and opens the keypad to dial a new target.
     */
    @Override
    public void onAttendedTransferClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall() && mCallRedirectionManager.canInitiateRedirect()) {
            final RedirectCapabilities redirectCapabilities =
                    mCallRedirectionManager.getRedirectCapabilities(
                            controlledCall.requireControlledCall());

            if (!redirectCapabilities.canAttendedTransfer()) {
                LOG.info("Attended cannot be performed at this time.");
                return;
            }

            if (redirectCapabilities.attendedTransferCapability == AttendedTransferCapability.Direct) {
                mCallRedirectionManager.performAttendedTransferBetween(
                        controlledCall.requireControlledCall(),
                        redirectCapabilities.attendedTransferTargets[0]
                );
            } else if (redirectCapabilities.attendedTransferCapability == AttendedTransferCapability.PickAnotherCall) {
                showCallListToPickCall(CallDialogManager.PickType.AttendedTransfer);
            } else {
                mCallRedirectionManager
                        .setAttendedTransferSource(controlledCall.requireControlledCall());
                navigateHome(Tab.KEYPAD);
            }
        } else {
            LOG.warning("Attended transfer attempted without a selected call?");
        }
    }

    public CallActionListener getCallActionListener()
    {
        return mCallActionListener;
    }

    @Override
    public void onRecordClicked()
    {
        // Toggles recording. The flag passed is true exactly when the current status is not
        // Recording: a recording call stops, and any other status starts recording. Terminal
        // calls, and calls where recording is not possible, are ignored.
        if (!isRecordingPossible()) {
            return;
        }
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            if (!Instance.Calls.getState(controlledCall.requireControlledCall()).isTerminal()) {
                final boolean recording = Instance.Calls.isRecording(controlledCall.requireControlledCall()).state != Call.RecordingStatus.State.Recording;
                Instance.Calls.setRecording(controlledCall.requireControlledCall(), recording);
            }
        }
    }

    @Override
    public void onHoldClicked()
    {
        toggleCallHold();
    }

    /**
     * Only conferences can be split. When shown as a conference, the whole conference id is split;
     * otherwise only the controlled call is taken out. Either way the selection then moves to the
     * conference that holds the call.
     */
    @Override
    public void onSplitClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall() &&
                CallUtil.isConference(controlledCall.requireControlledCall())) {
            if (controlledCall.getShowAsConference()) {
                CallUtil.split(Instance.Calls.Conferences.get(controlledCall.requireControlledCall()));
            } else {
                CallUtil.split(controlledCall.requireControlledCall());
            }
            setConferenceSelected();
        }
    }

    /**
     * A conference shown as such goes to the transfer dialog. A single call with blind-transfer
     * capability becomes the blind transfer source, and the keypad opens to dial the target.
     */
    @Override
    public void onTransferClicked()
    {
        final ControlledCallInfo callInfo = getControlledCall();
        if (callInfo.hasControlledCall()) {
            if (callInfo.getShowAsConference()) {
                getDialogManager().showCallTransferDialog();
            } else {
                final RedirectCapabilities capabilities =
                        mCallRedirectionManager.getRedirectCapabilities(
                                callInfo.requireControlledCall());

                if (capabilities.canBlindTransfer()) {
                    mCallRedirectionManager.setBlindTransferSource(callInfo.requireControlledCall());
                    navigateHome(Tab.KEYPAD);
                }
            }
        }
    }

    @Override
    public void onKeypadKeyTouchUp()
    {
        Instance.Audio.dtmfOff();
    }

    /**
     * Touch down refreshes the digit display and starts the tone. onKeypadKeyTouchUp stops it, so
     * the tone lasts while the key is held.
     */
    @Override
    public void onKeypadKeyTouchDown(char number)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (mCallFragmentViewMvx != null && controlledCall.hasControlledCall()) {
            mCallFragmentViewMvx.setDtmfViewText(Instance.Calls.getDtmfDigits(
                    controlledCall.requireControlledCall()));
            Instance.Audio.dtmfOn((byte) number);
        }
    }

    /**
     * With TalkBack on at view creation, the click plays and stops the tone around the display
     * update, giving a short tone. With TalkBack off, the click only refreshes the digits, since
     * touch down and up handle the tone.
     */
    @Override
    public void onKeypadKeyClicked(char number)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (mCallFragmentViewMvx != null && controlledCall.hasControlledCall()) {
            if (mIsTalkBackEnabled) {
                Instance.Audio.dtmfOn((byte) number);
            }
            mCallFragmentViewMvx.setDtmfViewText(Instance.Calls.getDtmfDigits(
                    controlledCall.requireControlledCall()));
            if (mIsTalkBackEnabled) {
                Instance.Audio.dtmfOff();
            }
        }
    }

    @Override
    public void onClearDtmfDigits()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            Instance.Calls.clearDtmfDigits(controlledCall.requireControlledCall());
        }
    }

    /**
     * Completes the picker flows started by showCallList. Switch changes to the chosen conference.
     * AnotherCallConference controls the first call of that conference in conference mode, and an
     * empty conference is ignored. AnotherCall controls the picked call alone. Conference joins
     * the controlled call's conference with the pick. AttendedTransfer transfers between the
     * controlled call and the pick after rechecking that a redirect can start.
     */
    private void onCallPick(CallDialogManager.PickType type, CallEvent selectedCall, String conference)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        switch (type) {
            case Switch:
                switchToConference(conference);
                break;
            case AnotherCallConference: {
                final CallEvent[] calls = Instance.Calls.Conferences.getCalls(conference);
                if (calls.length > 0) {
                    onCallEventSelected(calls[0], true);
                }
                break;
            }
            case AnotherCall: {
                if (selectedCall != null) {
                    onCallEventSelected(selectedCall, false);
                }
                break;
            }
            case Conference: {
                if (!controlledCall.hasControlledCall()) {
                    break;
                }
                CallUtil.join(Instance.Calls.Conferences.get(
                        controlledCall.requireControlledCall()), conference);
                setConferenceSelected();
                break;
            }
            case AttendedTransfer: {
                if (!controlledCall.hasControlledCall() ||
                        !mCallRedirectionManager.canInitiateRedirect()) {
                    break;
                }

                mCallRedirectionManager.performAttendedTransferBetween(
                        controlledCall.requireControlledCall(),
                        selectedCall);
                break;
            }
        }
    }

    @Override
    public void executeDtmfAndClear(boolean execute)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (controlledCall.hasControlledCall()) {
            Instance.Calls.executeDtmfAndClear(controlledCall.requireControlledCall(), execute);
        }
    }

    /**
     * The result is shown only if the controlled call still has direction value 2 and the record
     * has a formatted call rate. Calls that carry a "smart" attribute show the smartCall entry
     * instead of call.
     */
    @Override
    public void onRateReceived(Rate.Record rate)
    {
        if (mCallFragmentViewMvx != null) {
            ControlledCallInfo controlledCallInfo = getControlledCall();
            if (controlledCallInfo.hasControlledCall() &&
                    controlledCallInfo.requireControlledCall().getDirection() == 2
                    && rate.call != null && rate.call.formatted != null) {
                mCallFragmentViewMvx.onRateReceived((controlledCallInfo.requireControlledCall()
                        .getAttribute("smart") != null ? rate.smartCall : rate.call).formatted);
            }
        }
    }

    /**
     * With no alternative conference nothing happens. With one, the switch runs directly; with
     * several, a Switch picker opens.
     */
    @Override
    public void onSwitchClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall() || mCallFragmentViewMvx == null) {
            return;
        }

        final ArrayList<String> alternativeConferences = CallUtil.getAlternativeConferences(
                controlledCall.requireControlledCall());
        if (alternativeConferences.isEmpty()) {
            return;
        } else if (alternativeConferences.size() == 1) {
            switchToConference(alternativeConferences.get(0));
        } else {
            showCallList(CallDialogManager.PickType.Switch);
        }
    }

    private void setRateText(String rateText)
    {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.onRateReceived(rateText);
        }
    }

    private void showCallListToPickCall(CallDialogManager.PickType type)
    {
        showCallList(type);
    }

    @Override
    public void onViewClickListener()
    {
        // The picker appears only when two or more calls are non-terminal; with one call, a tap on
        // the view does nothing.
        if (Instance.Calls.getNonTerminalCount() > 1) {
            showCallListToPickCall(CallDialogManager.PickType.Switch);
        }
    }

    private void onBackClicked()
    {
        if (mCallFragmentViewMvx != null && mCallFragmentViewMvx.onBackClicked()) {
            // Event was handled in fragmentViewMvx (e.g. a back press exited the keypad)
            return;
        }
        // The order matters: the view gets the press first, then any active redirect flow is
        // cancelled, and only then is the host told. Backing out of a transfer therefore cancels
        // it and leaves the screen in one press.
        if (mCallRedirectionManager.getCurrentRedirectFlow() != RedirectType.None) {
            mCallRedirectionManager.cancelRedirect();
        }
        CallActionListener callActionListener = getCallActionListener();
        if (callActionListener != null) {
            callActionListener.onBackClicked();
        }
    }

    /**
     * Each second it shows the DTMF confirmation dialog when the call waits for confirmation, no
     * such dialog is open and the keypad is closed. It then refreshes ZRTP views and statistics
     * and reposts itself. A failed guard returns before reposting and ends the loop; only
     * onCreateView starts it again.
     */
    private void periodicUpdate()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall() || mCallFragmentViewMvx == null ||
                CallUtil.getNonTerminalCalls().findAny().isEmpty() || getScreen() == null) {
            return;
        }
        if (controlledCall.hasControlledCall() &&
                Instance.Calls.isCallWaitingForDtmfConfirmation(controlledCall.requireControlledCall()) &&
                !getDialogManager().isShownDialog(DtmfConfirmationDialog.class)) {
            if (!mCallFragmentViewMvx.isInKeypad()) {
                showDtmfConfirmationDialog(controlledCall.requireControlledCall());
            }
        }
        updateZrtpGui();
        mCallFragmentViewMvx.updateStats(Instance.Calls.getStatistics(
                controlledCall.requireControlledCall()));
        AndroidUtil.handler.postDelayed(mPeriodicUpdateRunnable, 1000);
    }

    private void showDtmfConfirmationDialog(@NonNull CallEvent call)
    {
        final String pendingDtmf = Instance.Calls.getDtmfToDial(call);
        getDialogManager().showDtmfConfirmationDialog(pendingDtmf, this::executeDtmfAndClear);
    }

    /**
     * Security indicators are updated first, whenever a status parses. ZRTP views are then hidden,
     * and shown again only for an established, non-conference call while some call is
     * non-terminal. A non-established state also hides the lock views.
     */
    private void updateZrtpGui()
    {
        final ControlledCallInfo currentCall = getControlledCall();
        if (!currentCall.hasControlledCall()) {
            return;
        }

        final SecurityStatus security = mParser.parse(
                currentCall.requireControlledCall().transients.get("security"));
        if (security != null) {
            handleSecurity(security,
                    CallUtil.isZrtpMitmInAccount(currentCall.requireControlledCall().getAccountId()));
        }

        hideZrtpViews();

        if (CallUtil.getNonTerminalCalls().findAny().isEmpty() || currentCall.getShowAsConference()) {
            return;
        }
        final Call.State state = Instance.Calls.getState(currentCall.requireControlledCall());
        if (state != Call.State.Established) {
            hideSecurityLockViews();
            return;
        }

        showZrtpGui(currentCall.requireControlledCall(), security);
    }

    /**
     * A conference that is locally held compares each member's local and remote hold flags with
     * the given state. The first difference returns the mixing label; otherwise all members share
     * the same label. Example: member A held on both sides and member B held only locally gives
     * mixing. A conference that is not locally held gets "". A single call gets a label only while
     * Established.
     */
    private String getHoldStateText(Call.HoldStates holdState, Call.State currentState)
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall()) {
            return "";
        }
        String string = "";
        if (CallUtil.isConference(controlledCall.requireControlledCall())) {
            if (holdState.isLocallyHeld()) {
                final CallEvent[] eventsInConference = Instance.Calls.Conferences.getCalls(
                        Instance.Calls.Conferences.get(controlledCall.requireControlledCall()));
                for (CallEvent event : eventsInConference) {
                    Call.HoldStates otherHoldState = InstanceExt.Calls.getHoldStates(event);
                    if (otherHoldState.local != holdState.local ||
                            otherHoldState.remote != holdState.remote) {
                        // Found different local hold state
                        return getResources().getString(R.string.lbl_mixing);
                    }
                }
                return getHoldStateLabel(holdState);
            }
        } else if (currentState == Call.State.Established) {
            string = getHoldStateLabel(holdState);
        }
        return string;
    }

    /**
     * The labels are passed as lambdas, so getResources runs only when formatHoldStates invokes
     * one of them.
     */
    private String getHoldStateLabel(Call.HoldStates holdState)
    {
        return InstanceExt.Calls.formatHoldStates(
                holdState,
                () -> getResources().getString(R.string.on_hold),
                () -> getResources().getString(R.string.placed_on_hold),
                () -> getResources().getString(R.string.on_hold),
                null,
                "");
    }

    private void registerKeypadTouchListener(boolean enable)
    {
        if (mCallFragmentViewMvx != null) {
            mCallFragmentViewMvx.registerKeypadTouchListener(enable);
        }
    }

    /**
     * Sets a new controlled call to the gui call handler and updates the UI after that.
     *
     * @param event         to be set as controlled call
     * @param conferenceNow if true the controlled call will be conference
     */
    private void onCallEventSelected(CallEvent event, boolean conferenceNow)
    {
        mGuiCallHandler.setControlledCall(event, conferenceNow);
        updateAll();
    }

    /**
     * The authentication string is offered only when the ZRTP caller-id feature is on and audio or
     * video used ZRTP key exchange. In that case it is the stored caller id. Otherwise null is
     * passed with the active flag false. The MITM flag comes from the account setting for the
     * call.
     */
    @Override
    public void onSecureInfoClicked()
    {
        final ControlledCallInfo controlledCall = getControlledCall();
        if (!controlledCall.hasControlledCall()) {
            return;
        }
        boolean authStringActive = CallUtil.isZrtpCallerIdFeatureOn(controlledCall.requireControlledCall());

        if (authStringActive) {
            SecurityStatus security = mParser.parse(
                    controlledCall.requireControlledCall().transients.get("security"));

            authStringActive = security != null &&
                    (security.audio.keyExchange == SecurityStatus.KeyExchange.ZRTP ||
                    security.video.keyExchange == SecurityStatus.KeyExchange.ZRTP);
        }

        String authString = null;
        if (authStringActive) {
            authString = Instance.Security.ZRTP.getCallerId(controlledCall.requireControlledCall());
        }
        mCallFragmentViewMvx.showSecureInfo(authString, authStringActive,
                CallUtil.isZrtpMitmInAccount(controlledCall.requireControlledCall()));
    }

    /**
     * Toggles only the local hold. A call held only by the remote side is not locally held, so a
     * click puts it on hold locally.
     */
    private void toggleCallHold()
    {
        if (getControlledCall().hasControlledCall()) {
            final boolean hold = !mGuiCallHandler.isHeldControlledCall().isLocallyHeld();
            mGuiCallHandler.setHeldControlledCall(hold);
        }
    }
}
