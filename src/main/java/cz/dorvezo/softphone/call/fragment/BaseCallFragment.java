/*
 * Runs the shared logic behind call screens. It follows the controlled call exposed by
 * GuiCallHandler and turns call-state, media-status and permission events into UI updates and
 * library calls: camera switching, mute, hangup, reject and answer. Warning snackbars for telecom
 * compatibility and for missing permissions go through one dispatcher, so they are queued and
 * dismissed together. Subclasses supply the view through setBaseView or setBaseCallViewMvx and
 * implement changeMuteState and setCameraIcon(Drawable). mCallActionListener must be set before
 * hangup, reject or getDialogManager is used. onCreate wires services and the proximity dialog,
 * and onViewCreated subscribes to controlled-call and telecom state. The camera map is built in
 * onActivityCreated when a call is controlled, or lazily by the private setCameraIcon.
 */
package cz.dorvezo.softphone.call.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.VideoInstance;
import cz.dorvezo.libsoftphone.call.CallRedirectionManager;
import cz.dorvezo.libsoftphone.call.RedirectState;
import cz.dorvezo.libsoftphone.call.RedirectType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.permission.AggregatePermissionResult;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.tracking.TrackingService;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.mvxview.BaseCallViewMvx;
import cz.dorvezo.softphone.sensors.SensorsService;
import cz.dorvezo.softphone.telecom.TelecomCompatState;
import cz.dorvezo.softphone.tracking.SoftphoneTrackingContract;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.util.WarningSnackBarBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Receives view events as BaseCallViewMvx.Listener, and library callbacks for media status, call
 * state, new calls, permission results and redirection state.
 */
public abstract class BaseCallFragment extends Fragment implements BaseCallViewMvx.Listener, Listeners.OnMediaStatusChanged, Listeners.OnCallStateChanged, Listeners.OnNewCall, OnPermissionResult, CallRedirectionManager.OnStateChangedCallback {
    public static final Log LOG = new Log(BaseCallFragment.class);

    /**
     * Either setter may assign this. It is read inside deferred snackbar factories to get an
     * anchor, so it must be set before any snack is dispatched.
     */
    private BaseCallViewMvx mBaseCallViewMvx;

    /**
     * Set from outside through setCallActionListener. It is used without a null check after hangup
     * and reject and in getDialogManager.
     */
    protected CallActionListener mCallActionListener;
    protected GuiCallHandler mGuiCallHandler;
    protected CallRedirectionManager mCallRedirectionManager;
    /**
     * Holds the last known state of the controlled call, although onNewCall also posts the state
     * of any new call. postValue lets library callbacks update it from any thread, and the
     * proximity stream in onCreate combines it with the sensor state.
     */
    protected final MutableLiveData<Call.State> mLiveCallState = new MutableLiveData<>();

    /**
     * Holds at most one camera per position (Front, Back). It stays null until enumerateCameras
     * runs, and every lookup may return null for a position the device lacks.
     */
    protected Map<CameraInfo.Position, CameraInfo> mCameras;

    /**
     * Queues the telecom and permission snackbars so they are shown by the dispatcher rather than
     * directly. onDestroyView dismisses all of them.
     */
    private final SnackBarDispatcher mSnackbarDispatcher = new SnackBarDispatcher();

    private SettingsLauncher mSettingsLauncher;

    /**
     * A full-screen blocker shown while the proximity sensor is covered during an incoming ringing
     * call, so that touches against the face cannot answer or reject.
     */
    private final DisableUiOnCallScreenDialog mDisableUiOnCallScreenDialog = new DisableUiOnCallScreenDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because it calls registerForActivityResult, which AndroidX requires before
        // the fragment reaches the started state.
        mSettingsLauncher = new SettingsLauncher();
        mGuiCallHandler = getService(GuiCallHandler.class);
        mCallRedirectionManager = getService(CallRedirectionManager.class);
        disposeWhenDestroyed(mCallRedirectionManager.registerOnStateChangedCallback(this));
        SensorsService sensors = getService(SensorsService.class);

