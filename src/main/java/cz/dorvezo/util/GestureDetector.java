package cz.dorvezo.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

/**
 * Tells single taps, double taps and long presses on a view apart. A single tap is reported only
 * once the double-tap timeout has passed without a second tap.
 */
public final class GestureDetector {

	private static final Log LOG = new Log(GestureDetector.class);

	public interface GestureListener {
		void onClick(View v);

		void onDoubleClick(View v);

		/**
		 * @return true when the long press was consumed
		 */
		boolean onLongClick(View v);
	}

	private final String mName;
	private final GestureListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mPendingClick;

	/**
	 * @param name names the detector in the log
	 */
	public GestureDetector(@NonNull String name, @NonNull GestureListener listener) {
		mName = name;
		mListener = listener;
	}

	/**
	 * Installs the click and long-click handling on the view.
	 */
	public void setToView(@NonNull View view) {
		view.setOnClickListener(this::onTap);
		view.setOnLongClickListener(v -> {
			cancelPendingClick();
			LOG.debug("%s: long press", mName);
			return mListener.onLongClick(v);
		});
	}

	private void onTap(View v) {
		if (mPendingClick != null) {
			cancelPendingClick();
			LOG.debug("%s: double tap", mName);
			mListener.onDoubleClick(v);
			return;
		}
		mPendingClick = () -> {
			mPendingClick = null;
			LOG.debug("%s: tap", mName);
			mListener.onClick(v);
		};
		mHandler.postDelayed(mPendingClick, ViewConfiguration.getDoubleTapTimeout());
	}

	private void cancelPendingClick() {
		if (mPendingClick != null) {
			mHandler.removeCallbacks(mPendingClick);
			mPendingClick = null;
		}
	}
}
