/*
 * Offers a camera choice during a call (no camera, front or back) and passes the chosen position
 * to a listener. init builds the row labels in a fixed order, with no camera first and then front
 * and back when they are available, and records which row matches the camera that VideoInstance
 * reports as current. onCreateView dismisses when init has not run; otherwise the base fragment
 * gets its adapter from getAdapter. Both the click handler and the adapter's icon lookup identify
 * a row by comparing its text with the label constants.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.res.ResourcesCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.VideoInstance;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CameraSelectionDialog extends CallActionDialogFragment {
	private static final Log LOG = new Log(CameraSelectionDialog.class);
	/**
	 * The labels are read once when the class is initialized, and the rows, the click handling and
	 * the icons all use these same strings.
	 */
	public static final String LABEL_NO_CAMERA = AndroidUtil.getResources().getString(R.string.lbl_no_camera);
	public static final String LABEL_FRONT_CAMERA = AndroidUtil.getResources().getString(R.string.front_camera);
	public static final String LABEL_REAR_CAMERA = AndroidUtil.getResources().getString(R.string.back_camera);

	private CallDialogManager.CameraDialogListener mCameraDialogListener;

	private List<SpannableString> mCameras;

	private boolean mIsInitialized = false;

	/**
	 * Stays 0, the no-camera row, when there is no current camera or when its position is not
	 * offered.
	 */
	private int mActivePosition;

	/**
	 * Prepares the dialog according to the options of the camera position and defines the position that is currently used.
	 */
	public void init(Set<CameraInfo.Position> availablePositions, CallDialogManager.CameraDialogListener cameraDialogListener) {
		mCameraDialogListener = cameraDialogListener;
		mCameras = new ArrayList<>();

		mCameras.add(Util.getFontSpannableString(LABEL_NO_CAMERA));

		CameraInfo cameraInfo = VideoInstance.getCurrentCamera();

		if(availablePositions.contains(CameraInfo.Position.Front)) {
			if (cameraInfo != null && cameraInfo.position == CameraInfo.Position.Front) {
				// Front is at index 1 because the no-camera row always takes index 0.
				mActivePosition = 1;
			}

			mCameras.add(Util.getFontSpannableString(LABEL_FRONT_CAMERA));
		}

		if(availablePositions.contains(CameraInfo.Position.Back)) {
			if (cameraInfo != null && cameraInfo.position == CameraInfo.Position.Back) {
				// With both front and back available the set size is 2, so back sits at index 2;
				// with back only the size is 1 and back takes index 1.
				mActivePosition = availablePositions.size() > 1 ? 2 : 1;
			}

			mCameras.add(Util.getFontSpannableString(LABEL_REAR_CAMERA));
		}

		mIsInitialized = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(!mIsInitialized) {
			LOG.warning("CallListDialog is not initialized. Call init() before showing the dialog. Dismissing...");
			dismiss();

			return null;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected CameraAdapter getAdapter() {
		// The adapter receives the row list and the highlighted index computed in init;
		// requireContext needs the fragment to be attached.
		return new CameraAdapter(requireContext(), mCameras, mActivePosition);
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's plain text is compared with the labels, so a row that matches none of them
		// triggers no callback.
		String selectedCamera = mCameras.get(position).toString();

		//assumes that these strings won't be changed
		if (LABEL_NO_CAMERA.equals(selectedCamera)) {
			// Unknown is the position reported for the no-camera row.
			mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Unknown);
		} else if (LABEL_FRONT_CAMERA.equals(selectedCamera)) {
			mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Front);
		} else if (LABEL_REAR_CAMERA.equals(selectedCamera)) {
			mCameraDialogListener.onCameraSwitchClicked(CameraInfo.Position.Back);
		}
	}

	public static class CameraAdapter extends CallActionItemAdapter {

		public CameraAdapter(Context context, List<SpannableString> objects, int activePosition) {
			super(context, objects, activePosition);
		}

		@Override
		protected Drawable getItemDrawable(int position) {
			Drawable drawable = null;

			// The row's SpannableString is turned into plain text so it can be compared with the
			// label constants.
			String itemText = getItem(position).toString();

			if (LABEL_NO_CAMERA.equals(itemText)) {
				drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_videocam_off_24dp, null);
			} else if (LABEL_FRONT_CAMERA.equals(itemText)) {
				drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_camera_front_24dp, null);
			} else if (LABEL_REAR_CAMERA.equals(itemText)) {
				drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_camera_rear_24dp, null);
			}

			// Null when the row text matches none of the three labels.
			return drawable;
		}
	}
}