        // Emits true only when the sensor reports Covered, the live call state is IncomingRinging
        // and the preference is on. The preference is read only when one of the two sources emits.
        // distinctUntilChanged limits the observer to real transitions: Covered while ringing
        // gives true and the dialog is shown, then an Established state gives false and it is
        // dismissed.
        FluentLiveData.of(sensors.getProximityState())
                .combineLatest(FluentLiveData.of(mLiveCallState), (prox, callState) ->
                        prox == SensorsService.ProximityState.Covered
                                && callState == Call.State.IncomingRinging
                                && Instance.preferences.useProximitySensorForIncomingCalls.get())
                .distinctUntilChanged().get()
                .observe(this, shouldShow -> {
                    // getDialog is null before the first show, and the isShowing check keeps
                    // dismiss from running on a dialog that is not displayed.
                    Dialog dialog = mDisableUiOnCallScreenDialog.getDialog();
                    if (shouldShow) {
                        mDisableUiOnCallScreenDialog.show(requireScreen().getSupportFragmentManager(), "dialog");
                    } else if (dialog != null && dialog.isShowing()) {
                        mDisableUiOnCallScreenDialog.dismiss();
                    }

                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Permissions are checked here only when the call is already Established; otherwise
        // onCallStateChanged checks them when the call reaches that state.
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()) {
            CallEvent call = controlledInfo.requireControlledCall();
            if (Instance.Calls.getState(call) == Call.State.Established) {
                checkCallPermissions(call);
            }
        }
        // Both observers are bound to the view lifecycle, so they stop with the view and are added
        // again for each recreated view.
        mGuiCallHandler.getControlledCallLiveData().observe(getViewLifecycleOwner(), this::onControlledCallChanged);
        mGuiCallHandler.getTelecomCompatLiveData().observe(getViewLifecycleOwner(), this::onTelecomCompatibilityState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes queued and visible snackbars so none outlives the view they are anchored to.
        mSnackbarDispatcher.dismissAll();
    }

    @Nullable
    protected Snackbar getTelecomWarningSnack(TelecomCompatState state) {
        if (!(state instanceof TelecomCompatState.System))
            return null;

        TelecomCompatState.System.Support support = ((TelecomCompatState.System) state).getSupport();

        if (support == TelecomCompatState.System.Support.Stable ||
                support == TelecomCompatState.System.Support.UserPreferred)
            return null;

        View view = getView();
        if (view == null)
            return null;

        // True only for Poor support. Poor support omits the active-calls-only action, because
        // that path offers only skip or a permanent switch.
        boolean codePath = support == TelecomCompatState.System.Support.Poor;
        WarningSnackBarBuilder snackBuilder = new WarningSnackBarBuilder(view)
                .withMessage(
                        codePath
                                ? R.string.telecom_warning_poor_message
                                : R.string.telecom_warning_unstable_message
                )
                .withCloseButton()
                .withAction(
                        R.string.telecom_warning_btn_skip,
                        null,
                        () -> mGuiCallHandler.telecomToCompatIgnore()
                )
                .withAction(
                        R.string.telecom_warning_btn_compat_all,
                        cz.dorvezo.gui.R.drawable.ic_telecom_strategy_compat,
                        () -> mGuiCallHandler.telecomToCompatPermanent()
                );

        if (!codePath) {
            snackBuilder.withAction(
                    R.string.telecom_warning_btn_compat_current,
                    R.drawable.ic_phone_material_white,
                    () -> mGuiCallHandler.telecomToCompatOnlyActiveCalls()
            );
        }

        return snackBuilder.build();
    }

    private void onTelecomCompatibilityState(TelecomCompatState state) {
        // This first build only decides between dismissing and enqueueing, and the Snackbar it
        // returns is discarded. The queued factory builds a fresh one when the dispatcher runs it.
        Snackbar snack = getTelecomWarningSnack(state);
        if (snack == null) {
            mSnackbarDispatcher.dismissTelecomSnack();
        } else {
            View view = getView();
            if (view == null)
                return;

            // Enqueueing waits for layout so the anchor view has a position. The factory evaluates
            // the state again at dispatch time and returns null when the warning no longer applies
            // or the view is gone.
            ViewUtil.runWhenLaidOut(view, () -> mSnackbarDispatcher.enqueueTelecomSnack(() -> {
                Snackbar telecomSnack = getTelecomWarningSnack(state);
                if (telecomSnack == null)
                    return null;

                View anchor = mBaseCallViewMvx.getSnackbarAnchor();
                if (anchor != null)
                    telecomSnack.setAnchorView(anchor);

                return telecomSnack;
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the check again on every resume, so returning from system settings or a permission
        // dialog refreshes the permission snackbars.
        checkCallPermissions();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()) {
            CallEvent data = controlledInfo.requireControlledCall();
            onMediaStatusChanged(data);
            enumerateCameras();
            if (Instance.Calls.isVideoAvailable(data).outgoing) {
                setCameraIcon();
            }
        }
    }

    protected ControlledCallInfo getControlledCall() {
        return mGuiCallHandler.getControlledCall();
    }

    @Override
    public void onNewCall(CallEvent call) {
        // Posts the state of any new call, whether or not it is the controlled one.
        // onControlledCallChanged and onCallStateChanged later post the controlled call's own
        // state.
        mLiveCallState.postValue(Instance.Calls.getState(call));
    }

    @Override
    public void onCallStateChanged(CallEvent call, Call.State newState) {
        // Event ids are compared so that only the controlled call's transitions reach the live
        // state. The permission check below, however, runs for any call that becomes Established.
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()
                && controlledInfo.requireControlledCall().getEventId() == call.getEventId()) {
            mLiveCallState.postValue(newState);
        }

        if (newState == Call.State.Established) {
            checkCallPermissions(call);
        }
    }

    @CallSuper
    protected void onControlledCallChanged(ControlledCallInfo info) {
        if (info.hasControlledCall()) {
            mLiveCallState.postValue(Instance.Calls.getState(info.requireControlledCall()));
        }
    }

    protected void setBaseView(BaseCallViewMvx baseCallViewMvx) {
        mBaseCallViewMvx = baseCallViewMvx;
    }

    /**
     * Subclasses reflect the mute state in their UI; this is called after the library mute flag
     * has been set.
     */
    public abstract void changeMuteState(boolean muted);

    public abstract void setCameraIcon(Drawable drawable);

    @Override
    public void onCameraClicked() {
        // With both cameras present and the front one active, a click selects Back, and the next
        // click returns to Front. With only a back camera, every click selects Back again, which
        // also requests two-way video. With no camera in the map, the click does nothing.
        final CameraInfo activeCamera = VideoInstance.getCurrentCamera();
        final CameraInfo frontCamera = mCameras.get(CameraInfo.Position.Front);
        final CameraInfo backCamera = mCameras.get(CameraInfo.Position.Back);
        // Any camera other than the front one switches to the front. A position the device lacks
        // is never switched to.
        if (frontCamera != null && (backCamera == null || !frontCamera.equals(activeCamera))) {
            switchCamera(CameraInfo.Position.Front);
        } else if (backCamera != null) {
            switchCamera(CameraInfo.Position.Back);
        }
    }

    @Override
    public void onMuteClicked() {
        // When the microphone needs a permission snack, the click only queues that snack and
        // leaves the mute state unchanged.
        if (!isAudioAvaiable()) {
            return;
        }

        // Toggles the library flag first and then tells the subclass the new value, so the UI
        // follows the library.
        boolean isMuted = Instance.Audio.isMuted();
        Instance.Audio.setMuted(!isMuted);
        changeMuteState(!isMuted);
    }

    @Override
    public void onHangupClicked(String origin) {
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()) {
            if (mGuiCallHandler.showAsConference()) {
                CallEvent[] conferenceCalls = Instance.Calls.Conferences.getCalls(controlledInfo.requireControlledCall());
                for (CallEvent conferenceCall : conferenceCalls) {
                    Instance.Calls.hangup(conferenceCall, String.format("User click in call fragment. Origin: %s", origin));
                }
            } else {
                Instance.Calls.hangup(controlledInfo.requireControlledCall(), String.format("User click in call fragment. Origin: %s", origin));
            }
            mCallActionListener.callEndedByUserAction(controlledInfo);
        }
    }

    @Override
    public void onMediaStatusChanged(CallEvent call) {
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()
                && call.getEventId() == controlledInfo.requireControlledCall().getEventId()) {
            if (!Instance.Calls.isVideoAvailable(call).outgoing) {
                final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp);
                setCameraIcon(drawable);
            } else {
                setCameraIcon();
            }
        }
    }

