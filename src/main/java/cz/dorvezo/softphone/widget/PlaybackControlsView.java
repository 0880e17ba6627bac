package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.PlaybackControlsBinding;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.DateTimeFormatter;
import cz.dorvezo.util.ToastUtil;

import java.io.File;

/**
 * Play/pause button, seek bar, elapsed time and length of one recording file (a call recording or
 * a voice message), played through the app-wide {@link RecordingPlayer}. With a menu listener set,
 * a "more" button offers deleting and (un)protecting the recording.
 */
public class PlaybackControlsView extends FrameLayout implements RecordingPlayer.PlaybackListener {

    private static final Log LOG = new Log(PlaybackControlsView.class);

    /**
     * How often the elapsed time and the seek bar follow the player while it plays.
     */
    private static final int PROGRESS_INTERVAL_MS = 250;

    private static final int MENU_PROTECTION = 1;
    private static final int MENU_DELETE = 2;

    /**
     * Actions of the "more" button, for the owner of the recording.
     */
    public interface OnMenuListener {
        void onDeleteRecording();

        void onProtectionChange();

        boolean isRecordingProtected();
    }

    private final PlaybackControlsBinding mBinding;
    private final RecordingPlayer mPlayer = Embryo.getService(RecordingPlayer.class);
    private final Runnable mProgressUpdater = this::setPlayerProgress;

    @Nullable
    private File mRecording;
    private boolean mDownloaded;
    /**
     * Length of the recording in milliseconds, 0 while unknown.
     */
    private int mDurationMs;
    /**
     * Where playback starts when the user moved the seek bar before playing, in milliseconds.
     */
    private int mStartPositionMs;
    private boolean mTrackingTouch;
    @Nullable
    private OnMenuListener mOnMenuListener;

    public PlaybackControlsView(@NonNull Context context) {
        this(context, null);
    }

