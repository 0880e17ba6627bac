/*
 * Shows a full-screen CameraX preview with capture, flash, camera-switch and close controls, and
 * hands saved photos or videos back to its host. onViewCreated creates a CameraXController. When
 * the controller reports it has started, onCameraReady registers the facing and flash callbacks,
 * applies the saved flash mode, starts orientation tracking and reveals the controls. A tap
 * captures an image, a long press records video until the finger lifts, and results come back
 * through onFileSaved and onError. The host must implement CameraFragmentInterface, which decides
 * which capture kinds, flash UI and controls appear. mCameraController is null before the camera
 * starts and after onDestroyView, and the null checks throughout rely on that.
 */
package cz.dorvezo.camera;

import static androidx.camera.core.CameraSelector.LENS_FACING_BACK;
import static androidx.camera.core.CameraSelector.LENS_FACING_FRONT;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageCapture;
import androidx.camera.view.PreviewView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.WindowInsetsCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.InsetsBehavior;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Receives the saved-result and error callbacks of the controller it creates. It registers itself
 * in startCamera and unregisters in onDestroyView.
 */
public class CameraFragment extends Fragment implements CameraXController.OnCameraResultCallback {
    private final static Log LOG = new Log(CameraFragment.class);
    /**
     * Argument key for long-press video recording. Recording is offered only when this is true and
     * the host's use case has the value 4 bit set.
     */
    public static final String EXTRA_CAPTURE_VIDEO = "_capture_video";
    /**
     * Argument key for tap-to-capture images. Image capture is offered only when this is true and
     * the host's use case has the value 2 bit set.
     */
    public static final String EXTRA_CAPTURE_IMAGE = "_capture_image";

    /**
     * The white shutter overlay appears this long after a tap and is removed
     * ANIMATION_FLASH_FAST_MILLIS later, so it shows from about 100 ms to 150 ms.
     */
    private static final long ANIMATION_FLASH_SLOW_MILLIS = 100L;
    private static final long ANIMATION_FLASH_FAST_MILLIS = 50L;

    /**
     * Bundle key for mFlashMode, so the chosen mode survives the fragment being recreated.
     */
    private static final String STATE_FLASH_MODE = "flash_mode";

    /**
     * Set only by setFlashAvailable. While false, flash button clicks are ignored.
     */
    private boolean mFlashAvailable = true;

    private CameraXController mCameraController;

    private PreviewView mPreviewView;

    private ImageView mSwitchFacingButton;

    private ImageSwitcher mFlashModeButton;

    /**
     * Last flash mode, an ImageCapture FLASH_MODE_* value. It is written by flashModeChanged,
     * saved in the instance state and pushed to the controller in onCameraReady.
     */
    private int mFlashMode = ImageCapture.FLASH_MODE_OFF;

    private DeviceOrientationCatcher mDeviceOrientationCatcher;

    private View mTopBar;

    private View mBottomBar;

    private ImageView mCaptureButton;

    private ImageView mCloseButton;

    /**
     * The normal and pressed images are separate mutate() copies, so tinting the pressed one
     * leaves the normal one untouched.
     */
    private Drawable mNormalDrawable;

    private Drawable mPressedDrawable;

    private TextView mHintView;

    private Chronometer mRecordingTime;

    private View mRecordingContainer;

    /**
     * Maps a lens-facing constant to the icon shown on the switch button.
     */
    private HashMap<Integer, Drawable> mCameraSwitchDrawables;

    /**
     * Whether a long press currently starts recording. It is recomputed by
     * updateVideoEnabledState, and startVideoCapture and endVideoCapture return early while it is
     * false.
     */
    private boolean mVideoEnabledCurrent;

    /**
     * Passed to every startCatching call, so resuming uses the same setting as the first start.
     */
    private final int SENSORS_FREQUENCY = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the camera exists. The value reaches the controller later, in
        // onCameraReady.
        if (savedInstanceState != null) {
            mFlashMode = savedInstanceState.getInt(STATE_FLASH_MODE, ImageCapture.FLASH_MODE_OFF);
        }

        View v = inflater.inflate(R.layout.fragment_camera, container, false);
        mPreviewView = v.findViewById(R.id.camera_preview);

        mHintView = v.findViewById(R.id.hint);

        mTopBar = v.findViewById(R.id.camera_layout_top_bar);
        mBottomBar = v.findViewById(R.id.camera_ui_container);

