package cz.dorvezo.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.DecorInsetsOwner;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.gui.R;

/**
 * Fragment implementing the android immersive mode - full screen view. In this view the system bars are hidden and the
 * content rotates with the device.
 */
public class FullScreenFragment extends DialogFragment
{
	/**
	 * These are content positions, not the rotation applied. Sensor 0 degrees maps to ROTATION_90,
	 * which rotateScreen treats as unrotated content, and ROTATION_0 means the content is turned
	 * by 90 degrees.
	 */
	private static final int ROTATION_90 = 90;
	private static final int ROTATION_180 = 180;
	private static final int ROTATION_0 = 0;
	private static final int ROTATION_270 = 270;

	/**
	 * Callback interface for completing tasks after view is attach (is ready)
	 */
	public interface FullScreenCallback
	{
		/**
		 * Called when the view is ready
		 */
		void onFullScreenReady();
	}

	/**
	 * Interface to show/hide Fullscreen view. This should give the user freedom about Fullscreen view lifetime.
	 */
	public interface FullScreenInterface
	{
		/**
		 * Show full screen
		 *
		 * @param view
		 *            view that should be shown as fullscreen
		 * @param fragmentManagerOwner
		 *            owner of the {@link FragmentManager} used to show the full screen fragment
		 * @param callback
		 *            {@link FullScreenCallback}
		 */
		void showFullScreen(View view, @NonNull FragmentManagerOwner fragmentManagerOwner, final @Nullable FullScreenCallback callback);

		/**
		 * close full screen view. Note: the callback onDismiss of DialogFragment is called
		 */
		void closeFullScreen();
	}

	// save the callback
	private FullScreenCallback mCallback;
	// save the view from external sources that will be shown as full screen
	private View mContentView;
	// save the animation for rotating screen
	private TransitionSet mRotateAnimation = new TransitionSet();
	// listens to the device orientation to rotate the content
	private OrientationEventListener mOrientationListener;
	/**
	 * Create a {@link FullScreenInterface} for full screen view of fragment. See {@link FullScreenInterface}
	 *
	 * @return a new full screen handler.
	 */
	@NonNull
	public static FullScreenInterface getFullScreen()
	{
		// Each call creates a new fragment, and the returned interface is bound to it, so
		// closeFullScreen dismisses only that instance.
		return new FullScreenFragment().mInterface;
	}

