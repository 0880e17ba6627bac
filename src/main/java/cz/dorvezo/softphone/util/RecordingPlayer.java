package cz.dorvezo.softphone.util;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

import java.io.File;
import java.io.IOException;

/**
 * The app-wide player of call recordings and voice messages, so only one of them plays at a
 * time.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class RecordingPlayer extends ApplicationServices.ServiceImpl implements ApplicationServices.Service {

	private static final Log LOG = new Log(RecordingPlayer.class);

	/**
	 * Told when the file it started stops playing: paused, finished, failed, or replaced by
	 * another file.
	 */
	public interface PlaybackListener {
		void onPlaybackStopped(@NonNull File file);
	}

	@Nullable
	private MediaPlayer mPlayer;
	/**
	 * The file loaded in {@link #mPlayer}; null when no player exists.
	 */
	@Nullable
	private File mFile;
	@Nullable
	private PlaybackListener mListener;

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
	public void stop(boolean keepPosition) {
		File file;
		PlaybackListener listener;
		synchronized (this) {
			if (mPlayer == null)
				return;
			file = mFile;
			listener = mListener;
			try {
				if (keepPosition) {
					if (!mPlayer.isPlaying())
						return;
					mPlayer.pause();
				} else {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				LOG.warning("Stopping player failed: %s", e);
			}
			if (!keepPosition)
				release();
		}
		notifyStopped(listener, file);
	}

	/**
	 * Plays the file, resuming where it was paused when it is the file already loaded. Whatever
	 * else played is stopped first and its listener told.
	 *
	 * @return false when the file can't be played
	 */
	public boolean play(@NonNull File file, @Nullable PlaybackListener listener) {
		File previousFile = null;
		PlaybackListener previousListener = null;
		boolean started;
		synchronized (this) {
			if (mPlayer != null && !file.equals(mFile)) {
				previousFile = mFile;
				previousListener = mListener;
				try {
					mPlayer.stop();
				} catch (IllegalStateException e) {
					LOG.warning("Stopping player failed: %s", e);
				}
				release();
			}
			mListener = listener;
			started = start(file);
		}
		notifyStopped(previousListener, previousFile);
		if (!started)
			notifyStopped(listener, file);
		return started;
	}

	public synchronized boolean isPlaying(@NonNull File file) {
		return file.equals(mFile) && isPlaying();
	}

	/**
	 * @return the position in milliseconds, 0 when the file is not the one loaded
	 */
	public synchronized int getPosition(@NonNull File file) {
		if (mPlayer == null || !file.equals(mFile))
			return 0;
		try {
			return mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/**
	 * @return the length in milliseconds, -1 when the file is not the one loaded
	 */
	public synchronized int getDuration(@NonNull File file) {
		if (mPlayer == null || !file.equals(mFile))
			return -1;
		try {
			return mPlayer.getDuration();
		} catch (IllegalStateException e) {
			return -1;
		}
	}

	/**
	 * Moves within the file when it is the one loaded; otherwise does nothing.
	 */
	public synchronized void seekTo(@NonNull File file, int positionMs) {
		if (mPlayer == null || !file.equals(mFile))
			return;
		try {
			mPlayer.seekTo(positionMs);
		} catch (IllegalStateException e) {
			LOG.warning("Seeking failed: %s", e);
		}
	}

	private boolean start(@NonNull File file) {
		try {
			if (mPlayer == null) {
				MediaPlayer player = new MediaPlayer();
				mPlayer = player;
				mFile = file;
				player.setDataSource(file.getPath());
				player.setOnCompletionListener(this::onCompletion);
				player.setOnErrorListener((mp, what, extra) -> {
					LOG.warning("Playback of %s failed: %d/%d", file, what, extra);
					onCompletion(mp);
					return true;
				});
				player.prepare();
			}
			mPlayer.start();
			return true;
		} catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
			LOG.warning("Playing %s failed: %s", file, e);
			release();
			return false;
		}
	}

	private void onCompletion(MediaPlayer mp) {
		File file;
		PlaybackListener listener;
		synchronized (this) {
			if (mp != mPlayer)
				return;
			file = mFile;
			listener = mListener;
			release();
		}
		notifyStopped(listener, file);
	}

	private void release() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		mFile = null;
		mListener = null;
	}

	private static void notifyStopped(@Nullable PlaybackListener listener, @Nullable File file) {
		if (listener != null && file != null)
			listener.onPlaybackStopped(file);
	}

	/**
	 * Ends the playback of whatever recording is playing.
	 */
	public void stopRecording() {
		stop(false);
	}
}
