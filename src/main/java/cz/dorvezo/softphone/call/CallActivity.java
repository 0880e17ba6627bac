package cz.dorvezo.softphone.call;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.Call;
import cz.dorvezo.android.routes.Home;
import cz.dorvezo.android.routing.NavigationOptions;
import cz.dorvezo.app.Tab;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.call.AndroidCallRepository;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.fragment.CallFragment;
import cz.dorvezo.softphone.call.fragment.VideoCallFragment;

import javax.inject.Inject;

/**
 * Screen shown during calls. It hosts the {@link CallFragment} and carries out the actions the
 * route names, e.g. answering a ringing call from a notification. It is the action listener of
 * both call fragments: it owns their dialogs, switches between the call screen and the full
 * screen video, and leaves to the main screen. The screen itself is closed by GuiCallHandler once
 * no call remains.
 */
public class CallActivity extends GuiAbstractScreen<Call>
        implements CallFragment.CallActionListener, VideoCallFragment.CallActionListener {

    private final AndroidCallRepository mCallRepository;
    private CallDialogManager mDialogManager;
    private int mContainerId;

    @Inject
    public CallActivity(AndroidCallRepository callRepository) {
        mCallRepository = callRepository;
    }

    @Override
    protected void onCreate(Call route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        showWhenLocked();

        mDialogManager = new CallDialogManager(this, getSupportFragmentManager());

        FrameLayout container = new FrameLayout(this);
        // A fixed id, so the fragments restored with a re-created screen find their container.
        container.setId(R.id.call_activity_container);
        mContainerId = container.getId();
        setContentView(container);

        // Restored fragments lose their listener, so it is set on whichever one is shown.
        final Fragment current = getSupportFragmentManager().findFragmentById(mContainerId);
        if (current instanceof CallFragment) {
            ((CallFragment) current).setCallActionListener(this);
        } else if (current instanceof VideoCallFragment) {
            ((VideoCallFragment) current).setCallActionListener(this);
        } else {
            showCallFragment();
        }

        // Actions are carried out once, not again when the screen is re-created.
        if (savedInstanceState == null) {
            performActions(route.getInfo());
        }
    }

    private void performActions(Call.Info info) {
        for (Call.CallAction action : info.getActions()) {
            if (action instanceof Call.CallAction.Answer) {
                answer((Call.CallAction.Answer) action);
            } else if (action instanceof Call.CallAction.SwitchToFullVideo) {
                onFullScreenClicked();
            }
        }
    }

    private void answer(Call.CallAction.Answer answer) {
        if (answer.getCallEventId() == null) {
            return;
        }
        Event event = Instance.Events.load(answer.getCallEventId());
        if (!(event instanceof CallEvent)) {
            return;
        }
        GuiCallHandler callHandler = getService(GuiCallHandler.class);
        switch (answer.getMediaType()) {
            case PhoneCall:
                callHandler.answerCallFromGui((CallEvent) event, cz.dorvezo.libsoftphone.data.Call.DesiredMedia.voiceOnly());
                break;
            case VideoCall:
                callHandler.answerCallFromGui((CallEvent) event, cz.dorvezo.libsoftphone.data.Call.AnswerIntent.VideoBothWays);
                break;
            default:
                callHandler.answerCallFromGui((CallEvent) event, cz.dorvezo.libsoftphone.data.Call.AnswerIntent.Auto);
                break;
        }
    }

    private void showCallFragment() {
        final CallFragment fragment = new CallFragment();
        fragment.setCallActionListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, fragment, CallFragment.TAG)
                .commitNow();
    }

    private boolean isShowingVideo() {
        return getSupportFragmentManager().findFragmentById(mContainerId) instanceof VideoCallFragment;
    }

    @Override
    public void callEndedByUserAction(ControlledCallInfo callEventData) {
        // Dialogs about the ended call go with it; then the user may be asked to rate the call.
        mDialogManager.dismissAll();
        getService(GuiCallHandler.class).showRateCallQualityFlow(this, callEventData.requireControlledCall());
    }

    @Override
    public CallDialogManager getDialogManager() {
        return mDialogManager;
    }

    @Override
    public void onFullScreenClicked() {
        if (isShowingVideo()) {
            return;
        }
        final VideoCallFragment fragment = new VideoCallFragment();
        fragment.setCallActionListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, fragment, VideoCallFragment.TAG)
                .commitNow();
    }

    @Override
    public void onHomeClicked(@Nullable Tab tab) {
        final Home home = tab != null ? Home.Factory.showTab(tab.tag) : new Home();
        getAppNavigator().navigateTo(home, new NavigationOptions.Builder().build());
    }

    /**
     * Back leaves the full screen video for the call screen, and the call screen for the main
     * screen; the call goes on.
     */
    @Override
    public void onBackClicked() {
        if (isShowingVideo()) {
            showCallFragment();
        } else {
            onHomeClicked(null);
        }
    }
}
