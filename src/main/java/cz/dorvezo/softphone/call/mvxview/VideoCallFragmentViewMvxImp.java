package cz.dorvezo.softphone.call.mvxview;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.softphone.call.pip.PipExt;
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls;
import cz.dorvezo.softphone.call.widget.VideoView;
import cz.dorvezo.util.Util;

/**
 * Full screen video call: the call's video fills the screen, the party and the call time are on
 * top, the call buttons at the bottom. The elapsed time runs from the moment the call was
 * established and is hidden for an incoming call.
 */
public class VideoCallFragmentViewMvxImp extends BaseCallViewMvxImpl<VideoCallFragmentViewMvx.Listener>
        implements VideoCallFragmentViewMvx {

    private final FrameLayout mVideoContainer;
    private final TextView mNameView;
    private final Chronometer mElapsedTimeView;
    private final FullScreenBottomControls mBottomControls;

    public VideoCallFragmentViewMvxImp(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container, R.layout.video_call_fragment);
        mVideoContainer = findViewById(R.id.video_call_video_container);
        mNameView = findViewById(R.id.video_call_name);
        mElapsedTimeView = findViewById(R.id.video_call_elapsed_time);
        mBottomControls = findViewById(R.id.video_call_bottom_controls);
        mBottomControls.setOnControlsClickListener(this);
    }

    @Override
    public View getSnackbarAnchor() {
        return mBottomControls;
    }

    @Override
    public void updateView(@NonNull CallEvent call, boolean isIncoming) {
        mNameView.setText(Util.getUserName(call.getRemoteUser()));
        mBottomControls.setIncoming(isIncoming, true);

        final Timestamp established = call.getTimeEstablished();
        if (isIncoming || established == null) {
            stopCallElapsedTime();
        } else {
            // The chronometer counts on the elapsed-realtime clock, so the wall-clock age of the
            // call is subtracted from it.
            final long age = System.currentTimeMillis() - established.toMilliseconds();
            mElapsedTimeView.setBase(SystemClock.elapsedRealtime() - Math.max(0, age));
            mElapsedTimeView.setVisibility(View.VISIBLE);
            mElapsedTimeView.start();
        }
    }

    @Override
    public void stopCallElapsedTime() {
        mElapsedTimeView.stop();
        mElapsedTimeView.setVisibility(View.GONE);
    }

    @Override
    public void setCameraDrawable(Drawable drawable) {
        mBottomControls.setCameraDrawable(drawable);
    }

    @Override
    public void changeMuteState(boolean muted) {
        mBottomControls.setMuted(muted);
    }

    /**
     * The video view is created on first use and kept in the container; the incoming stream
     * follows the given visibility.
     */
    @Override
    public void updateIncomingVideoViewVisibility(int visibility) {
        VideoView videoView = PipExt.INSTANCE.getVideoView(mVideoContainer);
        if (videoView == null) {
            if (visibility == View.GONE) {
                return;
            }
            videoView = PipExt.INSTANCE.createVideoView(getContext());
            mVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        videoView.setIncomingViewVisibility(visibility);
    }
}
