package cz.dorvezo.softphone.call.mvxview;

import android.graphics.drawable.Drawable;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * The full screen video call: the video, the party and the bottom call buttons.
 */
public interface VideoCallFragmentViewMvx extends ObservableViewMvx<VideoCallFragmentViewMvx.Listener> {

    interface Listener extends BaseCallViewMvx.Listener {
        void onBackClicked();
    }

    /**
     * Shows the given call; an incoming call gets the answer and reject buttons.
     */
    void updateView(CallEvent call, boolean isIncoming);

    void stopCallElapsedTime();

    void setCameraDrawable(Drawable drawable);

    void changeMuteState(boolean muted);

    /**
     * Visibility of the incoming video; VISIBLE, INVISIBLE (keeps its space) or GONE.
     */
    void updateIncomingVideoViewVisibility(int visibility);
}
