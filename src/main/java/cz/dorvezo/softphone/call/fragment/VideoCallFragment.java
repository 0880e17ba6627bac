/*
 * Shows the video call screen for the call that GuiCallHandler currently controls and keeps it in
 * step with call events. onCreateView builds the view, registers this fragment as its listener and
 * runs updateAll. updateAll reads the call state, video availability and mute state from Instance
 * and pushes them into the view. Changes to the controlled call, changes to call state and a
 * granted camera permission each rerun updateAll. Media status changes refresh only the incoming
 * video visibility, and only for the matching call. The back press callback added in onViewCreated
 * stops the elapsed-time counter and forwards to the registered CallActionListener.
 */
package cz.dorvezo.softphone.call.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.AbstractScreen;
import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.mvxview.BaseCallViewMvx;
import cz.dorvezo.softphone.call.mvxview.VideoCallFragmentViewMvx;
import cz.dorvezo.softphone.call.mvxview.VideoCallFragmentViewMvxImp;

import kotlin.Unit;

public class VideoCallFragment extends BaseCallFragment implements VideoCallFragmentViewMvx.Listener {

	public static final String TAG = "VideoCallFragment";
	public static final Log LOG = new Log(VideoCallFragment.class);

	private VideoCallFragmentViewMvx mVideoCallFragmentViewMvx;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The view must be set before updateAll runs, because updateAll returns early while
		// mVideoCallFragmentViewMvx is still null.
		mVideoCallFragmentViewMvx = new VideoCallFragmentViewMvxImp(inflater, container);
		setBaseCallViewMvx((BaseCallViewMvx) mVideoCallFragmentViewMvx);
		mVideoCallFragmentViewMvx.registerListener(this);
		// Pushes the current call state into the new view before it is returned, so it does not
		// wait for the next call event to show correct content.
		updateAll();

		return mVideoCallFragmentViewMvx.getRootView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The lambda returns Unit.INSTANCE because the Kotlin function type it implements expects
		// a Unit result.
		OnBackPressDispatcherExtKt.getViewLifecycleAwareOnBackPressDispatcher(this).addCallback(OnBackPressDispatcherExtKt.onBackPressed(true,callback -> {
			onBackClicked();
			return Unit.INSTANCE;
		}));
	}

	private void updateAll() {
		final ControlledCallInfo controlledCall = getService(GuiCallHandler.class).getControlledCall();
		// Events can arrive before onCreateView or after the call ends; in either case nothing is
		// updated.
		if (!controlledCall.hasControlledCall() || mVideoCallFragmentViewMvx == null) {
			return;
		}
		final Call.State state = Instance.Calls.getState(controlledCall.requireControlledCall());

		// An ignored incoming call is still treated as incoming, so the view keeps its incoming
		// layout.
		boolean isIncoming = state == Call.State.IncomingRinging || state == Call.State.IncomingIgnored;
		mVideoCallFragmentViewMvx.updateView(controlledCall.requireControlledCall(), isIncoming);
		updateVideoView(Instance.Calls.isVideoAvailable(controlledCall.requireControlledCall()));
		changeMuteState(Instance.Audio.isMuted());
	}

	private void updateVideoView(@NonNull final StreamAvailability streamAvailability) {
		updateIncomingVideoViewVisibility(getVideoViewVisibility(streamAvailability));
	}

	/**
	 * Chooses visibility in order: no screen or no camera permission gives GONE, an incoming
	 * stream gives VISIBLE, an outgoing-only stream gives INVISIBLE, and otherwise GONE. For
	 * example, with permission granted, incoming=false and outgoing=true yields INVISIBLE, which
	 * keeps the view's layout space.
	 */
	private int getVideoViewVisibility(
		@NonNull final StreamAvailability streamAvailability
	) {
		final AbstractScreen screen = getScreen();
		if (screen == null) {
			return View.GONE;
		}

		// Incoming video also stays hidden without camera permission; onPermissionGranted reruns
		// updateAll once CAMERA is granted.
		if (screen.checkSelfPermission(Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			return View.GONE;
		}

		if (streamAvailability.incoming) {
			return View.VISIBLE;
		} else if (streamAvailability.outgoing) {
			return View.INVISIBLE;
		} else {
			return View.GONE;
		}
	}

	@Override
	public void onControlledCallChanged(final ControlledCallInfo callInfo) {
		super.onControlledCallChanged(callInfo);
		updateAll();
	}

	@Override
	public void onCallStateChanged(final CallEvent call, final Call.State state) {
		super.onCallStateChanged(call, state);
		updateAll();
	}

	@Override
	public void onBackClicked() {
		mVideoCallFragmentViewMvx.stopCallElapsedTime();
		// Requires a listener of this class's CallActionListener type to have been set, because
		// getCallActionListener casts the base field.
		getCallActionListener().onBackClicked();
	}

	@Override
	public void setCameraIcon(final Drawable drawable) {
		mVideoCallFragmentViewMvx.setCameraDrawable(drawable);
	}

	@Override
	protected void onPermissionGranted(final String permission) {
		super.onPermissionGranted(permission);
		if (Manifest.permission.CAMERA.equals(permission)) {
			updateAll();
		}
	}

	@Override
	public void onMediaStatusChanged(final CallEvent call) {
		super.onMediaStatusChanged(call);

		final ControlledCallInfo controlledCallInfo = getService(GuiCallHandler.class).getControlledCall();

		// The event ids are compared so that media changes on other calls do not alter this
		// screen.
		if (controlledCallInfo.hasControlledCall() &&
			call.getEventId() == controlledCallInfo.requireControlledCall().getEventId()) {
			updateVideoView(Instance.Calls.isVideoAvailable(controlledCallInfo.requireControlledCall()));
		}
	}

	/**
	 * Call muted state changed. Change the GUI.
	 */
	@Override
	public void changeMuteState(final boolean isMuted) {
		// While audio is unavailable the mute state is not shown at all.
		if (!isAudioAvaiable()) {
			return;
		}
		if (mVideoCallFragmentViewMvx != null) {
			mVideoCallFragmentViewMvx.changeMuteState(isMuted);
		}
	}

	/**
	 * Before onCreateView these setters do nothing, so calling them early is harmless.
	 */
	public void setCameraDrawable(final Drawable drawable) {
		if (mVideoCallFragmentViewMvx != null) {
			mVideoCallFragmentViewMvx.setCameraDrawable(drawable);
		}
	}

	public void updateIncomingVideoViewVisibility(
			final int visibility
	) {
		if (mVideoCallFragmentViewMvx != null) {
			mVideoCallFragmentViewMvx.updateIncomingVideoViewVisibility(visibility);
		}
	}

	/**
	 * A listener interface which will allow call control
	 */
	public static interface CallActionListener extends BaseCallFragment.CallActionListener {
		void onBackClicked();
	}

	/**
	 * Narrows the accepted type to this fragment's interface, which is what lets
	 * getCallActionListener's cast succeed.
	 */
	public void setCallActionListener(final CallActionListener callActionListener) {
		super.setCallActionListener(callActionListener);
	}

	/**
	 * Get the registered listener
	 *
	 * @see #setCallActionListener(CallActionListener)
	 */
	private CallActionListener getCallActionListener() {
		return (CallActionListener) mCallActionListener;
	}
}