        // initButtons must run before hideButtons and initDrawables because both use the button
        // fields. The controls stay hidden until restoreButtonState runs after the camera is
        // ready.
        initButtons(v);

        hideButtons();
        initDrawables(v);
        initRecordingVariables(v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes both system bars transparent with content drawn behind them. The insets observer
        // below pads the bars so the controls stay clear of them.
        DecorInsetsController insetsController = requireDecorInsetsOwner().getInsetsController();

        insetsController.setNavigationBarColor(Color.TRANSPARENT);
        insetsController.setNavigationBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setNavigationBarBehavior(InsetsBehavior.RenderContentBehind);

        insetsController.setStatusBarColor(Color.TRANSPARENT);
        insetsController.setStatusBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setStatusBarBehavior(InsetsBehavior.RenderContentBehind);

        // Each insets update replaces only the top padding of the top bar and the bottom padding
        // of the bottom bar, keeping their other sides. For example, a 24 px status bar gives the
        // top bar 24 px of top padding.
        insetsController.observeInsets().observe(getViewLifecycleOwner(), windowInsets -> {
            mTopBar.setPadding(
                    mTopBar.getPaddingLeft(),
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    mTopBar.getPaddingRight(),
                    mTopBar.getPaddingBottom()
            );

            mBottomBar.setPadding(
                    mBottomBar.getPaddingLeft(),
                    mBottomBar.getPaddingTop(),
                    mBottomBar.getPaddingRight(),
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
        });

        // Success leads to onCameraReady. Failure shows a toast and asks the host to finish.
        startCamera(new CameraXController.OnCameraStartedCallback() {
            @Override
            public void onCameraStarted() {
                CameraFragment.this.onCameraReady();
            }

            @Override
            public void onCameraFailure() {
                CameraFragment.this.showCameraMissingAndFinish();
            }
        });
    }

    /**
     * Starts image analysis with specified {@link cz.dorvezo.camera.CameraXController.ImageAnalyzeCallback}.
     *
     * @param analyzeCallback which will be called after analysis of the image
     */
    public void setOnImageAnalyzeCallback(CameraXController.ImageAnalyzeCallback analyzeCallback) {
        // Does nothing before the camera has started, so callers should wait until then, for
        // example for the host's onCameraStarted.
        if (mCameraController != null) {
            mCameraController.setImageAnalysisCallback(analyzeCallback);
            mCameraController.startImageAnalysis();
        }
    }

    /**
     * Removes any callback set by {@link #setOnImageAnalyzeCallback(CameraXController.ImageAnalyzeCallback)}
     */
    public void clearOnImageAnalyzeCallback() {
        if(mCameraController == null) {
            return;
        }
        mCameraController.clearOnImageAnalysisCallback();
        mCameraController.stopImageAnalysis();
    }


    /**
     * Throws if a controller already exists. The controller is bound to the view lifecycle owner
     * and the preview view, so it needs the view to exist.
     */
    protected void startCamera(CameraXController.OnCameraStartedCallback cameraStartedCallback) {
        if (isCameraStarted()) {
            throw new IllegalStateException(
                    "Camera can be started only once at the time. " +
                    "If you want to restart it, make sure to call stopCamera() first."
            );
        }

        mCameraController = new CameraXController(
                requireContext(),
                getViewLifecycleOwner(),
                cameraStartedCallback,
                mPreviewView,
                getFragmentInterface().getCameraUseCase(),
                getFragmentInterface().getFlashUiModeSetting()
        );

        // Routes saved files and errors to onFileSaved and onError. This is undone in
        // onDestroyView.
        mCameraController.registerOnResultSavedCallback(this);
    }

    protected boolean isCameraStarted() {
        return mCameraController != null;
    }

    private void showCameraMissingAndFinish() {
        ToastUtil.longToast(R.string.login_scan_camera_missing);
        getFragmentInterface().onFinish();
    }

    /**
     * The pressed state is added first because a StateListDrawable uses the first matching entry.
     * The empty state set matches every state, so it must come last.
     */
    private void initDrawables(View v) {
        mNormalDrawable = AndroidUtil.getDrawable(R.drawable.ic_cam_click).mutate();
        mPressedDrawable = AndroidUtil.getDrawable(R.drawable.ic_cam_click).mutate();
        DrawableCompat.setTint(mPressedDrawable, AndroidUtil.getColor(R.color.capture_pressed_color));

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] {android.R.attr.state_pressed}, mPressedDrawable);
        stateDrawable.addState(new int[] {}, mNormalDrawable);

