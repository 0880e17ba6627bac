/*
 * Shows a record button and an elapsed-time label. Button clicks are forwarded to every listener,
 * and showRecording starts or stops a Handler-driven timer. The timer advances by 200 ms on each
 * tick and shows whole seconds.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.util.DateTimeFormatter;

public class VoiceRecorderMvxImpl extends BaseObservableViewMvx<VoiceRecorderMvx.Listener> implements
        VoiceRecorderMvx {

    private final FloatActionButton mRecordView;

    private final TextView mTimerView;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built this
     * view.
     */
    private final Handler mHandler;

    private final Runnable mRecorderRunnable;

    private int mCurrentProgress;

    public VoiceRecorderMvxImpl(LayoutInflater inflater, ViewGroup parent) {
        setRootView(inflater.inflate(R.layout.voice_recorder_view, parent));
        mRecordView = findViewById(R.id.record_view);
        mTimerView = findViewById(R.id.timer_view);
        mRecordView.setOnClickListener(view -> {
            for (Listener listener : getListeners()) {
                listener.onRecordClicked();
            }
        });
        mRecordView.setVisibility(View.VISIBLE);
        Drawable recDrawable = AndroidUtil.getDrawable(R.drawable.ic_record_48dp);
        mRecordView.setLayoutDimensions(recDrawable.getIntrinsicWidth(), recDrawable.getIntrinsicHeight());
        mRecordView.setIconDrawable(recDrawable);
        mRecordView.setButtonBackground(AndroidUtil.getColor(R.color.call_action_button_circle_pressed_bg));
        mHandler = new Handler();
        mRecorderRunnable = this::updateRecordingTimer;
    }

    private void startRecordingTimer() {
        // Stopping first clears any pending tick and resets the count, so a restart never runs two
        // timer chains.
        stopRecordingTimer();
        mHandler.postDelayed(mRecorderRunnable, 200);
    }

    private void stopRecordingTimer() {
        mHandler.removeCallbacks(mRecorderRunnable);
        mCurrentProgress = 0;
        // Resets the label to zero, so a finished recording does not leave its last time showing.
        mTimerView.setText(DateTimeFormatter.formatDuration(AndroidUtil.getContext(), mCurrentProgress));
    }

    private void updateRecordingTimer() {
        // Elapsed milliseconds build up in steps of 200, and whole seconds are shown by integer
        // division. For example, after 7 ticks, 1400 / 1000 shows 1 second.
        mCurrentProgress += 200;
        mTimerView.setText(DateTimeFormatter.formatDuration(AndroidUtil.getContext(),
                ((long)(mCurrentProgress) / 1000)));
        // Each tick schedules the next one, and the chain ends only through removeCallbacks in
        // stopRecordingTimer.
        mHandler.postDelayed(mRecorderRunnable, 200);
    }

    @Override
    public void showRecording(boolean isRecording) {
        if (isRecording) {
            mTimerView.setVisibility(View.VISIBLE);
            mRecordView.playBackgroundAnimation(AndroidUtil.getColor(R.color.record_color));
            startRecordingTimer();
        } else {
            mTimerView.setVisibility(View.GONE);
            mRecordView.stopBackgroundAnimation();
            stopRecordingTimer();
        }
    }
}