    /**
     * Requests video only in the incoming direction, so the camera stops sending while the remote
     * side's video stays requested.
     */
    protected void onStopVideoClicked() {
        ControlledCallInfo controlledInfo = getControlledCall();
        if (!controlledInfo.hasControlledCall()) {
            return;
        }

        Instance.Calls.setDesiredMedia(controlledInfo.requireControlledCall(), Call.DesiredMedia.videoOnlyIncoming());

        final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp);
        setCameraIcon(drawable);
    }

    protected void onStartVideoClicked() {
        // When the camera permission needs a snack, this only queues it. The icon is not changed
        // here, because switchCamera sets it.
        if (!isVideoAvailable()) {
            return;
        }

        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()) {
            Instance.Calls.setDesiredMedia(controlledInfo.requireControlledCall(), Call.DesiredMedia.videoBothWays());
        }
    }

    /**
     * mCameras must hold an entry for the requested position, because its id is read without a
     * null check; onCameraClicked switches only to positions that have an entry.
     */
    protected void switchCamera(CameraInfo.Position newPosition) {
        // Without camera permission the icon shows video off and no switch is attempted.
        if (!isVideoAvailable()) {
            final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp);
            setCameraIcon(drawable);
            return;
        }

        switch (newPosition) {
            case Front:
                // The switch and the icon change happen only if no camera is active or a different
                // one is. Two-way video is requested in either case, so choosing the current
                // camera still restarts outgoing video.
                CameraInfo activeCamera = VideoInstance.getCurrentCamera();
                if (activeCamera == null || !Objects.equals(mCameras.get(CameraInfo.Position.Front).id, activeCamera.id)) {
                    VideoInstance.switchCamera(mCameras.get(CameraInfo.Position.Front).id);
                    final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_camera_front_24dp);
                    setCameraIcon(drawable);
                }
                onStartVideoClicked();
                break;
            case Back:
                activeCamera = VideoInstance.getCurrentCamera();
                if (activeCamera == null || !Objects.equals(mCameras.get(CameraInfo.Position.Back).id, activeCamera.id)) {
                    VideoInstance.switchCamera(mCameras.get(CameraInfo.Position.Back).id);
                    final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_camera_rear_24dp);
                    setCameraIcon(drawable);
                }
                onStartVideoClicked();
                break;
            // Unknown has no camera to switch to, so it stops outgoing video instead.
            case Unknown:
                onStopVideoClicked();
        }
    }

    private void setCameraIcon() {
        // Builds the map lazily, because this can run from onMediaStatusChanged before
        // onActivityCreated has built it.
        if (mCameras == null) {
            enumerateCameras();
        }

        // android.hardware.Camera is used here only for its device camera count, as a guard before
        // the active camera is matched by id.
        if (Camera.getNumberOfCameras() > 0) {
            final CameraInfo activeCamera = VideoInstance.getCurrentCamera();
            if (activeCamera == null) {
                return;
            }

            if (mCameras.get(CameraInfo.Position.Front) != null && mCameras.get(CameraInfo.Position.Front).id.equals(activeCamera.id)) {
                final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_camera_front_24dp);
                setCameraIcon(drawable);
            } else if (mCameras.get(CameraInfo.Position.Back) != null && mCameras.get(CameraInfo.Position.Back).id.equals(activeCamera.id)) {
                final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_camera_rear_24dp);
                setCameraIcon(drawable);
            }
        }
    }

    private void enumerateCameras() {
        // The initial capacity is at least 2 even when the device reports fewer cameras.
        mCameras = new HashMap<>(Math.max(2, Camera.getNumberOfCameras()));
        // Walks the array from last to first, so an earlier camera overwrites a later one of the
        // same position. For cameras [F0, B1, F2], F2 is put first and then replaced by F0, giving
        // Front=F0 and Back=B1. Cameras with other positions are skipped.
        CameraInfo[] cameras = VideoInstance.enumerateCameras();

        // Prefer the first camera.
        for (int i = cameras.length - 1; i >= 0; i--) {
            CameraInfo camera = cameras[i];
            if (camera.position == CameraInfo.Position.Front) {
                mCameras.put(CameraInfo.Position.Front, camera);
            } else if (camera.position == CameraInfo.Position.Back) {
                mCameras.put(CameraInfo.Position.Back, camera);
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RedirectType type, @NonNull RedirectState state) {

    }

    protected CallDialogManager getDialogManager() {
        return mCallActionListener.getDialogManager();
    }

    /**
     * Returns false when the storage permission needs a snack, and queues that snack as a side
     * effect.
     */
    protected boolean isRecordingPossible() {
        return !showPermissionSnack(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermission(AggregatePermissionResult result) {
        if (result.allGranted()) {
            for (String permission : result.getGrantedPermissions()) {
                onPermissionGranted(permission);
            }
        } else {
            for (String permission : result.getDeniedPermissions()) {
                onPermissionDenied(permission);
            }
        }
    }

    public void setBaseCallViewMvx(BaseCallViewMvx baseCallViewMvx) {
        mBaseCallViewMvx = baseCallViewMvx;
    }

    public void setCallActionListener(CallActionListener callActionListener) {
        this.mCallActionListener = callActionListener;
    }

    /**
     * Returns true when no microphone snack is needed, and queues the snack otherwise.
     */
    protected boolean isAudioAvaiable() {
        return !showPermissionSnack(Manifest.permission.RECORD_AUDIO);
    }

    protected boolean isVideoAvailable() {
        return !showPermissionSnack(Manifest.permission.CAMERA);
    }

    // Returns false if no permission denied snack is needed, true otherwise.
    private boolean showPermissionSnack(String permission) {
        if (!Permissions.shouldShowPermissionDeniedSnack(requireContext(), permission)) {
            return false;
        }

        if (getView() == null || getScreen() == null) {
            LOG.warning("Cannot show snack without a view or activity!");
            return true;
        }

        // Informs the dispatcher before a new snack for the same permission is queued.
        canDismissSnackForPermission(permission);

        final int message;
        if (permission.equals(Manifest.permission.CAMERA)) {
            message = R.string.camera_denied_permanently;
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message = R.string.storage_denied_permanently;
        } else {
            message = R.string.microphone_denied_permanently;
        }

        String label;
        Runnable action;
        // When Android would not show a rationale, the action opens the app settings page through
        // mSettingsLauncher. Otherwise it requests the permission again and reports back to this
        // fragment through onPermission.
        if (!shouldShowRequestPermissionRationale(permission)) {
            label = AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.settings);
            action = () -> mSettingsLauncher.launch();
        } else {
            label = AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.grant);
            action = () -> Permission.fromStrings(permission).request(
                    requirePermissionRequestLauncherOwner().getPermissionRequestLauncher(),
                    this
            );
        }

        // The factory runs when the dispatcher shows the snack. It builds the snack then against
        // the current view, attaches the tracking callback for this permission and anchors it
        // above the view's snackbar anchor when there is one.
        mSnackbarDispatcher.enqueuePermissionSnack(permission, () -> {
            // Make sure that we already have the view
            Snackbar permissionDeniedSnack = new Permissions.PermissionDeniedSnackBarBuilder(requireContext(), requireView())
                    .withMessage(message)
                    .withAction(label, action)
                    .withCallback(SoftphoneTrackingContract.INSTANCE.permissionSnack(getService(TrackingService.class), permission))
                    .build();

            View anchor = mBaseCallViewMvx.getSnackbarAnchor();
            if (anchor != null)
                permissionDeniedSnack.setAnchorView(anchor);

            return permissionDeniedSnack;
        });

        return true;
    }

    private void canDismissSnackForPermission(String permission) {
        mSnackbarDispatcher.canDismissSnackForPermission(permission);
    }

    private void checkCallPermissions() {
        // Does nothing when no call is controlled.
        ControlledCallInfo controlledInfo = getControlledCall();
        if (controlledInfo.hasControlledCall()) {
            checkCallPermissions(controlledInfo.requireControlledCall());
        }
    }

    /**
     * Asks the permission launcher owner's launcher, rather than the context, whether the
     * permission is granted.
     */
    private boolean checkPermission(String permission) {
        return getPermissionRequestLauncherOwner()
                .getPermissionRequestLauncher()
                .checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If required permission is not granted, then show permission denied message.
     */
    private void checkCallPermissions(CallEvent event) {
        mSnackbarDispatcher.dismissPermissionSnack();
        if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
            onPermissionDenied(Manifest.permission.RECORD_AUDIO);
        }
        if (Instance.Calls.getDesiredMedia(event).outgoingVideoEnabled
                && !checkPermission(Manifest.permission.CAMERA)) {
            onPermissionDenied(Manifest.permission.CAMERA);
        }
        if (GuiSoftphonePreferences.instance().recordAllCalls.get()
                && !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Subclasses may override this; it drops any queued snack for the permission first. For the
     * microphone, the recorder's permissions are reloaded before unmuting, and the UI is then told
     * the call is unmuted.
     */
    protected void onPermissionGranted(String permission) {
        canDismissSnackForPermission(permission);

        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            Instance.Audio.reloadAudioRecorderPermissions();
            Instance.Audio.setMuted(false);
            changeMuteState(false);
        }
    }

    /**
     * UI changes follow only when showPermissionSnack returns true: the video-off icon for the
     * camera, forced mute for the microphone. Storage only gets a snack, and any other permission
     * is ignored.
     */
    private void onPermissionDenied(String permission) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            if (showPermissionSnack(Manifest.permission.CAMERA)) {
                final Drawable drawable = AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp);
                setCameraIcon(drawable);
            }
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            if (showPermissionSnack(Manifest.permission.RECORD_AUDIO)) {
                Instance.Audio.setMuted(true);
                changeMuteState(true);
            }
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionSnack(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRejectClicked(String origin) {
        // Does nothing when no call is controlled. The reason is typed User and carries the origin
        // in its text.
        ControlledCallInfo callInfo = getControlledCall();
        if (!callInfo.hasControlledCall()) {
            return;
        }

        final Call.RejectReason reason = new Call.RejectReason(String.format("User click in call fragment. Origin: %s", origin),
                Call.RejectReason.Type.User);
        Instance.Calls.rejectIncomingEverywhere(callInfo.requireControlledCall(), reason); // reject all known incarnations of the call

        mCallActionListener.callEndedByUserAction(callInfo);
    }

    @Override
    public void onAnswerClicked() {
        ControlledCallInfo controlledInfo = getControlledCall();
        if (!controlledInfo.hasControlledCall()) {
            return;
        }

        if (Instance.Calls.offersIncomingVideo(controlledInfo.requireControlledCall())) {
            mGuiCallHandler.answerCallFromGui(controlledInfo.requireControlledCall(), Call.DesiredMedia.voiceOnly());
        } else {
            answerCallWithIntent(Call.AnswerIntent.Auto);
        }
    }

    @Override
    public void onAnswerVideoClicked() {
        answerCallWithIntent(Call.AnswerIntent.VideoBothWays);
    }

    private void answerCallWithIntent(Call.AnswerIntent intent) {
        // Does nothing when no call is controlled; the answer is delegated to GuiCallHandler with
        // the given intent.
        ControlledCallInfo controlledInfo = getControlledCall();
        if (!controlledInfo.hasControlledCall()) {
            return;
        }

        mGuiCallHandler.answerCallFromGui(controlledInfo.requireControlledCall(), intent);
    }

    /**
     * Implemented by the host: it is told after a hangup or reject triggered from this fragment,
     * and it supplies the call dialog manager.
     */
    public interface CallActionListener {
        void callEndedByUserAction(ControlledCallInfo callEventData);

        CallDialogManager getDialogManager();
    }

    /**
     * Opens the app's system settings page and, on return, reports the outcome of each permission
     * that was missing at launch through onPermissionGranted or onPermissionDenied.
     */
    private class SettingsLauncher {
        private final ActivityResultLauncher<Intent> launcher;
        private final Set<String> pendingPermissions = new HashSet<>();

        SettingsLauncher() {
            // The result code is ignored; only the permission state after returning matters.
            this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onResult());
        }

        void launch() {
            // Clears permissions left from an earlier launch, so only the ones missing now are
            // checked on return.
            pendingPermissions.clear();

            for (String permission : new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }) {
                if (!checkPermission(permission)) {
                    pendingPermissions.add(permission);
                }
            }

            // The package URI opens the details page of this app.
            launcher.launch(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", requireContext().getPackageName(), null))
            );
        }

        private void onResult() {
            // Each permission is checked again, so a permission still denied raises its snack
            // again and a newly granted microphone unmutes the call.
            for (String permission : pendingPermissions) {
                if (checkPermission(permission))
                    onPermissionGranted(permission);
                else
                    onPermissionDenied(permission);
            }

            // Cleared after processing, so a later result without a new launch reports nothing.
            pendingPermissions.clear();
        }
    }
}
