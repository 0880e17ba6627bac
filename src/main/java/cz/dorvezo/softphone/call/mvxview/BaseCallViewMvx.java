package cz.dorvezo.softphone.call.mvxview;

import android.view.View;

import cz.dorvezo.common.viewmvx.ViewMvx;

public interface BaseCallViewMvx extends ViewMvx {

    interface Listener {
        /**
         * Hangup/Cancel clicked.
         */
        void onHangupClicked(final String packageName);

        /**
         * Camera clicked.
         */
        void onCameraClicked();

        /**
         * Mute button clicked.
         */
        void onMuteClicked();

        /**
         * Answer the incoming call.
         */
        void onAnswerClicked();

        /**
         * Answer the incoming call with video.
         */
        void onAnswerVideoClicked();

        /**
         * Reject the incoming call.
         */
        void onRejectClicked(final String packageName);
    }

    /**
     * May return null. BaseCallViewMvxImpl returns null unless a subclass overrides it.
     */
    View getSnackbarAnchor();
}
