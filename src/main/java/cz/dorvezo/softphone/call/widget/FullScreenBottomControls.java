package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;

/**
 * The row of call buttons shown at the bottom of the full screen (video) call. An incoming call
 * offers answer, answer with video and reject; a call in progress offers mute, camera and hang up.
 * Clicks are reported through {@link OnClickListener}.
 */
public class FullScreenBottomControls extends LinearLayout {

    /** Passed as the origin of hang-up and reject clicks. */
    private static final String ORIGIN = FullScreenBottomControls.class.getName();

    private final ImageButton mAnswerButton;
    private final ImageButton mAnswerVideoButton;
    private final ImageButton mRejectButton;
    private final ImageButton mMuteButton;
    private final ImageButton mCameraButton;
    private final ImageButton mHangupButton;

    @Nullable
    private OnClickListener mListener;

    public FullScreenBottomControls(Context context) {
        this(context, null);
    }

    public FullScreenBottomControls(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenBottomControls(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mAnswerButton = addButton(R.drawable.ic_call_answer, R.string.answer_call, v -> {
            if (mListener != null) mListener.onAnswerClicked();
        });
        mAnswerVideoButton = addButton(R.drawable.ic_call_answer_video, R.string.lbl_answer_video_short, v -> {
            if (mListener != null) mListener.onAnswerVideoClicked();
        });
        mRejectButton = addButton(R.drawable.ic_call_decline, R.string.reject_call, v -> {
            if (mListener != null) mListener.onRejectClicked(ORIGIN);
        });
        mMuteButton = addButton(R.drawable.ic_mic_off_24dp, R.string.mute_call, v -> {
            if (mListener != null) mListener.onMuteClicked();
        });
        mCameraButton = addButton(R.drawable.ic_videocam_black_24dp, R.string.switch_camera, v -> {
            if (mListener != null) mListener.onCameraClicked();
        });
        mHangupButton = addButton(R.drawable.ic_call_end_black_24dp, R.string.lbl_hang_up, v -> {
            if (mListener != null) mListener.onHangupClicked(ORIGIN);
        });
        setIncoming(false, false);
    }

    public void setOnControlsClickListener(@Nullable OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the buttons of an incoming call (answer with video only where it may be), or those of a call in progress.
     */
    public void setIncoming(boolean incoming, boolean answerVideo) {
        final int incomingVisibility = incoming ? VISIBLE : GONE;
        final int inCallVisibility = incoming ? GONE : VISIBLE;
        mAnswerButton.setVisibility(incomingVisibility);
        mAnswerVideoButton.setVisibility(incoming && answerVideo ? VISIBLE : GONE);
        mRejectButton.setVisibility(incomingVisibility);
        mMuteButton.setVisibility(inCallVisibility);
        mCameraButton.setVisibility(inCallVisibility);
        mHangupButton.setVisibility(inCallVisibility);
    }

    /**
     * The mute button is shown activated while the microphone is muted.
     */
    public void setMuted(boolean muted) {
        mMuteButton.setActivated(muted);
    }

    public void setCameraDrawable(@Nullable Drawable drawable) {
        mCameraButton.setImageDrawable(drawable);
    }

    private ImageButton addButton(@DrawableRes int icon, @StringRes int description, View.OnClickListener onClick) {
        final ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(getContext().getString(description));
        button.setBackground(null);
        button.setOnClickListener(onClick);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * The hang-up and reject clicks carry the origin of the click (the control that sent it).
     */
    public interface OnClickListener {
        void onHangupClicked(String packageName);

        void onCameraClicked();

        void onMuteClicked();

        void onAnswerClicked();

        void onAnswerVideoClicked();

        void onRejectClicked(String packageName);
    }
}