    public PlaybackControlsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mBinding = PlaybackControlsBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.buttonPlayRecording.setOnClickListener(v -> togglePlayback());
        mBinding.icMore.setOnClickListener(this::showMenu);
        mBinding.icMore.setVisibility(GONE);
        mBinding.seekPlayback.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mBinding.playbackTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTrackingTouch = false;
                seekTo(seekBar.getProgress());
            }
        });
        showRecording();
    }

    /**
     * Shows a recording that is stored on the device.
     */
    public void setRecording(@Nullable File recording) {
        setRecording(recording, true);
    }

    /**
     * @param downloaded false while the file is still to be downloaded: the controls are shown
     *                   disabled
     */
    public void setRecording(@Nullable File recording, boolean downloaded) {
        if (mRecording == null || !mRecording.equals(recording)) {
            mStartPositionMs = 0;
        }
        mRecording = recording;
        mDownloaded = downloaded && recording != null && recording.isFile();
        mDurationMs = mDownloaded ? readDuration(recording) : 0;
        showRecording();
    }

    /**
     * Brings the play button, the seek bar and the times in line with the player, and keeps them
     * following it while this recording plays.
     */
    public void setPlayerProgress() {
        removeCallbacks(mProgressUpdater);
        final File recording = mRecording;
        boolean playing = false;
        int position = mStartPositionMs;
        if (recording != null) {
            playing = mPlayer.isPlaying(recording);
            final int duration = mPlayer.getDuration(recording);
            if (duration >= 0) {
                // the player holds this file, playing or paused
                if (duration > 0) {
                    mDurationMs = duration;
                }
                position = mPlayer.getPosition(recording);
            }
        }

        mBinding.buttonPlayRecording.setImageResource(playing ? R.drawable.ic_pause_round_24_dp : R.drawable.ic_play_round_24_dp);
        mBinding.seekPlayback.setMax(Math.max(mDurationMs, 0));
        if (!mTrackingTouch) {
            mBinding.seekPlayback.setProgress(position);
            mBinding.playbackTime.setText(formatTime(position));
        }
        mBinding.playbackDuration.setText(formatTime(mDurationMs));

        if (playing && isAttachedToWindow()) {
            postDelayed(mProgressUpdater, PROGRESS_INTERVAL_MS);
        }
    }

    /**
     * Color of the play and "more" buttons and of the seek bar.
     */
    public void setControlsColor(@ColorInt int color) {
        final ColorStateList tint = ColorStateList.valueOf(color);
        ImageViewCompat.setImageTintList(mBinding.buttonPlayRecording, tint);
        ImageViewCompat.setImageTintList(mBinding.icMore, tint);
        mBinding.seekPlayback.setProgressTintList(tint);
        mBinding.seekPlayback.setThumbTintList(tint);
    }

    /**
     * One color for the whole view: the controls, the seek bar track and the texts.
     */
    public void setViewColor(@ColorInt int color) {
        setControlsColor(color);
        mBinding.seekPlayback.setProgressBackgroundTintList(ColorStateList.valueOf(color));
        mBinding.playbackTime.setTextColor(color);
        mBinding.playbackDuration.setTextColor(color);
        mBinding.fileSizeLabel.setTextColor(color);
    }

    /**
     * A listener shows the "more" button; null hides it.
     */
    public void setOnMenuListener(@Nullable OnMenuListener listener) {
        mOnMenuListener = listener;
        mBinding.icMore.setVisibility(listener != null ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateEnabled();
    }

    @Override
    public void onPlaybackStopped(@NonNull File file) {
        if (file.equals(mRecording)) {
            post(this::setPlayerProgress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecording != null) {
            setPlayerProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }

    private void showRecording() {
        final File recording = mRecording;
        if (recording != null && recording.isFile()) {
            mBinding.fileSizeLabel.setText(Formatter.formatShortFileSize(getContext(), recording.length()));
            mBinding.fileSizeLabel.setVisibility(VISIBLE);
        } else {
            mBinding.fileSizeLabel.setVisibility(GONE);
        }
        updateEnabled();
    }

    private void updateEnabled() {
        final boolean enabled = isEnabled();
        final boolean playable = enabled && mDownloaded;
        mBinding.buttonPlayRecording.setEnabled(playable);
        mBinding.buttonPlayRecording.setAlpha(playable ? 1f : 0.5f);
        mBinding.seekPlayback.setEnabled(playable);
        mBinding.icMore.setEnabled(enabled);
    }

    private void togglePlayback() {
        final File recording = mRecording;
        if (recording == null || !mDownloaded) {
            return;
        }
        if (mPlayer.isPlaying(recording)) {
            mPlayer.stop(true);
        } else {
            final boolean resumed = mPlayer.getDuration(recording) >= 0;
            if (mPlayer.play(recording, this)) {
                if (!resumed && mStartPositionMs > 0) {
                    mPlayer.seekTo(recording, mStartPositionMs);
                }
                mStartPositionMs = 0;
            } else {
                ToastUtil.shortToast(R.string.playback_error);
            }
        }
        setPlayerProgress();
    }

    private void seekTo(int positionMs) {
        final File recording = mRecording;
        if (recording == null) {
            return;
        }
        if (mPlayer.getDuration(recording) >= 0) {
            mPlayer.seekTo(recording, positionMs);
        } else {
            // not loaded in the player yet: playback will start here
            mStartPositionMs = positionMs;
        }
        setPlayerProgress();
    }

    private void showMenu(View anchor) {
        final OnMenuListener listener = mOnMenuListener;
        if (listener == null) {
            return;
        }
        final boolean recordingProtected = listener.isRecordingProtected();
        final PopupMenu popup = new PopupMenu(getContext(), anchor);
        final Menu menu = popup.getMenu();
        menu.add(Menu.NONE, MENU_PROTECTION, Menu.NONE,
                recordingProtected ? R.string.unprotect_recording : R.string.protect_recording);
        // a protected recording can't be deleted
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete).setEnabled(!recordingProtected);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_PROTECTION) {
                listener.onProtectionChange();
                return true;
            }
            if (item.getItemId() == MENU_DELETE) {
                deleteRecording(listener);
                return true;
            }
            return false;
        });
        popup.show();
    }

    private void deleteRecording(@NonNull OnMenuListener listener) {
        final File recording = mRecording;
        if (recording != null && mPlayer.getDuration(recording) >= 0) {
            // the file is going away, so the player lets go of it first
            mPlayer.stop(false);
        }
        listener.onDeleteRecording();
        if (recording != null && !recording.exists()) {
            mRecording = null;
            mDownloaded = false;
            setVisibility(GONE);
        }
    }

    /**
     * @return the length of the file in milliseconds, 0 when it can't be read
     */
    private static int readDuration(@NonNull File file) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Integer.parseInt(duration) : 0;
        } catch (RuntimeException e) {
            LOG.warning("Reading the length of %s failed: %s", file, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    private String formatTime(int milliseconds) {
        return DateTimeFormatter.formatDuration(getContext(), Math.max(milliseconds, 0) / 1000L, DateTimeFormatter.FormatType.Number);
    }
}
