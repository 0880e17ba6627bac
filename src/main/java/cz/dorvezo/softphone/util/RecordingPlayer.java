package cz.dorvezo.softphone.util;

import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

/**
 * The app-wide player of call recordings and voice messages, so only one of them plays at a
 * time.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class RecordingPlayer extends ApplicationServices.ServiceImpl implements ApplicationServices.Service {

	private static final Log LOG = new Log(RecordingPlayer.class);

	@Nullable
	private MediaPlayer mPlayer;

	public synchronized boolean isPlaying() {
		try {
			return mPlayer != null && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Stops playback.
	 *
	 * @param keepPosition true pauses, so playback can resume where it stopped; false ends it
	 *                     and frees the player
	 */
	public synchronized void stop(boolean keepPosition) {
		if (mPlayer == null)
			return;
		try {
			if (keepPosition) {
				if (mPlayer.isPlaying())
					mPlayer.pause();
				return;
			}
			mPlayer.stop();
		} catch (IllegalStateException e) {
			LOG.warning("Stopping player failed: %s", e);
		}
		mPlayer.release();
		mPlayer = null;
	}

	/**
	 * Ends the playback of whatever recording is playing.
	 */
	public void stopRecording() {
		stop(false);
	}
}
