/*
 * Builds the in-call action bar from five floating buttons (home, mute, speaker, video, full
 * screen). Each button's click is forwarded to one CallActionsListener. updateControls reads a
 * CallFunctions flag set and the shared Instance.Audio state, then enables, hides or restyles the
 * buttons. setAudioRouteIcon and changeMuteState can also be called on their own when the audio
 * route or the mute state changes. A button shows its "on" state by taking mColor as its
 * background, and 0 clears it.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.util.CheatSheet;
import cz.dorvezo.softphone.widget.FloatActionButton;

import java.util.List;

public class CallActionsView extends FrameLayout {
    private final FloatActionButton mHomeButton;
    private final FloatActionButton mMuteButton;
    private final FloatActionButton mSpeakerButton;
    private final FloatActionButton mVideoButton;
    private final FloatActionButton mFullScreenButton;
    /**
     * Highlight fill for an active mute or audio-route button; passing 0 as the background color
     * instead leaves the button unhighlighted.
     */
    private final int mColor;

    /**
     * Clicks are ignored while this is null, so buttons do nothing until setCallActionsListener is
     * called.
     */
    public CallActionsListener mCallActionsListener;


    /**
     * Each click listener reads mCallActionsListener at click time, so replacing the listener
     * takes effect without registering the buttons again.
     */
    OnClickListener mSpeakerClickListener = v -> {
        if (mCallActionsListener != null) {
            mCallActionsListener.onSpeakerClicked();
        }
    };

    OnClickListener mMuteClickListener = v -> {
        if (mCallActionsListener != null) {
            mCallActionsListener.onMuteClicked();
        }
    };

    OnClickListener mVideoClickListener = v -> {
        if (mCallActionsListener != null) {
            mCallActionsListener.onCameraClicked();
        }
    };

    OnClickListener mHomeClickListener = v -> {
        if (mCallActionsListener != null) {
            mCallActionsListener.onHomeClicked();
        }
    };

    OnClickListener mFullScreenClickListener = v -> {
        if (mCallActionsListener != null) {
            mCallActionsListener.onFullScreenClicked();
        }
    };

    public CallActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view first, because the findViewById calls below only
        // find children that are already attached.
        LayoutInflater.from(context).inflate(R.layout.call_actions, this);
        mHomeButton = findViewById(R.id.home_btn);
        mMuteButton = findViewById(R.id.mute_btn);
        mSpeakerButton = findViewById(R.id.speaker_btn);
        mVideoButton = findViewById(R.id.video_btn);
        mFullScreenButton = findViewById(R.id.full_screen_btn);

        CheatSheet.setup(mHomeButton);
        CheatSheet.setup(mMuteButton);
        CheatSheet.setup(mVideoButton);
        CheatSheet.setup(mFullScreenButton);
        CheatSheet.setup(mSpeakerButton);

        mColor = AndroidUtil.getColor(R.color.call_action_button_circle_pressed_bg);
        int rippleColor = AndroidUtil.getColor(R.color.call_action_button_pressed_bg);

        // Every button starts with background color 0, so none is highlighted. Mute and speaker
        // pass 1 as the second argument, matching the later calls in changeMuteState and
        // setAudioRouteIcon.
        mHomeButton.setButtonBackground(0, 0);
        mMuteButton.setButtonBackground(0, 1);
        mSpeakerButton.setButtonBackground(0, 1);
        mVideoButton.setButtonBackground(0, 0);
        mFullScreenButton.setButtonBackground(0, 0);

        mHomeButton.setBackgroundRippleColor(rippleColor);
        mMuteButton.setBackgroundRippleColor(rippleColor, 1);
        mSpeakerButton.setBackgroundRippleColor(rippleColor, 1);
        mVideoButton.setBackgroundRippleColor(rippleColor);
        mFullScreenButton.setBackgroundRippleColor(rippleColor);

        // setActionDrawable sizes each button from its icon's intrinsic size, so the 48dp
        // full-screen icon gives a larger button than the 24dp icons.
        setActionDrawable(mHomeButton, AndroidUtil.getDrawable(R.drawable.ic_home_24dp));
        setActionDrawable(mMuteButton, AndroidUtil.getDrawable(R.drawable.ic_mic_off_24dp));
        setActionDrawable(mSpeakerButton, AndroidUtil.getDrawable(R.drawable.ic_volume_up_24dp));
        setActionDrawable(mVideoButton, AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp));
        setActionDrawable(mFullScreenButton, AndroidUtil.getDrawable(R.drawable.ic_fullscreen_48dp));

        mMuteButton.setOnClickListener(mMuteClickListener);
        mSpeakerButton.setOnClickListener(mSpeakerClickListener);
        mVideoButton.setOnClickListener(mVideoClickListener);
        mHomeButton.setOnClickListener(mHomeClickListener);
        mFullScreenButton.setOnClickListener(mFullScreenClickListener);


        // Vertical top-to-bottom gradient with square corners behind the whole bar.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        AndroidUtil.getColor(R.color.ca_linear_gradient_top),
                        AndroidUtil.getColor(R.color.ca_linear_gradient_bottom)
                });

        gradientDrawable.setCornerRadius(0f);
        setBackground(gradientDrawable);
    }

    /**
     * Update the call buttons with the call flags
     *
     * @param call containing the current call properties
     */
    public void updateControls(CallFunctions call) {
        // A null call leaves every button exactly as it was.
        if (call == null) {
            return;
        }
        // update mute button state
        if (call.mute) {
            // The mute highlight is refreshed only when mute is available; otherwise its previous
            // background stays.
            changeMuteState(Instance.Audio.isMuted());
        }

        // Update speaker icon from the current audio endpoint
        if (call.speaker) {
            // setAudioRouteIcon accepts null, so an empty endpoint value falls back to the plain
            // speaker icon.
            setAudioRouteIcon(Instance.Audio.getCurrentAudioEndpoint().getValue());
        }

        mHomeButton.setEnabled(call.main);
        mMuteButton.setEnabled(call.mute);
        mSpeakerButton.setEnabled(call.speaker);
        // Only the speaker button is also dimmed to half alpha when disabled; home and mute just
        // lose their enabled state.
        mSpeakerButton.setAlpha(call.speaker ? 1f : 0.5f);
        // Video and full screen are removed from layout (GONE) rather than disabled.
        mVideoButton.setVisibility(call.video ? VISIBLE : GONE);
        mFullScreenButton.setVisibility(call.fullScreenVideo ? VISIBLE : GONE);
    }

    public void setAudioRouteIcon(final AudioEndpoint audioEndpoint) {
        // Defaults are the speaker icon with no highlight, used for a null endpoint and for any
        // type not handled below.
        int drawableId = R.drawable.ic_volume_up_24dp;
        int backgroundColor = 0;

        if (audioEndpoint != null) {
            switch (audioEndpoint.getType()) {
                case Bluetooth:
                    drawableId = R.drawable.ic_route_bluetooth;
                    backgroundColor = mColor;
                    break;
                // Receiver never highlights, and it shows the earpiece icon only when more than
                // two endpoints exist. For example, with receiver and speaker (2) the button keeps
                // the speaker icon. With receiver, speaker and Bluetooth (3) it shows the receiver
                // icon.
                case Receiver:
                    final List<AudioEndpoint>
                            audioEndpoints =
                            Instance.Audio.getAvailableCallAudioEndpoints().getValue();
                    if (audioEndpoints.size() > 2) {
                        drawableId = R.drawable.ic_route_receiver;
                    }
                    break;
                case Speaker:
                    drawableId = R.drawable.ic_volume_up_24dp;
                    backgroundColor = mColor;
                    break;
                case Headset:
                    drawableId = R.drawable.ic_route_headset;
                    backgroundColor = mColor;
                    break;
            }
        }
        Drawable drawable = AndroidUtil.getDrawable(drawableId);
        setActionDrawable(mSpeakerButton, drawable);
        // The background is written on every call, so moving from Bluetooth to Receiver also
        // clears the highlight.
        mSpeakerButton.setButtonBackground(backgroundColor, 1);
    }

    public void setActionDrawable(FloatActionButton floatActionButton, Drawable drawable) {
        // Resizes the button to the drawable's intrinsic width and height before installing the
        // icon.
        floatActionButton.setLayoutDimensions(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        floatActionButton.setIconDrawable(drawable);
    }

    public void setVideoActionDrawable(Drawable drawable) {
        // Replaces the videocam-off icon that the constructor installs.
        setActionDrawable(mVideoButton, drawable);
    }

    public void updateFullScreenVideoButtonVisibility(boolean visible) {
        // Touches only full-screen visibility, leaving every other button as updateControls last
        // set it.
        mFullScreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallActionsListener(CallActionsListener listener) {
        mCallActionsListener = listener;
    }

    public void changeMuteState(boolean isMuted) {
        // A muted state gets the mColor highlight; unmuted clears it with 0.
        final int backgroundColor = isMuted ? mColor : 0;
        mMuteButton.setButtonBackground(backgroundColor, 1);
    }

    public enum DrawableType {
        Home,
        Mute,
        Speaker,
        Video
    }

    /**
     * One callback per action button, each invoked only when a listener is set.
     */
    public interface CallActionsListener {
        void onCameraClicked();

        void onMuteClicked();

        void onSpeakerClicked();

        void onFullScreenClicked();

        void onHomeClicked();
    }

}