        mCaptureButton.setImageDrawable(stateDrawable);
        mCaptureButton.setBackground(AndroidUtil.getDrawable(R.drawable.ic_cam_click_bg));

        mCameraSwitchDrawables = new HashMap<>();
        mCameraSwitchDrawables.put(LENS_FACING_FRONT, AndroidUtil.getDrawable(R.drawable.ic_camera_front_48dp));
        mCameraSwitchDrawables.put(LENS_FACING_BACK, AndroidUtil.getDrawable(R.drawable.ic_camera_rear_48dp));
    }

    private void initRecordingVariables(View v) {
        mRecordingContainer = v.findViewById(R.id.recording_container);
        mRecordingContainer.setVisibility(View.GONE);
        final ImageView recordingIcon = v.findViewById(R.id.recording_icon);
        // A separate tinted copy for the recording indicator, so the capture button images stay
        // unchanged.
        Drawable recordingRed = AndroidUtil.getDrawable(R.drawable.ic_cam_click).mutate();
        DrawableCompat.setTint(recordingRed, AndroidUtil.getColor(R.color.capture_pressed_color));
        recordingIcon.setImageDrawable(recordingRed);

        mRecordingTime = v.findViewById(R.id.recording_time);
    }

    /**
     * All three conditions must hold. For example, with EXTRA_CAPTURE_VIDEO true and use case 6, 6
     * & 4 = 4 gives true. Use case 2 gives false, and null arguments give false.
     */
    private boolean isVideoEnabledDefault() {
        return getArguments() != null
                && getArguments().getBoolean(EXTRA_CAPTURE_VIDEO)
                && (getFragmentInterface().getCameraUseCase() & 4) == 4;
    }

    /**
     * Same pattern with the value 2 bit. Use case 6 gives 6 & 2 = 2, so true. Use case 4 gives
     * false.
     */
    private boolean isImageEnabledDefault() {
        return getArguments() != null
                && getArguments().getBoolean(EXTRA_CAPTURE_IMAGE)
                && (getFragmentInterface().getCameraUseCase() & 2) == 2;
    }

    private void initButtons(View view) {
        mCaptureButton = view.findViewById(R.id.btn_capture);

        // The tap listener is attached only when images are allowed and the long-click listener
        // only when video is allowed. The touch listener is always attached, so the press
        // animation and the end of recording happen regardless.
        if (isImageEnabledDefault()) {
            mCaptureButton.setOnClickListener(this::onCaptureClick);
        }

        mCloseButton = view.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener((v) -> getFragmentInterface().onFinish());

        // onCaptureButtonTouch returns false, so click and long-click handling still run after it.
        mCaptureButton.setOnTouchListener(this::onCaptureButtonTouch);

        if (isVideoEnabledDefault()) {
            mCaptureButton.setOnLongClickListener(this::onCaptureLongClick);
        }

        initFlashButton(view);

        mSwitchFacingButton = view.findViewById(R.id.camera_switch);
        mSwitchFacingButton.setOnClickListener(this::onFacingSwitchButtonClicked);
    }

    private void initFlashButton(View view) {
        mFlashModeButton = view.findViewById(R.id.btn_flash);

        // With setting 0 the button gets no listener or factory, and restoreButtonState keeps it
        // hidden.
        int flashUiModeSetting = getFragmentInterface().getFlashUiModeSetting();

        // 0 means no flash UI
        if (flashUiModeSetting != 0) {
            mFlashModeButton.setOnClickListener(this::onFlashModeButtonClicked);

            // The factory supplies the views the switcher alternates between. It must be set
            // before any image is set, which is what flashModeChanged does.
            mFlashModeButton.setFactory(this::getFlashImageView);
            mFlashModeButton.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in));
            mFlashModeButton.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out));

            // 2 means the flash is used as a torch, which starts switched off
            if (flashUiModeSetting == 2) {
                flashModeChanged(ImageCapture.FLASH_MODE_OFF);
            }
        }
    }

    /**
     * Used at creation, after a tap capture, and on release while a capture job is still in
     * progress.
     */
    private void hideButtons() {
        mCaptureButton.setVisibility(View.GONE);
        mFlashModeButton.setVisibility(View.GONE);
        mSwitchFacingButton.setVisibility(View.GONE);
    }

    /**
     * Updates the UI to match the current state
     */
    private void restoreButtonState() {
        // The capture button follows the host's decision. The switch button appears only when both
        // front and back lenses exist, showing the icon for the current facing.
        if (getFragmentInterface().shouldShowCapturingUi()) {
            mCaptureButton.setVisibility(View.VISIBLE);

            if (!mCameraController.isCameraAvailable(LENS_FACING_FRONT)
                    || !mCameraController.isCameraAvailable(LENS_FACING_BACK)) {
                mSwitchFacingButton.setVisibility(View.GONE);
            } else {
                mSwitchFacingButton.setVisibility(View.VISIBLE);
                if (mCameraController != null) {
                    mSwitchFacingButton.setImageDrawable(mCameraSwitchDrawables.get(mCameraController.getCameraFacing()));
                }
            }
        } else {
            // The host decides when to show the capture UI.
            mCaptureButton.setVisibility(View.GONE);
            mSwitchFacingButton.setVisibility(View.GONE);
        }

        // The flash button is shown only when the flash UI setting is non-zero and the controller
        // reports a flash. Its icon is then refreshed from the controller's mode. Otherwise the
        // flash is marked unavailable, so clicks are ignored.
        if (getFragmentInterface().getFlashUiModeSetting() != 0
                && mCameraController != null
                && mCameraController.isFlashAvailable()) {
            mFlashModeButton.setVisibility(View.VISIBLE);
            flashModeChanged(mCameraController.getFlashMode());
        } else {
            setFlashAvailable(false);
        }
    }

    /**
     * INVISIBLE rather than GONE is used here, so after the first update the container keeps its
     * space in the layout.
     */
    private void updateVideoCaptureUI() {
        updateVideoEnabledState();
        if (mCameraController != null && mCameraController.isCapturingVideo()) {
            mRecordingContainer.setVisibility(View.VISIBLE);
        } else {
            mRecordingContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-evaluated when the camera becomes ready, when the facing changes and after capture
     * results, so the hint and the long-click listener track it. The hint says "hold for video"
     * when a tap also takes images, and "hold to capture video" otherwise.
     */
    private void updateVideoEnabledState() {
        mVideoEnabledCurrent = isVideoEnabledDefault() && mCameraController != null;

        if (mVideoEnabledCurrent) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(isImageEnabledDefault() ? R.string.lbl_hold_for_video : R.string.lbl_hold_to_capture_video);
            mCaptureButton.setOnLongClickListener(this::onCaptureLongClick);
            LOG.info("Video enabled");
        } else {
            mHintView.setVisibility(View.GONE);
            mCaptureButton.setOnLongClickListener(null);
            LOG.info("Video disabled");
        }
    }

    /**
     * Created only once the camera is ready, so the callback can use the controller. Each reported
     * orientation in degrees is forwarded to the controller.
     */
    private void createOrientationCatcher() {
        mDeviceOrientationCatcher = new DeviceOrientationCatcher(requireContext(), 10);
        mDeviceOrientationCatcher.setChangedCallback(orientationDegrees ->
                mCameraController.setOrientation(orientationDegrees));
        mDeviceOrientationCatcher.startCatching(SENSORS_FREQUENCY);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The catcher exists only after the camera is ready. Resume restarts it and pause stops
        // it.
        if (mDeviceOrientationCatcher != null) {
            mDeviceOrientationCatcher.startCatching(SENSORS_FREQUENCY);
        }
    }

    @Override
    public void onPause() {
        if (mDeviceOrientationCatcher != null) {
            mDeviceOrientationCatcher.stopCatching();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The catcher is stopped before the controller is closed and nulled, so its callback no
        // longer reaches a controller that has gone.
        if (mDeviceOrientationCatcher != null) {
            mDeviceOrientationCatcher.stopCatching();
            mDeviceOrientationCatcher = null;
        }

        // Nulling the field makes isCameraStarted false, which lets startCamera run again.
        if (isCameraStarted()) {
            mCameraController.unregisterOnResultSavedCallback(this);
            mCameraController.close();
            mCameraController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FLASH_MODE, mFlashMode);
    }
    /**
     * Keeps the click gate and the button's visibility in step.
     */
    private void setFlashAvailable(boolean available) {
        if (!available) {
            mFlashAvailable = false;
            mFlashModeButton.setVisibility(View.GONE);
        } else {
            mFlashAvailable = true;
            mFlashModeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the controller reports it has started. It applies mFlashMode, which is OFF or the
     * restored value. restoreButtonState is posted to the preview view, so it runs in a later
     * UI-thread message, after this method and the host notification.
     */
    private void onCameraReady() {
        mCameraController.registerCameraFacingChangedCallback(this::cameraFacingSet);
        mCameraController.registerFlashModeChangedCallback(this::flashModeChanged);
        mCameraController.setFlashMode(mFlashMode);
        updateVideoEnabledState();
        createOrientationCatcher();
        mPreviewView.post(this::restoreButtonState);
        getFragmentInterface().onCameraStarted();
    }

    /**
     * Hides the controls, then captures. A white foreground appears 100 ms later and is cleared 50
     * ms after that, acting as a shutter flash.
     */
    private void onCaptureClick(View view) {
        hideButtons();
        mCameraController.captureImage();
        final View container = requireView();
        container.postDelayed(() -> {
            container.setForeground(new ColorDrawable(Color.WHITE));
            container.postDelayed(() -> container.setForeground(null), ANIMATION_FLASH_FAST_MILLIS);
        }, ANIMATION_FLASH_SLOW_MILLIS);
    }

    /**
     * Returning true consumes the long press, so no click fires on release and no image is
     * captured.
     */
    private boolean onCaptureLongClick(View v) {
        startVideoCapture();
        return true;
    }

    /**
     * The first touch detaches the orientation callback, and nothing here reattaches it, so the
     * controller keeps the last orientation it received. Returning false leaves click handling to
     * the view.
     */
    private boolean onCaptureButtonTouch(View v, MotionEvent event) {
        if (mDeviceOrientationCatcher != null) {
            // Stop updating the orientation once the button is touched.
            mDeviceOrientationCatcher.setChangedCallback(null);
        }

        // On down, switches to the pressed look. On up, ends any recording (a no-op while video is
        // off), restores the idle UI, and hides the controls again if the controller still has a
        // job in progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switchToCapturingUI(v);
                break;
            }
            case MotionEvent.ACTION_UP: {
                endVideoCapture();
                switchToIdleUI(v);

                boolean videoCaptured = mCameraController.isJobInProgress();
                if (videoCaptured) {
                    hideButtons();
                }

                break;
            }
        }
        return false;
    }

    /**
     * Setting the chronometer base to now makes the display count from zero. On failure a toast is
     * shown. The recording container is refreshed either way.
     */
    private void startVideoCapture() {
        if (!mVideoEnabledCurrent) {
            return;
        }

        boolean success = mCameraController.startVideoCapture();
        if (success) {
            mRecordingTime.setBase(SystemClock.elapsedRealtime());
            mRecordingTime.start();
        } else {
            Toast.makeText(getContext(), R.string.lbl_video_capture_failed, Toast.LENGTH_SHORT).show();
        }
        updateVideoCaptureUI();
    }

    /**
     * Stops the chronometer before asking the controller to end. The result then arrives through
     * onFileSaved or onError.
     */
    private void endVideoCapture() {
        if (!mVideoEnabledCurrent) {
            return;
        }

        mRecordingTime.stop();
        mCameraController.endVideoCapture();
    }

    private void onFacingSwitchButtonClicked(View v) {
        mCameraController.switchCameraFacing();
    }

    /**
     * Setting 2 toggles the torch, and any other setting cycles the modes. The new mode comes back
     * through the flashModeChanged callback registered in onCameraReady.
     */
    private void onFlashModeButtonClicked(View v) {
        if (!mFlashAvailable) {
            return;
        }

        // If the torch is configured as the flash UI, toggle it. Otherwise, set the next
        // flash mode.
        if (getFragmentInterface().getFlashUiModeSetting() == 2) {
            mCameraController.toggleCameraTorch();
        } else {
            mCameraController.cycleFlashMode();
        }
    }

    /**
     * Called when the lens changes. Flash availability can differ per lens, so both it and the
     * video state are recomputed.
     */
    private void cameraFacingSet(int facing) {
        mSwitchFacingButton.setImageDrawable(mCameraSwitchDrawables.get(facing));
        setFlashAvailable(getFragmentInterface().getFlashUiModeSetting() != 0
                && mCameraController.isFlashAvailable());
        updateVideoEnabledState();
    }

    /**
     * Stores the mode so it is saved with the instance state. AUTO and ON get their own icons. Any
     * other value, including OFF, shows the torch icon when the setting is 2 and the flash-off
     * icon otherwise.
     */
    private void flashModeChanged(int flashMode) {
        mFlashMode = flashMode;
        switch (flashMode) {
            case ImageCapture.FLASH_MODE_AUTO: {
                mFlashModeButton.setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_flash_auto));
                break;
            }
            case ImageCapture.FLASH_MODE_ON: {
                mFlashModeButton.setImageDrawable(AndroidUtil.getDrawable(R.drawable.ic_flash_on));
                break;
            }
            default: {
                mFlashModeButton.setImageDrawable(AndroidUtil.getDrawable(getFragmentInterface().getFlashUiModeSetting() == 2
                        ? R.drawable.ic_flash_torch
                        : R.drawable.ic_flash_off));
                break;
            }
        }
    }

    /**
     * Callback function
     */
    @Override
    public void onFileSaved(File file, MediaType mediaType) {
        // Refreshes the recording indicator before passing the file to the host.
        updateVideoCaptureUI();
        getFragmentInterface().onCameraResult(file, mediaType);
    }

    /**
     * Callback function
     */
    @Override
    public void onError(String message) {
        // Stops the timer, refreshes the indicator, reports the error, then brings the controls
        // back.
        mRecordingTime.stop();
        updateVideoCaptureUI();
        LOG.error("Error saving capture result. Message: " + message);
        Toast.makeText(getContext(), getString(R.string.camerax_error_saving_capture), Toast.LENGTH_SHORT).show();
        restoreButtonState();
    }

    /**
     * Reverses switchToCapturingUI: the zoom_in animation, the normal image, and the controls
     * restored from the current state.
     */
    private void switchToIdleUI(View buttonPressed) {
        animateView(buttonPressed, R.anim.zoom_in);
        mCaptureButton.setImageDrawable(mNormalDrawable);
        restoreButtonState();
    }

    /**
     * Only the flash and switch buttons are hidden; the capture button stays for the user's
     * finger.
     */
    private void switchToCapturingUI(View buttonPressed) {
        animateView(buttonPressed, R.anim.zoom_out);
        mCaptureButton.setImageDrawable(mPressedDrawable);
        mFlashModeButton.setVisibility(View.GONE);
        mSwitchFacingButton.setVisibility(View.GONE);
    }

    /**
     * fillAfter keeps the animation's final transform. bringToFront lets the scaled view draw
     * above its siblings.
     */
    private void animateView(View view, @AnimRes int anim) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        view.bringToFront();
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Each switcher child fills the switcher's frame and scales its icon with FIT_CENTER.
     */
    private ImageView getFlashImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    /**
     * Looked up on every call: the screen is tried first, then the context. Throws when neither
     * implements the interface.
     */
    private CameraFragmentInterface getFragmentInterface() {
        if (getScreen() != null && getScreen() instanceof CameraFragmentInterface) {
            return (CameraFragmentInterface) getScreen();
        } else if (getContext() != null && getContext() instanceof CameraFragmentInterface) {
            return (CameraFragmentInterface) getContext();
        } else {
            throw new IllegalStateException("CameraFragment is not hosted by CameraFragmentInterface");
        }
    }

    /**
     * An interface which handles callbacks from the camera fragment.
     */
    public interface CameraFragmentInterface {
        /**
         * This is called when the camera finishes saving the file.
         */
        default void onCameraResult(File file, MediaType type) {}
        /**
         * This is called as a signal that the fragment uses so it can leave the camera screen and hide
         */
        void onFinish();

        /**
         * This is called when the camera has been started and is ready to take pictures/record videos.
         */
        default void onCameraStarted() {

        }

        /**
         * @return Returns whether the camera capture UI should be shown now.
         */
        boolean shouldShowCapturingUi();

        /**
         * A bit mask. This class tests it with & 2 for images and & 4 for video, and passes it
         * unchanged to the controller.
         */
        int getCameraUseCase();

        /**
         * @return The setting specifying the way the application handles the flash UI: 0 if the UI
         * does not display any flash settings, 2 to use the flash as a torch, any other value to
         * allow the flash mode to be changed while taking photos.
         */
        int getFlashUiModeSetting();
    }
}