	/**
	 * constructor without arguments, prepares the rotation animation
	 */
	public FullScreenFragment()
	{
		// All three run together, so the whole transition ends after 500 ms: the bounds and
		// transform finish at 350 ms and the fade keeps going.
		ChangeTransform transform = new ChangeTransform();
		ChangeBounds bounds = new ChangeBounds();
		Fade fade = new Fade();
		transform.setDuration(350);
		bounds.setDuration(350);
		fade.setDuration(500);
		mRotateAnimation.setOrdering(TransitionSet.ORDERING_TOGETHER)
			.addTransition(transform)
			.addTransition(bounds)
			.addTransition(fade)
			.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * Showing goes only through this object, because all public show overloads below do nothing.
	 */
	private FullScreenInterface mInterface = new FullScreenInterface()
	{
		@Override
		public void showFullScreen(View view, @NonNull FragmentManagerOwner fragmentManagerOwner, final @Nullable FullScreenCallback callback)
		{
			// A null view or owner returns silently: the callback is not stored and nothing is
			// shown.
			if (view == null || fragmentManagerOwner == null)
			{
				return;
			}

			// Stored before showing because onViewCreated reads it.
			mCallback = callback;
			show(view, fragmentManagerOwner.getSupportFragmentManager());
		}

		@Override
		public void closeFullScreen()
		{
			FullScreenFragment.this.dismiss();
		}
	};

	@NonNull
	@Override
	public android.app.Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
	{
		// requestFeature must come before the dialog's content is set, which DialogFragment does
		// after this method returns.
		android.app.Dialog fullscreenDialog = super.onCreateDialog(savedInstanceState);
		// remove title bar. The dialog is windowless
		fullscreenDialog.getWindow()
			.requestFeature(Window.FEATURE_NO_TITLE);
		return fullscreenDialog;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		final android.app.Dialog dialog = getDialog();
		// set window layout to max
		dialog.getWindow()
			.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// add background as black
		dialog.getWindow()
			.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// hide navigation and status bar
		requireInsetsController().setNavigationBarVisibility(SystemBarsVisibility.Hidden);
		requireInsetsController().setStatusBarVisibility(SystemBarsVisibility.Hidden);
	}

	/**
	 * Mirrors onStart and sets both bars to Visible on every stop.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		// bring back the status and navigation bar
		requireInsetsController().setNavigationBarVisibility(SystemBarsVisibility.Visible);
		requireInsetsController().setStatusBarVisibility(SystemBarsVisibility.Visible);
	}

	/**
	 * Left empty on purpose, so a caller cannot show the fragment without a content view.
	 */
	@Override
	public void show(@NonNull FragmentManager manager, String tag)
	{
		// showing is only possible through FullScreenInterface
	}

	@Override
	public void showNow(@NonNull FragmentManager manager, String tag)
	{
		// showing is only possible through FullScreenInterface
	}

	/**
	 * Returns -1 and never commits the transaction.
	 */
	@Override
	public int show(@NonNull FragmentTransaction transaction, @Nullable String tag)
	{
		return -1;
	}

	/**
	 * mContentView must be set before super.show, because onCreateView adds it to the layout.
	 */
	private void show(View view, FragmentManager fragmentManager)
	{
		// save the view
		mContentView = view;
		// show this dialog
		super.show(fragmentManager, this.getClass()
			.getName());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Recreated by the fragment manager after a configuration change or a process restore: the
		// content view came from the caller and is not kept, so there is nothing left to show.
		if (mContentView == null)
		{
			dismissAllowingStateLoss();
			return null;
		}
		// parent view also called decor view
		View parentView = inflater.inflate(R.layout.dialog_fullscreen, container, false);
		final ViewGroup contentContainer = (FrameLayout) parentView.findViewById(R.id.fullscreen_content);
		// add the view into fullscreen layout
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// addView requires that mContentView has no parent yet.
		contentContainer.addView(mContentView, contentLayoutParams);
		// wait until the view tree is laid out
		parentView.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// remove myself, the callback is needed only once
					parentView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
					// configure rotation when the layout is ready and its size is known
					mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL)
					{
						// delay of state of device after then change the rotation
						private long delay = 1000L;
						// handler for delay
						private Handler handler = new Handler();
						// runnable about rotation itself
						private Runnable screenRotation = new Runnable()
						{
							@Override
							public void run()
							{
								rotateScreen(currentRotation, width, height, xLandscape, yLandscape, xPortrait, yPortrait);
							}
						};
						// current rotation - must be stored to prevent call techically same rotation
						int currentRotation = getScreenPositioning(AndroidUtil.getWindowManager()
							.getDefaultDisplay()
							.getRotation());
						// The display rotation is a Surface constant from 0 to 3. Every one of
						// these falls in the first range of getScreenPositioning, so the starting
						// position is ROTATION_90.
						int newRotation = currentRotation;
						// size of the layout and translations used when rotating the content
						int width = parentView.getWidth();
						int height = parentView.getHeight();
						// These values let a view with its width and height swapped, rotated about
						// its centre, sit centred again. For 1080x1920: xLandscape = -420 and
						// yLandscape = 420. The sizes are taken once, at the first layout.
						int xLandscape = (width - height) / 2;
						int yLandscape = (height - width) / 2;
						// Integer division: in portrait (width < height) width / height is 0, so
						// both portrait shifts are 0. For 1920x1080 it is 1, giving 420 and -420.
						int xPortrait = (width / height) * xLandscape;
						int yPortrait = (width / height) * yLandscape;

						@Override
						public void onOrientationChanged(final int i)
						{
							// ORIENTATION_UNKNOWN (-1, device lying flat) is below 45, so it maps
							// to ROTATION_90.
							int newOrientation = getScreenPositioning(i);
							newRotation = newOrientation;
							// the sensor reports values continuously, so rotate only when the position is different
							if (currentRotation != newOrientation)
							{
								// Each change cancels the pending rotation and restarts the 1000
								// ms wait. Only a position held for a full second is applied, and
								// the runnable reads currentRotation when it runs.
								currentRotation = newOrientation;
								// delay the rotation, so it is applied once the device settles
								handler.removeCallbacks(screenRotation);
								handler.postDelayed(screenRotation, delay);
							}
						}
					};
					// Enabled only after the first layout, so the sizes above are known. onDestroy
					// disables it.
					mOrientationListener.enable();
				}

			});
		return parentView;
	}

	@Override
	public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs right after onCreateView, before the first layout pass, so the content may not have
		// its final size yet.
		if (mCallback != null)
		{
			mCallback.onFullScreenReady();
		}
	}

	/**
	 * Rotate the content accordingly to rotation. View is set invisible during transition ends
	 *
	 * @param newPosition
	 *            new rotation state
	 * @param contentWidth
	 *            final content width
	 * @param contentHeight
	 *            final content height
	 * @param topLandscape
	 *            horizontal translation for the rotated (landscape) content
	 * @param leftLandscape
	 *            vertical translation for the rotated (landscape) content
	 * @param portraitXShift
	 *            horizontal translation for the unrotated content
	 * @param portraitYShift
	 *            vertical translation for the unrotated content
	 */
	private void rotateScreen(final int newPosition, int contentWidth, int contentHeight, int topLandscape, int leftLandscape, int portraitXShift, int portraitYShift)
	{
		// A rotation posted with a delay can run after the view is gone.
		if (getView() == null)
		{
			// the view is not attached to the window, so the screen cannot be rotated
			return;
		}
		int oldPosition = ROTATION_0;
		// This recovers the current position from the applied rotation, the inverse of the switch
		// below: -90 → 180, 0 → 90, 180 → 270, anything else stays ROTATION_0. The cast drops the
		// fraction.
		switch ((int) mContentView.getRotation())
		{
			case -90:
				oldPosition = ROTATION_180;
				break;
			case 0:
				oldPosition = ROTATION_90;
				break;
			case 180:
				oldPosition = ROTATION_270;
				break;
		}
		if (oldPosition == newPosition)
		{
			// nothing to do, the position has not changed
			return;
		}
		// hide the view during the transition
		mContentView.setVisibility(View.INVISIBLE);
		// This must run before the property changes so the transition records the start values. If
		// it throws, the changes below apply without animation.
		try
		{
			// start the transition
			TransitionManager.beginDelayedTransition((ViewGroup) getView().findViewById(R.id.fullscreen_root), mRotateAnimation);
		}
		catch (Exception e)
		{
			// the animation is skipped
		}
		// Example: a sensor reading of 100 gives ROTATION_180, so the content is turned -90
		// degrees.
		switch (newPosition)
		{
			case ROTATION_0:
				// rotate the content to landscape
				mContentView.setRotation(ROTATION_90);
				mContentView.setTranslationX(topLandscape);
				mContentView.setTranslationY(leftLandscape);
				// swap width and height for the rotated content
				mContentView.getLayoutParams().height = contentWidth;
				mContentView.getLayoutParams().width = contentHeight;
				break;
			case ROTATION_90:
				// no rotation of the content
				mContentView.setRotation(0);
				mContentView.setTranslationX(portraitXShift);
				mContentView.setTranslationY(portraitYShift);
				mContentView.getLayoutParams().height = contentHeight;
				mContentView.getLayoutParams().width = contentWidth;
				break;
			case ROTATION_180:
				// rotate the content to inverse landscape
				mContentView.setRotation(ROTATION_90 * -1);
				mContentView.setTranslationX(topLandscape);
				mContentView.setTranslationY(leftLandscape);
				// swap width and height for the rotated content
				mContentView.getLayoutParams().height = contentWidth;
				mContentView.getLayoutParams().width = contentHeight;
				break;
			case ROTATION_270:
				// upside down content
				mContentView.setRotation(ROTATION_180);
				// Negated because at 180 degrees the content is mirrored about the centre.
				mContentView.setTranslationX(-portraitXShift);
				mContentView.setTranslationY(-portraitYShift);
				mContentView.getLayoutParams().height = contentHeight;
				mContentView.getLayoutParams().width = contentWidth;
				break;
		}
		// tell to the view that width and height are changed
		mContentView.requestLayout();
		// show the view again
		mContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The content reference is dropped here. A rotation already posted may still run, but
		// getView is null by then, so it returns early.
		mContentView = null;
		if (mOrientationListener != null)
		{
			mOrientationListener.disable();
		}
	}

	/**
	 * Throws IllegalStateException when the host is not a DecorInsetsOwner, or when there is no
	 * host at all (requireHost). onStart and onStop depend on it.
	 */
	private DecorInsetsController requireInsetsController()
	{
		if (!(requireHost() instanceof DecorInsetsOwner))
			throw new IllegalStateException("Host must implement DecorInsetsOwner");
		return ((DecorInsetsOwner) requireHost()).getInsetsController();
	}

	/**
	 * Map the sensor orientation to the position used for rotating the content
	 *
	 * @param i
	 *            sensor orientation value
	 * @return one of the ROTATION_ constants
	 */
	private int getScreenPositioning(final int i)
	{
		// Ranges: 315–359 and 0–44 → ROTATION_90, 45–134 → ROTATION_180, 135–224 → ROTATION_270,
		// 225–314 → ROTATION_0.
		int position;
		if (i >= 315 || i < 45)
		{
			position = ROTATION_90;
		}
		else if (i < 135)
		{
			position = ROTATION_180;
		}
		else if (i < 225)
		{
			position = ROTATION_270;
		}
		else
		{
			position = ROTATION_0;
		}
		return position;
	}
}
