package cz.dorvezo.softphone.call;

/**
 * The set of controls available for one call or call group, built by {@link CallFunctionsFactory}.
 * A new instance offers nothing: every flag is false, the keypad is GONE and there is no
 * conference mode.
 */
public class CallFunctions {
    /**
     * How the keypad control is shown.
     */
    public enum ControlState {
        ENABLED,
        DISABLED,
        GONE,
    }

    /**
     * Which conference controls are offered.
     */
    public enum ConferenceMode {
        NONE,
        ADD,
        JOIN,
        CONFERENCE,
    }

    public boolean main;
    public boolean mute;
    public boolean speaker;
    public boolean volume;
    public boolean hangup;
    public boolean hold;
    public boolean transfer;
    public boolean attTransfer;
    public boolean performAttTransfer;
    public boolean video;
    public boolean fullScreenVideo;
    public boolean record;
    public boolean crm;
    public boolean ignore;
    public boolean answer;
    public boolean answer_video;
    public boolean reject;
    public boolean forward;
    public boolean close;
    public boolean retry;
    public boolean switchButton;
    public ConferenceMode conferenceMode = ConferenceMode.NONE;
    public ControlState keypad = ControlState.GONE;
}
