/*
 * Wraps CameraX for one screen: once the process camera provider resolves, it binds preview and
 * optional frame analysis to a lifecycle, and binds photo or video capture only for the span of a
 * single job. The requested use cases are a bit mask fixed at construction. mCurrentAnalyzer is
 * one busy slot that records which job holds the camera, and every start method refuses while it
 * is taken. Photos and videos go to temporary files and are reported to listener lists on the main
 * thread, after the slot has been freed. Methods that query or bind the camera rely on
 * mCameraProvider, which is set only when the provider future completes, and that completion is
 * signalled by onCameraStarted.
 */
package cz.dorvezo.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraXController implements AutoCloseable {
	private static final Log LOG = new Log(CameraXController.class);

	// Flash control UI modes
	public static final int FLASH_UI_NONE    = 0;
	public static final int FLASH_UI_REGULAR = 1;
	public static final int FLASH_UI_TORCH   = 2;

	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {
		FLASH_UI_NONE,
		FLASH_UI_REGULAR,
		FLASH_UI_TORCH
	})
	public @interface FlashUiMode {}

	// Use cases that may be requested
	public static final int USE_CASE_NONE = 0;
	/**
	 * The values are single bits, so a caller combines them with | for the constructor's useCase
	 * mask; for example, PREVIEW plus VIDEO_CAPTURE is 5. USE_CASE_NONE is also the value
	 * mCurrentAnalyzer holds when no job runs.
	 */
	public static final int USE_CASE_PREVIEW = 1;
	public static final int USE_CASE_IMAGE_CAPTURE = 2;
	public static final int USE_CASE_VIDEO_CAPTURE = 4;
	public static final int USE_CASE_IMAGE_ANALYSIS = 8;

	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {
			USE_CASE_NONE,
			USE_CASE_PREVIEW,
			USE_CASE_IMAGE_CAPTURE,
			USE_CASE_VIDEO_CAPTURE,
			USE_CASE_IMAGE_ANALYSIS
	})
	public @interface UseCase {}

	// This indicates currently running analyzer.
	private int mCurrentAnalyzer = CameraXController.USE_CASE_NONE;

	public interface CameraFacingChangedCallback {
		void cameraFacingSet(int lensFacing);
	}

	public interface FlashModeChangedCallback {
		void flashModeChanged(int flashMode);
	}

	/**
	 * Listeners receive every photo or video outcome; onFileSaved gets the temporary file made by
	 * getTempOutputFile, with IMAGE for photos and VIDEO for recordings.
	 */
	public interface OnCameraResultCallback {
		void onFileSaved(File output, MediaType mediaType);
		void onError(String reason);
	}

	/**
	 * Runs on the single analysis thread, not the main thread. The callee takes over the frame and
	 * must close it, because with the keep-only-latest strategy no newer frame is delivered until
	 * it is closed.
	 */
	public interface ImageAnalyzeCallback {
		void analyze(ImageProxy frame);
	}

	/**
	 * Setup reports onCameraStarted after the use cases are bound, or onCameraFailure when the
	 * provider or any lens is unavailable; onCameraFailure can also come later whenever the bound
	 * camera's state carries an error.
	 */
	public interface OnCameraStartedCallback {
		void onCameraStarted();

		void onCameraFailure();
	}

	private Context mContext;
	private LifecycleOwner mLifecycleOwner;
	private Preview mPreviewUseCase;
	private OnCameraStartedCallback mOnCameraStartedCallback;
	private ArrayList<OnCameraResultCallback> mOnCameraResultCallbacks;
	private ArrayList<CameraFacingChangedCallback> mCameraFacingChangedCallbacks;
	private ArrayList<FlashModeChangedCallback> mFlashModeChangedCallbacks;

	/**
	 * Volatile because it is written from the caller's thread and read on the analysis executor
	 * for every frame.
	 */
	private volatile ImageAnalyzeCallback mOnImageAnalysisCallback;
	private CameraSelector mCameraSelector;
	private PreviewView mPreviewView;
	private ImageAnalysis mImageAnalysisUseCase;
	private ImageCapture mImageUseCase;
	/**
	 * The recording in progress, non-null from startVideoCapture until stopVideoCapture clears it
	 * on the Finalize event or in teardown.
	 */
	private Recording mAciteVideoRecording;
	/**
	 * SystemClock.elapsedRealtime in milliseconds at the recorder's Start event; endVideoCapture
	 * measures the length against it.
	 */
	private long mVideoRecordingStart;
	private VideoCapture<Recorder> mVideoUseCase;
	/**
	 * Runs the analyzer; a new one is created with each analysis use case and shut down in
	 * stopImageAnalysis.
	 */
	private ExecutorService mImageAnalysisExecutor;
	private ProcessCameraProvider mCameraProvider; // initialized once the provider future completes
	public ListenableFuture<ProcessCameraProvider> mCameraProviderFuture; // initialized in constructor
	private CameraControl mCameraControl; // initialized in initCameraUseCases

	/**
	 * Bit mask of USE_CASE_* values, checked by isUseCaseRequested.
	 */
	private final int mUseCase;
	private int mFlashUIMode;
	/**
	 * Screen size in pixels from the display metrics, used as the preview and analysis target
	 * resolution; mScreenAspectRatio holds the same width over height.
	 */
	private Size mPreviewSize;
	private Rational mScreenAspectRatio;
	/**
	 * Rotation given to use cases when they are built; setOrientation updates it.
	 */
	private int mOrientation = Surface.ROTATION_0;
	private int mFlashMode = ImageCapture.FLASH_MODE_OFF;
	private int mLensFacing = CameraSelector.LENS_FACING_BACK;
	/**
	 * Milliseconds; endVideoCapture delays the stop so a recording runs at least this long after
	 * its Start event.
	 */
	private final static int MINIMAL_VIDEO_LENGTH = 1000;

	/**
	 * True while a recording holds the slot, from startVideoCapture until its Finalize event is
	 * handled.
	 */
	public boolean isCapturingVideo() {
		return mCurrentAnalyzer == CameraXController.USE_CASE_VIDEO_CAPTURE;
	}

	/**
	 * True while a photo, a video or analysis holds the slot; the start methods and
	 * switchCameraFacing refuse in that state.
	 */
	public boolean isJobInProgress() {
		return mCurrentAnalyzer != CameraXController.USE_CASE_NONE;
	}

	public int getCameraFacing() {
		return mLensFacing;
	}

	/**
	 * Flips the torch based on its current LiveData value: OFF turns it on and any other value
	 * turns it off. Does nothing before a lens is selected or when the lens has no flash unit.
	 */
	public void toggleCameraTorch() {
		LiveData<Integer> torchState = getTorchState();
		if (!isFlashAvailable() || mCameraControl == null || torchState == null) {
			return;
		}
		mCameraControl.enableTorch(torchState.getValue() == TorchState.OFF);
	}

	/**
	 * Steps ON to OFF to AUTO and back to ON; any value other than ON and OFF goes to ON.
	 * setFlashMode drops the change when the lens has no flash unit.
	 */
	public void cycleFlashMode() {
		switch (mFlashMode) {
			case ImageCapture.FLASH_MODE_ON:
				setFlashMode(ImageCapture.FLASH_MODE_OFF);
				break;
			case ImageCapture.FLASH_MODE_OFF:
				setFlashMode(ImageCapture.FLASH_MODE_AUTO);
				break;
			default:
				setFlashMode(ImageCapture.FLASH_MODE_ON);
		}
	}

	/**
	 * If getInstance throws IllegalStateException, the failure callback runs at once and the
	 * future stays null. Otherwise the listener below runs on the main thread once the provider is
	 * ready.
	 */
	@SuppressLint("MissingPermission")
	public CameraXController(
		final Context context,
		final LifecycleOwner lifecycleOwner,
		final OnCameraStartedCallback onCameraStartedCallback,
		final PreviewView previewView,
		int useCase,
	    final @FlashUiMode int flashUIMode
	) {
		mContext = context;
		mLifecycleOwner = lifecycleOwner;
		mOnCameraStartedCallback = onCameraStartedCallback;
		mPreviewView = previewView;
		mUseCase = useCase;
		mOnCameraResultCallbacks = new ArrayList<>();
		mCameraFacingChangedCallbacks = new ArrayList<>();
		mFlashModeChangedCallbacks = new ArrayList<>();
		try {
			mCameraProviderFuture = ProcessCameraProvider.getInstance(context);
		}
		catch (IllegalStateException e) {
			LOG.error(e.getMessage());
			mOnCameraStartedCallback.onCameraFailure();
			return; // At least do not crash
		}
		// Everything that needs mCameraProvider happens inside this listener, so the screen
		// metrics, flash UI mode and lens choice are set only after the provider resolves.
		mCameraProviderFuture.addListener(
			() -> {
				try {
					mCameraProvider = mCameraProviderFuture.get();
					// update preview size and aspect ratio according to device screen size
					int width = AndroidUtil.getAndroidMetrics().getMetricsWidthPixels();
					int height = AndroidUtil.getAndroidMetrics().getMetricsHeightPixels();
					// For example, a 1080x2340 display gives a 1080x2340 target resolution and an
					// aspect ratio of 1080 over 2340.
					mPreviewSize =
						new Size(width, height);
					mScreenAspectRatio = new Rational(width, height);
					mFlashUIMode = flashUIMode;
					// The back lens is preferred; the front lens is used only when no back lens is
					// reported.
					if (isCameraAvailable(CameraSelector.LENS_FACING_BACK)) {
						mLensFacing = CameraSelector.LENS_FACING_BACK;
					} else if (isCameraAvailable(CameraSelector.LENS_FACING_FRONT)) {
						mLensFacing = CameraSelector.LENS_FACING_FRONT;
					} // No lens facing available, the camera cannot be started
					else {
						LOG.fail("There is no possible camera facing to choose from! Cannot initialize camera.");
						mOnCameraStartedCallback.onCameraFailure();
						return;
					}
					// Binding finishes before onCameraStarted, so listeners can call the capture
					// or facing methods from that callback.
					initCameraUseCases();
					mOnCameraStartedCallback.onCameraStarted();
				}
				catch (ExecutionException | InterruptedException | SecurityException e) {
					mOnCameraStartedCallback.onCameraFailure();
					LOG.error(e.getMessage());
				}
			}, ContextCompat.getMainExecutor(context));
	}

	/**
	 * Asks about the currently selected lens; returns false until initCameraUseCases has set
	 * mCameraSelector.
	 */
	public boolean isFlashAvailable() {
		if (mCameraSelector == null) {
			return false;
		}
		else {
			return mCameraProvider.getCameraInfo(mCameraSelector).hasFlashUnit();
		}
	}

	/**
	 * Logs and returns false, rather than throwing, when CameraX cannot answer for the lens.
	 */
	public boolean isCameraAvailable(int cameraLensFacing) {
		CameraSelector selector = new CameraSelector.Builder()
			.requireLensFacing(cameraLensFacing)
			.build();

		try {
			return mCameraProvider.hasCamera(selector);
		}
		catch (IllegalArgumentException | CameraInfoUnavailableException e) {
			LOG.error(e.getMessage());
		}

		return false;
	}

	/**
	 * Returns null until a lens has been selected, and otherwise the live torch state of that
	 * lens.
	 */
	public LiveData<Integer> getTorchState() {
		if (mCameraSelector == null) {
			return null;
		}
		return mCameraProvider.getCameraInfo(mCameraSelector).getTorchState();
	}

	/**
	 * The name comes from the capture-time formatter, and the file goes in the default temporary
	 * directory. The suffix is .jpg only for IMAGE, so VIDEO and UNKNOWN get .mp4. Returns null
	 * when the file cannot be created, and both capture paths check for that.
	 */
	static File getTempOutputFile(MediaType mediaType) {
		if (mediaType == MediaType.UNKNOWN) {
			LOG.bug("None type passed to getTempOutputFile");
		}
		String fileName = CameraFileNameFormatter.getCapturedImageName(Instant.now());
		String suffix = (mediaType == MediaType.IMAGE) ? ".jpg" : ".mp4";
		File tempOutputFile = null;
		try {
			tempOutputFile = File.createTempFile(fileName, suffix);
		} catch (IOException e) {
			LOG.fail(e.getMessage());
		}
		return tempOutputFile;
	}

	private Preview setupPreviewUseCase(Size imageSize) {
		return new Preview.Builder()
			.setTargetName("Preview")
			.setTargetResolution(imageSize)
			.setTargetRotation(mOrientation)
			.build();
	}

	/**
	 * Built anew for each photo so that it picks up the current flash mode and rotation.
	 */
	private ImageCapture setupImageUseCase() {
		ImageCapture imageCapture = new ImageCapture.Builder()
			.setTargetName("ImageCapture")
			.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
			.setFlashMode(mFlashMode)
			.setTargetRotation(mOrientation)
			.build();
		// Example: with a ratio of 1080 over 2340 and ROTATION_90, the crop ratio becomes 2340
		// over 1080.
		if (mOrientation == Surface.ROTATION_90 || mOrientation == Surface.ROTATION_270) {
			// If rotated cropAspectRatio must also be rotated
			imageCapture.setCropAspectRatio(new Rational(
				mScreenAspectRatio.getDenominator(),
				mScreenAspectRatio.getNumerator()
			));
		} else {
			imageCapture.setCropAspectRatio(mScreenAspectRatio);
		}
		return imageCapture;
	}

	/**
	 * A new Recorder is made for each recording with the current rotation; it stays bound only
	 * while that recording runs.
	 */
	private VideoCapture<Recorder> setupVideoUseCase() {
		Recorder aciteRecorder = new Recorder.Builder().build();
		VideoCapture<Recorder> videoCapture = VideoCapture.withOutput(aciteRecorder);
		videoCapture.setTargetRotation(mOrientation);
		return videoCapture;
	}

	/**
	 * Each call creates a fresh executor and stores it, replacing the stored one; callers reach
	 * this only before any executor exists or after stopImageAnalysis has shut the old one down
	 * and cleared it.
	 */
	private ImageAnalysis setupImageAnalysisUseCase() {
		ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
		builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
		// Analyze frames at preview resolution unless it is 640x480
		if (!mPreviewSize.equals(new Size(640, 480)))
		{
			builder.setTargetResolution(mPreviewSize);
		}
		ImageAnalysis imageAnalysis = builder.build();

		mImageAnalysisExecutor = Executors.newSingleThreadExecutor();
        // Frames that arrive with no callback set are closed here at once, so the analysis
        // pipeline keeps running.
        imageAnalysis.setAnalyzer(mImageAnalysisExecutor, imageProxy -> {
			if (mOnImageAnalysisCallback != null) {
				mOnImageAnalysisCallback.analyze(imageProxy);
			} else {
				imageProxy.close();
			}
		});

		return imageAnalysis;
	}

	/**
	 * destroyCameraController runs first, so no job or earlier binding survives the rebuild.
	 * Observers of the old camera's state are removed before the selector is replaced, so errors
	 * from the previously selected camera stop reaching onCameraFailure.
	 */
	private void initCameraUseCases() {
		destroyCameraController();
		List<androidx.camera.core.UseCase> useCases = new ArrayList<>();
		if (mCameraSelector != null) {
			mCameraProvider.getCameraInfo(mCameraSelector).getCameraState().removeObservers(mLifecycleOwner);
		}
		mCameraSelector = new CameraSelector.Builder()
				.requireLensFacing(mLensFacing)
				.build();

		// Only the preview goes into this binding; the photo and video use cases are bound later,
		// one job at a time.
		if (isUseCaseRequested(USE_CASE_PREVIEW) && mPreviewView != null) {
			mPreviewUseCase = setupPreviewUseCase(mPreviewSize);
			useCases.add(mPreviewUseCase);
		}
		// The analysis use case is created here but bound only if a callback is already set;
		// otherwise startImageAnalysis binds it later.
		if (isUseCaseRequested(USE_CASE_IMAGE_ANALYSIS)) {
			mImageAnalysisUseCase = setupImageAnalysisUseCase();
			if (mOnImageAnalysisCallback != null) {
				startImageAnalysis();
			}
		}
		// All collected use cases are bound in one call; the returned Camera supplies the control
		// used for the torch.
		Camera camera = mCameraProvider.bindToLifecycle(mLifecycleOwner, mCameraSelector, useCases.toArray(new
				                                                                                                   androidx.camera.core.UseCase[]{}));
		mCameraControl = camera.getCameraControl();
		// Any state that carries an error is logged with its code and turned into onCameraFailure;
		// states without an error are ignored.
		camera.getCameraInfo().getCameraState().observe(mLifecycleOwner,
		                                                cameraState -> {
			                                                CameraState.StateError error = cameraState.getError();
			                                                if (error == null) {
				                                                return;
			                                                }
			                                                LOG.error("Camera state error %d", error.getCode());
			                                                mOnCameraStartedCallback.onCameraFailure();
		                                                });
		// Attach the preview surface
		if (isUseCaseRequested(USE_CASE_PREVIEW) && mPreviewView != null)
			mPreviewUseCase.setSurfaceProvider(mPreviewView.getSurfaceProvider());
	}

	/**
	 * Adds one use case to the current camera beside those already bound. Returns false when
	 * CameraX rejects it, so callers return before taking the slot.
	 */
	private boolean bindUseCase(androidx.camera.core.UseCase useCase) {
		try {
			mCameraProvider.bindToLifecycle(mLifecycleOwner, mCameraSelector, useCase);
			return true;
		}
		catch (IllegalArgumentException e) {
			LOG.bug("Exception was thrown when binding camera use case: " + e.getMessage());
		}
		return false;
	}

	private void unbindUseCase(androidx.camera.core.UseCase useCase) {
		mCameraProvider.unbind(useCase);
	}

	/**
	 * The slot is taken only after the file exists and the use case is bound, so an early return
	 * leaves the controller idle. The use case lives for this one shot and is unbound in
	 * stopImageCapture from either callback.
	 */
	void captureImage() {
		if (!isUseCaseRequested(USE_CASE_IMAGE_CAPTURE)) {
			LOG.error("Cannot capture image if image capture is not enabled!");
			return;
		}
		if (mCurrentAnalyzer != USE_CASE_NONE) {
			return;
		}

		mImageUseCase = setupImageUseCase();
		final File photoFile = getTempOutputFile(MediaType.IMAGE);
		if (photoFile == null) {
			LOG.fail("Image capture temporary file was null!");
			return;
		}
		if (!mCameraProvider.isBound(mImageUseCase)) {
			if (!bindUseCase(mImageUseCase)) {
				return;
			}
		}
		mCurrentAnalyzer = USE_CASE_IMAGE_CAPTURE;
		final ImageCapture.Metadata metadata = new ImageCapture.Metadata();
		// Mirroring is set only for the front lens in ROTATION_0 or ROTATION_180; the other two
		// rotations keep the default metadata.
		if (mOrientation == Surface.ROTATION_0 || mOrientation == Surface.ROTATION_180) {
			metadata.setReversedHorizontal(mLensFacing == CameraSelector.LENS_FACING_FRONT);
		}
		final ImageCapture.OutputFileOptions outputOptions =
				new ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build();
		// Both callbacks run on the main thread and free the slot before notifying listeners, so a
		// listener may start the next job from onFileSaved or onError.
		mImageUseCase.takePicture(outputOptions, CameraXExecutors.mainThreadExecutor(),
		                                     new ImageCapture.OnImageSavedCallback() {
			                                     @Override
			                                     public void onImageSaved(@NonNull ImageCapture.OutputFileResults
					                                                              outputFileResults) {
				                                     stopImageCapture();
				                                     invokeOnCaptureSuccess(photoFile, MediaType.IMAGE);
			                                     }

			                                     @Override
			                                     public void onError(@NonNull ImageCaptureException exception) {
				                                     stopImageCapture();
				                                     String errorMessage = exception.getMessage();
				                                     if (errorMessage == null) {
					                                     // Substitute text so that listeners never receive a
					                                     // null reason.
					                                     errorMessage = "Unknown exception in CameraX occurred " +
							                                     "while executing imageSave";
				                                     }
				                                     invokeOnCaptureError(errorMessage);
			                                     }
		                                     });
	}

	/**
	 * Returns true once the recording has been asked to start; the outcome arrives later through
	 * the result callbacks. The slot stays taken from here until the Finalize event is handled.
	 */
	@SuppressLint("MissingPermission")
    boolean startVideoCapture() {
		if (!isUseCaseRequested(USE_CASE_VIDEO_CAPTURE)) {
			LOG.error("Cannot capture video if video capture is not enabled!");
			return false;
		}
		if (mCurrentAnalyzer != USE_CASE_NONE) {
			return false;
		}
		mVideoUseCase = setupVideoUseCase();
        final File tempOutputFile = getTempOutputFile(MediaType.VIDEO);
		if (tempOutputFile == null) {
			LOG.fail("Video capture temp file was null!");
			return false;
		}
		if (!mCameraProvider.isBound(mVideoUseCase)
		    && !bindUseCase(mVideoUseCase))
			return false;

		if (mAciteVideoRecording != null) {
			endVideoCapture();
		}
		mCurrentAnalyzer = USE_CASE_VIDEO_CAPTURE;
		final FileOutputOptions options = new FileOutputOptions.Builder(tempOutputFile).build();
		mAciteVideoRecording = mVideoUseCase.getOutput().prepareRecording(mContext, options)
				.start(CameraXExecutors.mainThreadExecutor(),
			       videoRecordEvent -> {
					   // The Start timestamp lets endVideoCapture enforce the minimum length.
					   if (videoRecordEvent instanceof VideoRecordEvent.Start) {
						   mVideoRecordingStart = SystemClock.elapsedRealtime();
					   }
					   else if (videoRecordEvent instanceof VideoRecordEvent.Finalize) {
						   VideoRecordEvent.Finalize finalizeEvent =
								   (VideoRecordEvent.Finalize) videoRecordEvent;
						   stopVideoCapture();
						   Throwable error = finalizeEvent.getCause();
						   if (error != null) {
							   invokeOnCaptureError(error.getMessage());
							   return;
						   }
						   invokeOnCaptureSuccess(tempOutputFile, MediaType.VIDEO);
					   }
			       });
		return true;
	}

	/**
	 * Acts only while a recording holds the slot. Example: a call 400 ms after Start posts the
	 * stop to run 600 ms later, while a call at 1500 ms stops at once. The posted lambda captures
	 * this recording, and the slot is freed later by the Finalize event, not here.
	 */
	void endVideoCapture() {
		if (mCurrentAnalyzer == USE_CASE_VIDEO_CAPTURE && mAciteVideoRecording != null) {
			final long videoLength = SystemClock.elapsedRealtime() - mVideoRecordingStart;
			if (videoLength < MINIMAL_VIDEO_LENGTH) {
				final Recording recording = mAciteVideoRecording;
				AndroidUtil.handler.postDelayed(
						() -> recording.stop(),
						MINIMAL_VIDEO_LENGTH - videoLength
				);
			} else {
				mAciteVideoRecording.stop();
			}
		}
	}

    /**
     * Builds the analysis use case if stopImageAnalysis cleared it, binds it if needed and takes
     * the slot. Returns false when analysis is not requested, the slot is busy or binding fails.
     * Frames reach the callback whenever the use case is bound, regardless of the slot.
     */
    public boolean startImageAnalysis() {
		if (!isUseCaseRequested(USE_CASE_IMAGE_ANALYSIS)) {
			LOG.error("Can't start frames analysis due to is not enabled!");
			return false;
		}
		if (mCurrentAnalyzer != USE_CASE_NONE) {
			return false;
		}
		if (mImageAnalysisUseCase == null) {
			mImageAnalysisUseCase = setupImageAnalysisUseCase();
		}
		if (!mCameraProvider.isBound(mImageAnalysisUseCase)) {
			if (!bindUseCase(mImageAnalysisUseCase))
				return false;
		}
		mCurrentAnalyzer = USE_CASE_IMAGE_ANALYSIS;
		return true;
	}

	/**
	 * Unbinding and shutting down the executor stop frame delivery, and clearing both fields makes
	 * the next startImageAnalysis build a fresh pair. The slot is released only if analysis held
	 * it.
	 */
	public void stopImageAnalysis() {
		if (mImageAnalysisUseCase != null) {
			unbindUseCase(mImageAnalysisUseCase);
			mImageAnalysisUseCase = null;
		}
        if (mImageAnalysisExecutor != null) {
            mImageAnalysisExecutor.shutdown();
            mImageAnalysisExecutor = null;
        }
        if (mCurrentAnalyzer == USE_CASE_IMAGE_ANALYSIS) {
			mCurrentAnalyzer = USE_CASE_NONE;
		}
	}
	/**
	 * Called from the capture callbacks and from teardown; repeat calls do nothing because each
	 * step checks first.
	 */
	private void stopImageCapture() {
		if (mImageUseCase != null) {
			unbindUseCase(mImageUseCase);
			mImageUseCase = null;
		}
		if (mCurrentAnalyzer == USE_CASE_IMAGE_CAPTURE) {
			mCurrentAnalyzer = USE_CASE_NONE;
		}
	}

	/**
	 * Called from the Finalize event and from teardown. It stops and drops the recording, unbinds
	 * the recorder use case and frees the slot only if video held it.
	 */
	private void stopVideoCapture() {
		if (mAciteVideoRecording != null) {
			mAciteVideoRecording.stop();
			mAciteVideoRecording = null;
		}
		if (mVideoUseCase != null) {
			unbindUseCase(mVideoUseCase);
			mVideoUseCase = null;
		}
		if (mCurrentAnalyzer == USE_CASE_VIDEO_CAPTURE) {
			mCurrentAnalyzer = USE_CASE_NONE;
		}
	}

	/**
	 * Only a rotation that differs from the stored one leads to a rebuild; the rebuilt use cases
	 * are bound together in one call.
	 */
	public void setOrientation(int orientation) {
		if (orientation == mOrientation) {
			return;
		}
		LOG.info("Device orientation changed to: " + orientation);
		mOrientation = orientation;
		List<androidx.camera.core.UseCase> rebindUseCases = new ArrayList<>();
		// Only capture use cases currently held for a job, other than a running recording, are
		// rebuilt with the new rotation.
		// Preview and frame analysis keep the rotation they were built with.
		if (isUseCaseRequested(USE_CASE_IMAGE_CAPTURE) && mImageUseCase != null) {
			mCameraProvider.unbind(mImageUseCase);
			mImageUseCase = setupImageUseCase();
			rebindUseCases.add(mImageUseCase);

		}
		// The use case of a running recording is left alone and keeps its old rotation.
		if (isUseCaseRequested(USE_CASE_VIDEO_CAPTURE) && mVideoUseCase != null && mAciteVideoRecording == null) {
			mCameraProvider.unbind(mVideoUseCase);
			mVideoUseCase = setupVideoUseCase();
			rebindUseCases.add(mVideoUseCase);
		}
		if (!rebindUseCases.isEmpty()) {
			mCameraProvider.bindToLifecycle(mLifecycleOwner, mCameraSelector, rebindUseCases.toArray(new
					                                                                                         androidx.camera.core.UseCase[]{}));
		}
	}

	/**
	 * Releases jobs in the order analysis, video, photo, then unbinds everything and cancels the
	 * provider future. It also runs at the start of every initCameraUseCases rebuild, and close()
	 * delegates here.
	 */
	public void destroyCameraController() {
		stopImageAnalysis();
		stopVideoCapture();
		stopImageCapture();
        if (mCurrentAnalyzer != CameraXController.USE_CASE_NONE) {
            LOG.fail("Trying to destroy camera while it is occupied!");
        }
		if (mCameraProvider != null) {
			mCameraProvider.unbindAll();
		}
	    if (mCameraProviderFuture != null) {
			// Camera provider may not be initialized yet
            mCameraProviderFuture.cancel(true);
        }
	}

	@Override
	public void close() {
		destroyCameraController();
	}

	/**
	 * Switches between front and back; any lens other than FRONT switches to FRONT. The switch is
	 * refused while busy and ignored when the other lens is missing. Otherwise the whole binding
	 * is rebuilt before listeners hear the new facing.
	 */
	public void switchCameraFacing() {
		if (mCurrentAnalyzer != CameraXController.USE_CASE_NONE) {
            LOG.error("Trying to switch camera facing while it is occupied!");
            return;
        }
		final int newLensFacing = (mLensFacing == CameraSelector.LENS_FACING_FRONT) ?
				CameraSelector.LENS_FACING_BACK :
				CameraSelector.LENS_FACING_FRONT;
		if (!isCameraAvailable(newLensFacing)) {
			return;
		}
		mLensFacing = newLensFacing;
		initCameraUseCases();
		invokeCameraFacingChanged();
	}

	/**
	 * Ignores the value when the selected lens has no flash unit or the value is unchanged.
	 * Otherwise it updates the current photo use case, if any, and notifies listeners; photo use
	 * cases built later read mFlashMode.
	 */
	public void setFlashMode(int flashMode) {
		if (isFlashAvailable() && flashMode != mFlashMode) {
			mFlashMode = flashMode;
			if (mImageUseCase != null) {
				mImageUseCase.setFlashMode(mFlashMode);
			}
			invokeFlashModeChanged();
		}
	}

	public int getFlashMode() {
		return mFlashMode;
	}

	/**
	 * Every bit of the argument must be set in the mask. Example: a mask of 3
	 * (PREVIEW|IMAGE_CAPTURE) gives true for 2 and false for 4; USE_CASE_NONE always gives true.
	 */
	boolean isUseCaseRequested(@UseCase int useCase) {
		return ((mUseCase & useCase) == useCase);
	}

	/**
	 * The lists allow duplicates: a callback registered twice is called twice, and each unregister
	 * removes one occurrence.
	 */
	public void registerCameraFacingChangedCallback(CameraFacingChangedCallback cb) {
		mCameraFacingChangedCallbacks.add(cb);
	}

	public void unregisterCameraFacingChangedCallback(CameraFacingChangedCallback cb) {
		mCameraFacingChangedCallbacks.remove(cb);
	}

	/**
	 * The analyzer reads this field for every frame, so the change applies from the next frame; a
	 * callback set before setup also makes initCameraUseCases start analysis.
	 */
	public void setImageAnalysisCallback(ImageAnalyzeCallback cb) {
		mOnImageAnalysisCallback = cb;
	}

	public void clearOnImageAnalysisCallback() {
		mOnImageAnalysisCallback = null;
	}

	public void registerOnResultSavedCallback(CameraXController.OnCameraResultCallback cb) {
		mOnCameraResultCallbacks.add(cb);
	}

	public void unregisterOnResultSavedCallback(CameraXController.OnCameraResultCallback cb) {
		mOnCameraResultCallbacks.remove(cb);
	}

	public void registerFlashModeChangedCallback(FlashModeChangedCallback cb) {
		mFlashModeChangedCallbacks.add(cb);
	}

	public void unregisterFlashModeChangedCallback(FlashModeChangedCallback cb) {
		mFlashModeChangedCallbacks.remove(cb);
	}

	/**
	 * Listeners run on the calling thread in registration order; for capture results that thread
	 * is the main thread.
	 */
	private void invokeOnCaptureSuccess(File tempOutputFile, MediaType mediaType) {
		for (OnCameraResultCallback cb: mOnCameraResultCallbacks) {
			cb.onFileSaved(tempOutputFile, mediaType);
		}
	}

	private void invokeOnCaptureError(String reason) {
		for (OnCameraResultCallback cb: mOnCameraResultCallbacks) {
			cb.onError(reason);
		}
	}

	private void invokeCameraFacingChanged() {
		for (CameraFacingChangedCallback cb: mCameraFacingChangedCallbacks) {
			cb.cameraFacingSet(mLensFacing);
		}
	}

	private void invokeFlashModeChanged() {
		for (FlashModeChangedCallback cb: mFlashModeChangedCallbacks) {
			cb.flashModeChanged(mFlashMode);
		}
	}
}
