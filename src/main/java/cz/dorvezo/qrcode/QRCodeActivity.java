/*
 * Full-screen QR scanner screen: a CameraFragment feeds frames to a QRScanningProcessor, and the
 * first new QR result closes the screen with a QRScanner.Result. The processor's detection
 * callbacks fade a scan indicator in and out, but only when no fade is already running. A gallery
 * button asks for storage permission and opens the document picker for images. A chosen image is
 * decoded and sent through the same processor, so gallery and camera results take the same path.
 * The system bars are transparent and drawn over the content, and the gallery button's top margin
 * follows the status bar inset.
 */
package cz.dorvezo.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.InsetsBehavior;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.android.routes.QRScanner;
import cz.dorvezo.camera.CameraFragment;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.startup.StartupLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class QRCodeActivity extends GuiAbstractScreen<QRScanner> implements CameraFragment.CameraFragmentInterface {

    private CameraFragment mCameraFragment;
    /**
     * Last reported QR text; the same text is not reported twice in a row.
     */
    private String mLastLoadedQrString = null;
    /**
     * Starts at 0, so the first code always passes the delay check because the current epoch time
     * is far larger.
     */
    private long mTimeOfLastReportedCode = 0;
    /**
     * Set and cleared by the fade listener; while true, detection updates do not start another
     * transition.
     */
    private boolean mIsAnimationRunning;
    private Fade mFadeAnimation;
    private QRScanningProcessor mQRScanningProcessor;
    private ViewGroup mScanIndicator;
    private FrameLayout mRootLayout;
    private ImageView mGalleryButton;
    private ActivityResultLauncher<String[]> mDocumentPicker;

    @Inject
    public QRCodeActivity() {
    }

    @Override
    protected StartupLifecycle.State getTargetStartupState() {
        return StartupLifecycle.State.UIReady;
    }

    @Override
    public void onCreate(QRScanner up, Bundle state) {
        super.onCreate(up, state);
        setContentView(R.layout.qrscanner);
        setUpAnimation();
        mRootLayout = findViewById(R.id.qr_scanner_root);
        mScanIndicator = findViewById(R.id.qr_scanner_indicator);
        mGalleryButton = findViewById(R.id.btn_gallery);
        mGalleryButton.setOnClickListener(this::onGalleryButtonClicked);

        // The layout's own margin is read once, so each inset update adds the bar height to the
        // base value instead of stacking onto the previous result.
        int topMargin = ((ViewGroup.MarginLayoutParams)mGalleryButton.getLayoutParams()).topMargin;
        DecorInsetsController decorInsetsController = getInsetsController();
        decorInsetsController.observeInsets().observe(
                this, insets -> {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGalleryButton.getLayoutParams();
                    params.setMargins(
                            params.leftMargin,
                            topMargin + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                            params.rightMargin,
                            params.bottomMargin
                    );
                    mGalleryButton.setLayoutParams(params);
                });

        decorInsetsController.setNavigationBarColor(Color.TRANSPARENT);
        decorInsetsController.setNavigationBarVisibility(SystemBarsVisibility.Visible);
        decorInsetsController.setNavigationBarBehavior(InsetsBehavior.RenderContentBehind);

        decorInsetsController.setStatusBarColor(Color.TRANSPARENT);
        decorInsetsController.setStatusBarVisibility(SystemBarsVisibility.Visible);
        decorInsetsController.setStatusBarBehavior(InsetsBehavior.RenderContentBehind);

        mCameraFragment = new CameraFragment();
        // The constructor builds the ML Kit client and can throw IllegalStateException when the
        // scanner is unavailable.
        mQRScanningProcessor = new QRScanningProcessor(new QRScanningProcessor.OnQrCodeResultListener() {
            @Override
            public void onQrCodeSuccess(ArrayList<String> qrCodes) {
                // Several codes found in one image are joined into one string for the repeat
                // check.
                String newQR = getQrString(qrCodes);
                if (mLastLoadedQrString == null || !mLastLoadedQrString.equals(newQR)) {
                    // ignore too recent codes
                    long currentTimeMillis = System.currentTimeMillis();
                    long timeFromLastCode = currentTimeMillis - mTimeOfLastReportedCode;
                    // Example: a code reported at time 10_000 followed by a different one at
                    // 11_500 gives 1500, which is not above 2000, so the second is dropped and the
                    // timestamp stays at 10_000.
                    if (timeFromLastCode > QRCodeUtils.MIN_DELAY_BETWEEN_CODES_IN_MS) {
                        mTimeOfLastReportedCode = currentTimeMillis;

                        mLastLoadedQrString = newQR;
                        // The result carries the full list, not the joined string.
                        finishWithResult(new QRScanner.Result(qrCodes));
                    }
                }
            }

            @Override
            public void onQrCodeFailure() {
            }

            @Override
            public void onDetection(boolean isDetectingQR) {
                if (!mIsAnimationRunning) {
                    // The indicator is visible while no QR is being detected and is hidden while
                    // one is.
                    showScanIndicator(!isDetectingQR);
                }
            }
        });

        FrameLayout frameForFragment = findViewById(R.id.qrcode_preview_container);
        // The camera fragment fills the preview container; onCameraStarted later attaches the
        // processor.
        getSupportFragmentManager().beginTransaction().replace(frameForFragment.getId(), mCameraFragment).commit();
        // Activity result launchers must be registered before the activity starts, which is why
        // this happens in onCreate rather than on click.
        mDocumentPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> QRCodeActivity.this.onDocumentSelected(uri));
    }

    /**
     * A 300 ms fade whose start and end or cancel callbacks keep mIsAnimationRunning current.
     */
    public void setUpAnimation() {
        mFadeAnimation = new Fade();
        mFadeAnimation.setDuration(300);
        mFadeAnimation.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                mIsAnimationRunning = true;
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                mIsAnimationRunning = false;
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                mIsAnimationRunning = false;
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
    }

    private void showScanIndicator(boolean show) {
        // The transition must begin before the visibility change so the change is animated as a
        // fade.
        TransitionManager.beginDelayedTransition(mRootLayout, mFadeAnimation);
        mScanIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Empty entries are skipped, so ["a", "", "b"] gives "ab".
     */
    private String getQrString(List<String> qrCodes) {
        StringBuilder qrBuilder = new StringBuilder();
        for (String value : qrCodes) {
            if (!TextUtils.isEmpty(value)) {
                qrBuilder.append(value);
            }
        }
        return qrBuilder.toString();
    }

    @Override
    public void onCameraStarted() {
        // Frames reach the processor only once the camera is running.
        mCameraFragment.setOnImageAnalyzeCallback(mQRScanningProcessor);
    }

    @Override
    public void onFinish() {
        finishWithoutResult();
    }

    /**
     * Left empty so the default toolbar background observer is not attached on this screen.
     */
    @Override
    protected void attachDefaultToolbarBackgroundObserver() {

    }

    @Override
    public boolean shouldShowCapturingUi() {
        return false;
    }

    @Override
    public int getCameraUseCase() {
        return R.id.camera_use_case_qr;
    }

    @Override
    public int getFlashUiModeSetting() {
        return R.id.flash_screen_only;
    }

    public void onGalleryButtonClicked(@NonNull View view) {
        // The picker is launched from the permission request's result callback and limited to
        // image MIME types.
        Permission.fromStrings(Manifest.permission.READ_EXTERNAL_STORAGE).request(
                getPermissionRequestLauncher(),
                result -> mDocumentPicker.launch(new String[]{"image/*"})
        );
    }

    /**
     * OpenDocument gives a null Uri when the user closes the picker without choosing, and nothing
     * happens then.
     */
    private void onDocumentSelected(@Nullable Uri imageUri) {
        if (imageUri != null) {
            Bitmap bitmapFromImage = QRBitmapExtractor.getBitmapFromImage(this, imageUri);
            // A null bitmap is passed on, and the processor reports it as a failure; the display
            // rotation sets the orientation of the decoded image.
            mQRScanningProcessor.detectBarCodeFromBitmap(
                    bitmapFromImage,
                    Objects.requireNonNull(getContentView()).getDisplay()
            );
        }
    }
}
