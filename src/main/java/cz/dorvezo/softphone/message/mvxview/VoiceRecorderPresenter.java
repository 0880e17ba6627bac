/*
 * Drives the recording of a voice message. startVoiceRecording checks the audio and storage
 * permissions and requests them if they are missing. It then creates a cache file named from the
 * current instant and starts the engine in the preferred format. stopVoiceRecording stops the
 * engine, saves the cache file through FileStorageManager and hands the resulting Uri to every
 * listener. mIsRecording mirrors each outcome and enables a back-press callback only while
 * recording, so Back stops the recording instead of navigating. Destruction of the lifecycle also
 * stops a recording in progress.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.camera.CameraFileNameFormatter;
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.util.ToastUtil;

import java.io.File;
import java.time.Instant;

import kotlin.Unit;

public class VoiceRecorderPresenter extends BaseObservablePresenterMvx<VoiceRecorderPresenter.Listener> {

	/**
	 * Replaced on every start attempt that gets past the permission check, before the engine is
	 * started; stopVoiceRecording saves whatever file it holds.
	 */
	@Nullable
	private File mTempRecordingFile;
	/**
	 * UI-facing flag that starts false. It becomes true only when the engine reports a successful
	 * start, and returns to false on stop, on a failed start or on denied permission.
	 */
	private final MutableLiveData<Boolean> mIsRecording = new MutableLiveData<>(false);
	private final Permission mRecorderPermission;
	
	private final Context mContext;
	private final PermissionRequestLauncherOwner mPermissionRequestLauncherOwner;

	public VoiceRecorderPresenter(@NonNull Context context,
			@NonNull LifecycleOwner lifecycleOwner,
			@NonNull OnBackPressedDispatcherOwner onBackPressedDispatcherOwner,
			@NonNull PermissionRequestLauncherOwner permissionRequestLauncherOwner) {
		super(lifecycleOwner);
		mContext = context;
		mPermissionRequestLauncherOwner = permissionRequestLauncherOwner;
		// One Permission covering three Android permissions; the request callback in
		// startVoiceRecording insists that all of them are granted.
		mRecorderPermission = Permission.fromStrings(Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Created disabled; the observer at the end of the constructor toggles it with
		// mIsRecording, so Back is intercepted only while recording.
		OnBackPressedCallback backPressedCallback = OnBackPressDispatcherExtKt.onBackPressed(
                false, onBackPressed -> {
					stopVoiceRecording();
					return Unit.INSTANCE;
				});

		onBackPressedDispatcherOwner.getOnBackPressedDispatcher().addCallback(lifecycleOwner,
				backPressedCallback);

		mIsRecording.observe(lifecycleOwner, isEnabled -> backPressedCallback.setEnabled(isEnabled));
	}

	/**
	 * ON_DESTROY stops a running recording, which also saves the file and notifies listeners;
	 * every other event is ignored.
	 */
	@Override
	public void onLifecycleEvent(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
		if (event.equals(Lifecycle.Event.ON_DESTROY)) {
			stopVoiceRecording();
		}
	}

	/**
	 * Reads the engine's global state rather than mIsRecording. Start and stop both use it as a
	 * guard, so a second start, or a stop with nothing running, does nothing.
	 */
	public boolean isVoiceRecording() {
		return Instance.Recording.isRecording();
	}

	public LiveData<Boolean> getIsVoiceRecording() {
		return mIsRecording;
	}

	public void startVoiceRecording() {
		if (isVoiceRecording()) return;

		// Without permission the method returns after launching the request. The callback
		// re-enters this method only when the grant is confirmed, so the second pass gets past
		// this check.
		if (!mRecorderPermission.isGranted(mContext)) {
			mRecorderPermission.request(mPermissionRequestLauncherOwner.getPermissionRequestLauncher(), result -> {
				if (!result.allGranted()) {
					mIsRecording.setValue(false);
					ToastUtil.longToast(R.string.missing_permission);
					return;
				}
				if (mRecorderPermission.isGranted(mContext)) {
					startVoiceRecording();
				}
			});
			return;
		}

		String format = Instance.preferences.voiceMessageFormat.get();
		// Example: a preference of "opus" gives an .ogg file and any other value gives .wav, while
		// the raw preference string is still passed to the engine as the format.
		String fileExtension = format.equals("opus") ? ".ogg" : ".wav";
		mTempRecordingFile = FileStorageManager.getInstance().createCacheFile(CameraFileNameFormatter.getCapturedRecordingName(Instant.now()) + fileExtension);
		// Marks the cache file for deletion when the JVM exits.
		mTempRecordingFile.deleteOnExit();
		boolean voiceRecordingStarted = Instance.Recording.start(mTempRecordingFile, format);
		if (voiceRecordingStarted) {
			mIsRecording.setValue(true);
			// Once recording has begun, playback in the RecordingPlayer service is stopped.
			getService(RecordingPlayer.class).stop(false);
		} else {
			// A failed start is reported to listeners like a finished recording with a null Uri,
			// so they handle both outcomes in one callback.
			mIsRecording.setValue(false);
			for (Listener listener : getListeners()) {
				listener.onRecordingComplete(null);
			}
		}
	}


	public void stopVoiceRecording() {
		if (!isVoiceRecording()) return;

		// The engine is stopped first, so the cache file is complete when it is handed to storage.
		Instance.Recording.stop();

		// Storage location flag depends on whether the recording storage preference points to internal storage
		String recordingStorage = Instance.preferences.recordingStorage.get();
		Uri recordingLink = FileStorageManager.getInstance().save(mTempRecordingFile, 1, recordingStorage.contains("recording(internal)") ? 2 : 0);

		// The flag is cleared only after save has returned, and then every listener receives the
		// saved Uri.
		mIsRecording.setValue(false);
		for (Listener listener : getListeners()) {
			listener.onRecordingComplete(recordingLink);
		}
	}
	
	/**
	 * Called when a recording attempt ends; the Uri is null when the engine failed to start, and
	 * otherwise it is whatever FileStorageManager.save returned.
	 */
	public interface Listener {
		void onRecordingComplete(@Nullable Uri recordingLink);
	}
}
