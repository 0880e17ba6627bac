package cz.dorvezo.softphone.call;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.Call;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.call.AndroidCallRepository;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.softphone.call.fragment.CallFragment;

import javax.inject.Inject;

/**
 * Screen shown during calls. It hosts the {@link CallFragment} and carries out the actions the
 * route names, e.g. answering a ringing call from a notification.
 */
public class CallActivity extends GuiAbstractScreen<Call> {

    private final AndroidCallRepository mCallRepository;

    @Inject
    public CallActivity(AndroidCallRepository callRepository) {
        mCallRepository = callRepository;
    }

    @Override
    protected void onCreate(Call route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        showWhenLocked();

        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        if (getSupportFragmentManager().findFragmentByTag(CallFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new CallFragment(), CallFragment.TAG)
                    .commitNow();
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
}
