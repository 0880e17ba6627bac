/*
 * Keeps track of the one call the call screen controls and reacts to SDK call events by updating
 * that call, its notifications and its lifecycle. Dependencies are resolved in
 * acquireDependencies, which must run before the service starts because the listeners and getters
 * use the fields set there. The controlled call is held in a LiveData that feeds a call-screen
 * scope, which in turn feeds the list of custom call-control buttons. New calls, repository
 * changes, state changes, transfers and missed calls all go through setControlledCall,
 * closeControlledCall or the notifier. Failed calls are left open until closeFailedCalls runs,
 * either directly or when the last lifecycle scope registered for it ends.
 */
package cz.dorvezo.softphone.call;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routes.ApplicationTask;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.InstanceExt;
import cz.dorvezo.libsoftphone.badge.BadgeAddress;
import cz.dorvezo.libsoftphone.badge.BadgeChannel;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.call.CallRedirectionManager;
import cz.dorvezo.libsoftphone.call.RedirectState;
import cz.dorvezo.libsoftphone.call.RedirectType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData;
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.support.service.LocaleService;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.scopes.Scopes;
import cz.dorvezo.softphone.call.data.CallEnergy;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.dialog.RateAppDialog;
import cz.dorvezo.softphone.call.usecase.CallScreenConfigUseCase;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.functions.CallButtonService;
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo;
import cz.dorvezo.softphone.functions.usecase.FunctionButtonsUseCase;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationService;
import cz.dorvezo.softphone.telecom.GuiTelecomService;
import cz.dorvezo.softphone.telecom.TelecomCompatState;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.ServiceRuntimeLevel;
import cz.dorvezo.util.DateTimeFormatter;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class GuiCallHandler extends ApplicationServices.ServiceImpl implements ApplicationServices.Service, Listeners.OnNewCall, Listeners.OnCallRepositoryChanged, Listeners.OnCallStateChanged, Listeners.OnMissedCalls, Listeners.OnTransferOffered, CallRedirectionManager.OnStateChangedCallback {
    private static final Log LOG = new Log(GuiCallHandler.class);
    /**
     * Live FailedCallsScope entries. Failed calls are closed only when the last one is disposed,
     * so several lifecycle owners can keep failed calls open at the same time.
     */
    private final Set<Disposable> mFailedCallsScope = new HashSet<>();
    private SDKListenersService mSDKListenersService;
    private CallNotifier mCallNotifier;
    /**
     * Non-null only while at least one conference exists. It is registered in
     * onCallRepositoryChanged and disposed and cleared when the conference list empties or the
     * service stops.
     */
    private Disposable mRedirectListenerDisposable;
    /**
     * Seeded with an empty info and only ever set to newly built non-null infos, which
     * getControlledCall relies on.
     */
    private DisposableLiveData<ControlledCallInfo> mControlledCall;
    private LiveData<List<FunctionsButtonInfo>> mCustomCallControls;
    private GuiTelecomService mGuiTelecomService;
    private LiveData<Scopes.CallScreenScope> mCallScreenScope;

    public static final String DIVERSION_URI = "Diversion";
    /**
     * Transient key set to true on a call when it is answered through answerCallFromGui.
     */
    public static final String TRANSIENT_FROM_GUI = "from_gui";
    private CallScreenConfigUseCase mCallScreenConfigUseCase;

    @Override
    public void acquireDependencies(ServiceResolver<ApplicationServices.Service> resolver) {
        super.acquireDependencies(resolver);

        mCallNotifier = new CallNotifier(resolver.getService(SoftphoneNotificationService.class));
        mSDKListenersService = resolver.getService(SDKListenersService.class);
        mGuiTelecomService = resolver.getService(GuiTelecomService.class);
        mCallScreenConfigUseCase = new CallScreenConfigUseCase(resolver.getService(CallButtonService.class), new FunctionButtonsUseCase(SDKServices.get(LocaleService.class)));

        // The chain built below derives each value from this LiveData, so any setControlledCall
        // also recomputes the screen scope and the buttons.
        mControlledCall = new DisposableLiveData<>(ControlledCallInfo.Companion.empty());
        // Gives a null scope while no call is controlled; otherwise a Group or Call scope, chosen
        // by showAsConference.
        mCallScreenScope = FluentLiveData.of(mControlledCall)
                .map(i -> i.hasControlledCall() ? getCurrentCallScreenScope(i) : null)
                .get();

        // switchMap swaps to the custom-controls flow of the new scope each time the scope
        // changes. A null scope yields an empty list rather than null.
        mCustomCallControls = FluentLiveData.of(mCallScreenScope)
                .switchMap(it -> it != null ?
                        FlowLiveDataConversions.asLiveData(mCallScreenConfigUseCase.getCustomCallControls(it))
                        : new MutableLiveData<>(Collections.<FunctionsButtonInfo>emptyList()))
                .get();
    }

    @Override
    public void onServiceStarted() {
        // Tying the registration to disposeWhenStopped removes the listener when the service
        // stops.
        disposeWhenStopped(mSDKListenersService.register((Listeners.OnNewCall) this));
        BadgeAddress address = new BadgeChannel.Calls().getAddress();
        // Observed with the service as lifecycle owner, so missed-call notifications are refreshed
        // each time the calls badge count changes.
        SDKServices.get(BadgeService.class).getBadgeCountLiveData(address).observe(this, (i) -> {
            mCallNotifier.updateMissedCallNotifications();
        });
    }

    @Override
    public void onServiceStopped() {
        // The redirect listener is cleared to null as well as disposed, so a later repository
        // change can register a fresh one.
        mControlledCall.dispose();
        if (mRedirectListenerDisposable != null) {
            mRedirectListenerDisposable.dispose();
            mRedirectListenerDisposable = null;
        }
    }

    public LiveData<TelecomCompatState> getTelecomCompatLiveData() {
        return mGuiTelecomService.getTelecomCompat().getTelecomCompatStateLiveData();
    }

    public LiveData<Scopes.CallScreenScope> getCallScreenScopeLiveData() {
        return mCallScreenScope;
    }

    public void telecomToCompatPermanent() {
        mGuiTelecomService.getTelecomCompat().persistDefaultTelecomStrategy(TelecomStrategyKind.Compatibility);
    }

    public void telecomToCompatOnlyActiveCalls() {
        mGuiTelecomService.getTelecomCompat().enableCallSessionAutoCompatSwitch(true);
    }

    public void telecomToCompatIgnore() {
        mGuiTelecomService.getTelecomCompat().enableCallSessionAutoCompatSwitch(false);
    }

    /**
     * Controls the conference through its first call. An empty conference leaves the controlled
     * call unchanged.
     */
    public void setControlledConference(@NonNull String conferenceId) {
        CallEvent[] calls = Instance.Calls.Conferences.getCalls(conferenceId);
        if (calls.length == 0)
            return;
        CallEvent call = calls[0];
        setControlledCall(call, CallUtil.isConference(call));
    }

    /**
     * Before the controlled call is replaced, a previous call that is alive but already terminal
     * has its close posted to the main handler. Liveness is checked again there, so a call closed
     * in the meantime is not closed twice. A null call hides the call screen.
     */
    public void setControlledCall(@Nullable CallEvent call, @Nullable Boolean showAsConference) {
        LOG.debug("Setting controlled call to " + call + ", present conference " + showAsConference);

        ControlledCallInfo callInfo = getControlledCall();
        if (callInfo.hasControlledCall() && Instance.Calls.isAlive(callInfo.requireControlledCall()) && Instance.Calls.getState(callInfo.requireControlledCall()).isTerminal()) {
            LOG.debug("Scheduling close of old call...");
            AndroidUtil.handler.post(() -> {
                if (!Instance.Calls.isAlive(callInfo.requireControlledCall())) return;
                LOG.debug("Closing old call...");
                Instance.Calls.close(callInfo.requireControlledCall());
            });
        }

        // The null check avoids unboxing a null Boolean; for example, a null showAsConference is
        // stored as false.
        mControlledCall.setValue(new ControlledCallInfo(call, (showAsConference != null) && showAsConference));

        // A null call leaves nothing to show, so the call task is finished.
        if (getControlledCall().getCallEvent() == null) {
            hideCallScreen();
        }
    }

    @NonNull
    public ControlledCallInfo getControlledCall() {
        // requireNonNull holds because the LiveData always carries a non-null info.
        ControlledCallInfo value = Objects.requireNonNull(mControlledCall.getValue());
        value.hasControlledCall();
        return value;
    }

    public LiveData<ControlledCallInfo> getControlledCallLiveData() {
        return mControlledCall;
    }

    public List<FunctionsButtonInfo> getCustomCallControlButtons() {
        // The derived LiveData may not hold a value yet, so an empty list is returned in that
        // case.
        List<FunctionsButtonInfo> functionsButtonInfos = mCustomCallControls.getValue();
        return (functionsButtonInfos != null) ? functionsButtonInfos :
                Collections.emptyList();
    }

    public LiveData<List<FunctionsButtonInfo>> getCustomCallControlButtonsLiveData() {
        return mCustomCallControls;
    }

    public boolean showAsConference() {
        return getControlledCall().getShowAsConference();
    }

    @Override
    public void onNewCall(@NonNull CallEvent call) {
        setControlledCall(call, CallUtil.isConference(call));
    }

    @Override
    public void onCallRepositoryChanged() {
        ControlledCallInfo callInfo = getControlledCall();
        if (callInfo.hasControlledCall() && !CallUtil.isCallInRepository(callInfo.requireControlledCall())) {
            closeControlledCall();
        }

        if (Instance.Calls.Conferences.list().length == 0) {
            setControlledCall(null, false);
            cancelCallNotifications();
            if (mRedirectListenerDisposable != null && !mRedirectListenerDisposable.isDisposed()) {
                mRedirectListenerDisposable.dispose();
                mRedirectListenerDisposable = null;
            }
        } else if (mRedirectListenerDisposable == null) {
            mRedirectListenerDisposable = Embryo.getService(CallRedirectionManager.class).registerOnStateChangedCallback(this);
        }
    }

    @Override
    public void onCallStateChanged(@NonNull CallEvent call, @NonNull Call.State state) {
        notifyCallStateChanged(call, state);

        if (state == Call.State.Terminated) {
            ToastUtil.longToast(R.string.call_terminated, Util.getUserName(call.getRemoteUser()));
        }

        if (!state.isTerminal()) {
            return;
        }

        if (shouldCloseCallInState(state)) {
            LOG.debug("Closing call...");
            Instance.Calls.close(call);
        }

        ControlledCallInfo callInfo = getControlledCall();
        if (callInfo.hasControlledCall() && CallUtil.isCallInRepository(callInfo.requireControlledCall())) {
            if (!call.isSameAs(callInfo.requireControlledCall()) || state.isFailed()) return;
        }

        closeControlledCall();
    }

    private void notifyCallStateChanged(@NonNull CallEvent call, @NonNull Call.State state) {
        // Terminal states other than IncomingAnsweredElsewhere clear the call notifications and
        // re-notify for the best remaining live call. Any other state is notified for the call
        // that changed.
        if (state.isTerminal() && state != Call.State.IncomingAnsweredElsewhere) {
            cancelCallNotifications();
            tryFindCallToNotify().ifPresent(nonTerminalCall -> mCallNotifier.notifyCallState(nonTerminalCall, Instance.Calls.getState(nonTerminalCall)));
        } else {
            mCallNotifier.notifyCallState(call, state);
        }
    }

    /**
     * Finishes the call task and, if it was visible, brings the main task to the front. Visibility
     * is sampled before finishAndRemoveTask because finishing changes it. Before S_V2, the process
     * being at least STARTED stands in for the task's own visibility.
     */
    private void hideCallScreen() {
        ActivityManager.AppTask appTask = ApplicationTask.Call.findAppTask(this);

        if (appTask == null) {
            return;
        }

        final boolean isCallActivityVisibleOnStart;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            isCallActivityVisibleOnStart = appTask.getTaskInfo().isVisible();
        } else {
            isCallActivityVisibleOnStart = ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        appTask.finishAndRemoveTask();

        if (isCallActivityVisibleOnStart) {
            appTask = ApplicationTask.Main.findAppTask(this);
            if (appTask == null) {
                return;
            }

            try {
                appTask.moveToFront();
            } catch (Throwable t) {
                LOG.error("Failed to move main activity to front");
                return;
            }
        }
    }

    /**
     * Picks a call to notify in priority order ringing, then trying, then established. Example:
     * one Established call and one IncomingRinging call give the ringing one. Non-terminal calls
     * in any other state give an empty result.
     */
    private Optional<CallEvent> tryFindCallToNotify() {
        // Skips the conference scan when no call is live.
        if (Instance.Calls.getNonTerminalCount() <= 0) {
            return Optional.empty();
        }

        // Collect the individual non-terminal calls of all conferences
        List<CallEvent> nonTerminalCalls = Arrays.stream(Instance.Calls.Conferences.list())
                .flatMap(id -> Arrays.stream(Instance.Calls.Conferences.getCalls(id)))
                .filter(c -> !Instance.Calls.getState(c).isTerminal())
                .collect(Collectors.toList());

        return nonTerminalCalls.stream()
                .filter(c -> Instance.Calls.getState(c) == Call.State.IncomingRinging)
                .findFirst()
                .or(() -> nonTerminalCalls.stream()
                        .filter(c -> Instance.Calls.getState(c) == Call.State.Trying)
                        .findFirst())
                .or(() -> nonTerminalCalls.stream()
                        .filter(c -> Instance.Calls.getState(c) == Call.State.Established)
                        .findFirst());
    }

    @Override
    public void onStateChanged(@NonNull RedirectType type, @NonNull RedirectState state) {
        Integer resId = null;
        if (state == RedirectState.Succeeded) {
            resId = type.isTransferType() ? R.string.transfer_completed : R.string.forward_completed;
        } else if (state == RedirectState.Failed) {
            resId = type.isTransferType() ? R.string.the_transfer_has_failed : R.string.the_forward_has_failed;
        }

        if (resId != null) {
            ToastUtil.longToast(resId);
        }
    }

    @Override
    public void onMissedCalls(@NonNull CallEvent[] calls) {
        List<CallEvent> missedCalls = Arrays.stream(calls).filter(c -> c.getResult() == 2).collect(Collectors.toList());
        List<CallEvent> missedCallsAnsweredElsewhere = Arrays.stream(calls).filter(c -> c.getResult() == 1024).collect(Collectors.toList());
        if (!missedCalls.isEmpty()) {
            mCallNotifier.notifyMissedCalls(this, missedCalls);
        }

        if (!missedCallsAnsweredElsewhere.isEmpty()) {
            mCallNotifier.notifyMissedAnsweredElsewhereCalls(missedCallsAnsweredElsewhere);
        }
    }

    /**
     * Cancels the four in-call notification types but leaves MissedCall, which
     * cancelMissedCallNotifications handles.
     */
    public void cancelCallNotifications() {
        mCallNotifier.cancelNotification(NotificationType.CallInProgress);
        mCallNotifier.cancelNotification(NotificationType.CallIncoming);
        mCallNotifier.cancelNotification(NotificationType.CallIncomingAnsweredElsewhere);
        mCallNotifier.cancelNotification(NotificationType.CallIncomingAutoAnswered);
    }

    public void cancelMissedCallNotifications() {
        mCallNotifier.cancelNotification(NotificationType.MissedCall);
    }

    /**
     * Requires the rating service to be available and a non-empty callId attribute on the call. It
     * launches the rating route for that id and returns true only when it launched.
     */
    private boolean attemptStartRateCallQualityFlow(@NonNull CallEvent call) {
        String id = call.getAttribute("callId");
        if (RateCallQuality.isCallRateServiceAvailable()
                && !TextUtils.isEmpty(id)) {
            cz.dorvezo.android.routes.RateCallQuality routeData = new cz.dorvezo.android.routes.RateCallQuality(id);
            NavigationRequest req = NavigationRequest.ofSingleDestination(routeData);
            Router.INSTANCE.createIntent(this, req)
                    .launch(this);

            return true;
        }
        return false;
    }

    private boolean attemptStartRateAppFlow(@NonNull Context context) {
        // Each check below returns false to skip the prompt. They cover a disabled preference,
        // either of two stored values of the last query time, too few calls (for example 9 calls
        // against a threshold of 10), or a query already made today.
        if (!GuiSoftphonePreferences.instance().rateAppEnabled.get()) {
            return false;
        }
        if (GuiSoftphonePreferences.instance().lastRateAppQuery.get() == -1L) {
            return false;
        }
        if (GuiSoftphonePreferences.instance().lastRateAppQuery.get() == -2L) {
            return false;
        }
        if (GuiSoftphonePreferences.instance().totalCallCount.get() < GuiSoftphonePreferences.instance().rateAfterCallCount.get()) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(GuiSoftphonePreferences.instance().lastRateAppQuery.get());
        if (DateTimeFormatter.INSTANCE.isSameDay(cal.getTime(), DateTimeFormatter.INSTANCE.getCurrentTime())) {
            return false;
        }

        RateAppDialog.INSTANCE.create(context).showRateApp();
        return true;
    }

    /**
     * Sets control and marks the call before answering, so the call screen already targets this
     * call when the answer's state changes arrive. The overload below differs only in passing an
     * AnswerIntent.
     */
    public void answerCallFromGui(@NonNull CallEvent call, Call.DesiredMedia filter) {
        setControlledCall(call, CallUtil.isConference(call));
        call.transients.put(TRANSIENT_FROM_GUI, true);
        Instance.Calls.answerIncoming(call, filter);
    }

    public void answerCallFromGui(@NonNull CallEvent call, Call.AnswerIntent intent) {
        setControlledCall(call, CallUtil.isConference(call));
        call.transients.put(TRANSIENT_FROM_GUI, true);
        Instance.Calls.answerIncoming(call, intent);
    }

    @Override
    public void onTransferOffered(@NonNull CallEvent call) {
        CallEvent transferredCall = Instance.Calls.Conferences.acceptOfferedTransfer(call, Instance.Calls.getDesiredMedia(call));

        if (CallUtil.isTerminal(call))
            return;

        setControlledCall(transferredCall, CallUtil.isConference(transferredCall));
    }

    /**
     * Failed calls are excluded so they stay open until closeFailedCalls runs.
     */
    private boolean shouldCloseCallInState(Call.State state) {
        return state.isTerminal() && !state.isFailed();
    }

    /**
     * Closes every call in the controlled call's conference, then controls an alternative
     * non-terminal call. When there is none, the null passed on hides the call screen.
     */
    public void closeControlledCall() {
        CallEvent callEvent = getControlledCall().getCallEvent();
        if (callEvent != null) {
            LOG.debug("Closing call...");
            CallEvent[] calls = Instance.Calls.Conferences.getCalls(callEvent);
            for (CallEvent call : calls) {
                Instance.Calls.close(call);
            }
        }

        CallEvent alternateCallEvent = CallUtil.getAlternativeNonTerminalCall(callEvent);

        setControlledCall(alternateCallEvent, (alternateCallEvent != null) && CallUtil.isConference(alternateCallEvent));
    }

    /**
     * This function will close all failed calls when the lifecycle owner is destroyed.
     *
     * @param lifecycleOwner The lifecycle owner that will be observed.
     */
    public void closeFailedCallsOnLifecycle(LifecycleOwner lifecycleOwner) {
        // Each call adds its own scope; failed calls close only after all of these scopes are
        // disposed.
        mFailedCallsScope.add(new FailedCallsScope(lifecycleOwner));
    }

    public void closeFailedCalls() {
        // Closes each call whose state is in FAILED_STATES, across all conferences.
        InstanceExt.Calls.Conferences.filterCallsByState(java.util.EnumSet.copyOf(Call.State.FAILED_STATES)).forEach(c -> Instance.Calls.close(c));
    }

    /**
     * A conference is held by changing which conference is active: none while holding, its own
     * when resuming. A single call is held directly.
     */
    public void setHeldControlledCall(boolean held) {
        ControlledCallInfo callInfo = getControlledCall();
        if (!callInfo.hasControlledCall())
            return;

        if (CallUtil.isConference(callInfo.requireControlledCall())) {
            Instance.Calls.Conferences.setActive(held ? null : Instance.Calls.Conferences.get(callInfo.requireControlledCall()));
        } else {
            Instance.Calls.setHeld(callInfo.requireControlledCall(), held);
        }
    }

    /**
     * Without a controlled call, a default HoldStates is returned. For a conference, the remote
     * side is always reported Active and the local side follows whether that conference is the
     * active one.
     */
    public Call.HoldStates isHeldControlledCall() {
        ControlledCallInfo callInfo = getControlledCall();
        if (!callInfo.hasControlledCall())
            return new Call.HoldStates();

        if (CallUtil.isConference(callInfo.requireControlledCall())) {
            Call.HoldStates holdStates = new Call.HoldStates();
            holdStates.remote = Call.HoldState.Active;
            holdStates.local = CallUtil.isActiveConference(Instance.Calls.Conferences.get(callInfo.requireControlledCall())) ? Call.HoldState.Active : Call.HoldState.Held;
            return holdStates;
        } else {
            return InstanceExt.Calls.getHoldStates(callInfo.requireControlledCall());
        }
    }

    @NonNull
    public CallEnergy getControlledCallEnergy() {
        ControlledCallInfo callInfo = getControlledCall();
        if (callInfo.hasControlledCall() && !isHeldControlledCall().isLocallyOrRemotelyHeld()) {
            return new CallEnergy(
                    Instance.Calls.getIncomingAudioEnergy(callInfo.requireControlledCall()),
                    Instance.Calls.getOutgoingAudioEnergy(callInfo.requireControlledCall())
            );
        }
        return CallEnergy.Companion.empty();
    }

    /**
     * Controls and activates the conference, then holds every non-terminal call whose conference
     * has exactly one call.
     */
    public void switchToConference(@NonNull String conferenceId) {
        setControlledConference(conferenceId);
        Instance.Calls.Conferences.setActive(conferenceId);

        CallUtil.getNonTerminalCalls().forEach((c) -> {
            if (Instance.Calls.Conferences.getSize(c) == 1) {
                Instance.Calls.setHeld(c, true);
            }
        });
    }

    /**
     * The app-rating prompt is tried only when the call-quality flow did not launch.
     */
    public boolean showRateCallQualityFlow(Context context, @NonNull CallEvent call) {
        return attemptStartRateCallQualityFlow(call) || attemptStartRateAppFlow(context);
    }

    @NonNull
    private Scopes.CallScreenScope getCurrentCallScreenScope(@NonNull ControlledCallInfo controlledCallInfo) {
        if (controlledCallInfo.getShowAsConference())
            return Scopes.CallScreenScope.Group.fromCallEvent(controlledCallInfo.requireControlledCall());
        return Scopes.CallScreenScope.Call.fromCallEvent(controlledCallInfo.requireControlledCall());
    }

    /**
     * Registers itself with the owner's lifecycle on construction and disposes itself on destroy.
     */
    private class FailedCallsScope implements DefaultLifecycleObserver, Disposable {

        private final LifecycleOwner owner;
        private boolean mDisposed = false;

        FailedCallsScope(LifecycleOwner owner) {
            owner.getLifecycle().addObserver(this);
            this.owner = owner;
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            dispose();
        }

        @Override
        public void dispose() {
            // The guard makes a second dispose a no-op, so removal and the close of failed calls
            // happen only once.
            if (mDisposed) return;
            mDisposed = true;

            owner.getLifecycle().removeObserver(this);

            mFailedCallsScope.remove(this);
            if (mFailedCallsScope.isEmpty()) {
                closeFailedCalls();
            }
        }

        @Override
        public boolean isDisposed() {
            return mDisposed;
        }
    }
}
