package cz.dorvezo.softphone.message.mvxview;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;

/**
 * The voice recording control: a record button and a timer shown while recording.
 */
public interface VoiceRecorderMvx extends ObservableViewMvx<VoiceRecorderMvx.Listener> {

    void showRecording(boolean isRecording);

    interface Listener {
        void onRecordClicked();
    }
}
