/*
 * Shows live details about the call that GuiCallHandler currently controls: state, account,
 * diversion, codecs, network interface, jitter, packet loss, round-trip time and a signal-strength
 * icon. refresh fills every row and then posts itself again one second later on AndroidUtil's
 * handler. This forms a polling loop that stops when there is no controlled call event, or when
 * onDismiss or onDestroy removes the pending runnable. The dialog also closes itself when a call
 * reaches any of the ending states listed in onCallStateChanged.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Util;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.InstanceExt;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CodecInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.widget.CallInfoItem;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.LocaleUtil;
import cz.dorvezo.util.Types;

public class CallInfoDialog extends BaseDialogFragment implements Listeners.OnCallStateChanged {

    private CallInfoItem mSignalStrengthView;
    private CallInfoItem mCallStateView;
    private CallInfoItem mNetworkView;
    private CallInfoItem mCodecView;
    private CallInfoItem mJitterView;
    private CallInfoItem mPacketLossView;
    private CallInfoItem mRoundTripTimeView;
    private CallInfoItem mAccountView;
    private CallInfoItem mCalledLabelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the container argument is not used.
        final View callInfoScreen = LayoutInflater.from(getContext()).inflate(R.layout.call_info_screen, null);

        mSignalStrengthView = callInfoScreen.findViewById(R.id.signal_strength);
        mCallStateView = callInfoScreen.findViewById(R.id.call_state);
        mNetworkView = callInfoScreen.findViewById(R.id.network);
        mCodecView = callInfoScreen.findViewById(R.id.codecs);
        mAccountView = callInfoScreen.findViewById(R.id.account);
        mCalledLabelView = callInfoScreen.findViewById(R.id.called_label);
        mJitterView = callInfoScreen.findViewById(R.id.jitter);
        mPacketLossView = callInfoScreen.findViewById(R.id.packet_loss);
        mRoundTripTimeView = callInfoScreen.findViewById(R.id.round_trip_time);

        // The first refresh also starts the one-second loop.
        refresh();

        return callInfoScreen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the pending refresh so the loop cannot keep updating a closed dialog.
        AndroidUtil.handler.removeCallbacks(mRefereshRunnable);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Cleared again here so no refresh stays queued once the fragment is destroyed.
        AndroidUtil.handler.removeCallbacks(mRefereshRunnable);
        super.onDestroy();
    }

    @Override
    public void onCallStateChanged(CallEvent callEvent, Call.State newState) {
        // Only these ending states close the dialog, and every other state is ignored. callEvent
        // is not compared with the call being shown.
        switch (newState) {
            case Busy:
            case Terminated:
            case IncomingMissed:
            case IncomingRejected:
            case Error:
            case Unauthorized:
            case IncomingForwarded:
            case IncomingAnsweredElsewhere: {
                dismiss();
                break;
            }
        }
    }

    public void refresh() {
        final GuiCallHandler callHandler = Embryo.getService(GuiCallHandler.class);
        CallEvent call = callHandler.getControlledCall().getCallEvent();
        // With no controlled call event, nothing is updated and nothing is rescheduled, which ends
        // the loop.
        if (call == null) return;

        setCallState(call);

        mAccountView.setInfoText(call.getAccountName());

        final String divertedFrom = call.getAttribute("Diversion");

        // The diverting party is shown only when the call carries a Diversion attribute and the
        // account has diversion display enabled; otherwise the row is hidden.
        if (!TextUtils.isEmpty(divertedFrom) && AccountUtil.isAccountLevelDiversionHeaderEnabled(call.getAccountId())) {
            mCalledLabelView.setVisibility(View.VISIBLE);
            mCalledLabelView.setInfoText(divertedFrom);
        } else {
            mCalledLabelView.setVisibility(View.GONE);
        }

        final Call.Statistics statistics = Instance.Calls.getStatistics(call);

        setCodec(call);
        // The signal bars are derived from packet loss and jitter, not from a radio measurement.
        setBars(signalBarsFromPacketLoss(statistics.jitterBufferPacketLossPercentage, statistics.meteredNetworkJitter));

        final String intfName = Types.getString(call.transients.get("netInterfaceName"));
        // An empty or missing interface name shows the N/A text, with a separate N/A string for
        // the content description.
        mNetworkView.setInfoText(!TextUtils.isEmpty(intfName) ? intfName : getString(R.string.lbl_na));
        mNetworkView.setInfoContentDescription(TextUtils.isEmpty(intfName) ? getString(R.string.lbl_na_cd) : intfName);

        // Jitter arrives in microseconds and is cut to whole milliseconds, e.g. 23500 becomes 23
        // ms.
        mJitterView.setInfoText(String.format(LocaleUtil.getDefaultFormatLocale(), "%d ms", statistics.meteredNetworkJitter / 1000));
        mPacketLossView.setInfoText(Util.formatPercentage(statistics.jitterBufferPacketLossPercentage, 0));

        // A negative average means no measurement and shows N/A.
        mRoundTripTimeView.setInfoText(statistics.avgRoundTripTimeInMilliseconds >= 0 ? String.format(LocaleUtil.getDefaultFormatLocale(),"%1d ms", statistics.avgRoundTripTimeInMilliseconds) : getString(R.string.lbl_na));
        mRoundTripTimeView.setInfoContentDescription(statistics.avgRoundTripTimeInMilliseconds >= 0 ? String.format(LocaleUtil.getDefaultFormatLocale(),"%1d ms", statistics.avgRoundTripTimeInMilliseconds) : getString(R.string.lbl_na_cd));

        // Reposts the same runnable object so removeCallbacks can find and cancel it.
        AndroidUtil.handler.postDelayed(mRefereshRunnable, 1000L);
    }

    private void setCallState(CallEvent callEvent) {
        final String callState = InstanceExt.Calls.formatHoldStates(
                callEvent, () -> getString(R.string.on_hold), () -> getString(R.string.placed_on_hold),
                () -> getString(R.string.on_hold), () -> Instance.Calls.getState(callEvent).toString(), "");
        mCallStateView.setInfoText(callState);
    }

    /**
     * The codec text comes from the codecs transient, whose audio and video entries each hold an
     * out payload number. getCodec maps each number to a short name. When both are found the text
     * is the audio name, a slash, then the video name; when one is found it is that name alone;
     * when none is found it is N/A.
     */
    private void setCodec(@NonNull CallEvent callEvent) {
        String audioCodec= null;
        String videoCodec= null;

        final Json codecs = callEvent.transients.get("codecs");

        if (codecs != null) {
            final Json audioJson = codecs.asDict().get("audio");
            if (audioJson != null) {
                audioCodec = getCodec(audioJson, Instance.System.getAudioCodecs());
            }

            final Json videoJson = codecs.asDict().get("video");
            if (videoJson != null) {
                videoCodec = getCodec(videoJson, Instance.System.getVideoCodecs());
            }
        }

        final String combinedCodecText;

        if (audioCodec == null && videoCodec == null) {
            mCodecView.setInfoText(getString(R.string.lbl_na));
            mCodecView.setInfoContentDescription(getString(R.string.lbl_na_cd));
            return;
        } else if (videoCodec == null) {
            combinedCodecText = audioCodec;
        } else if (audioCodec == null) {
            combinedCodecText = videoCodec;
        } else {
            combinedCodecText = String.format("%s/%s", audioCodec, videoCodec);
        }

        mCodecView.setInfoText(combinedCodecText);
        mCodecView.setInfoContentDescription(combinedCodecText);
    }

    /**
     * Returns the short name of the first codec whose payload number equals the out value. It
     * returns null when none matches, including when out is absent.
     */
    private String getCodec(Json json, CodecInfo[] codecs) {
        final String outPayload = Types.getString(json.asDict().get("out"));

        for (CodecInfo codec : codecs) {
            if (codec.payloadNumber.equals(outPayload)) {
                return codec.displayNameShort;
            }
        }

        return null;
    }

    /**
     * Scores quality as loss/5 plus jitter-in-ms/66, using integer division, and counts jitter of
     * one second or more as zero. Example: 12% loss and 150000 µs jitter give 2 + 2 = 4, which
     * maps to 3 bars. No loss and no jitter give 5 bars. The result is always between 1 and 5.
     */
    private int signalBarsFromPacketLoss(int packetLossPercentage, long jittermicros) {
        int jittermillis = (int) (jittermicros/1000.0);
        if (jittermillis >= 1000) jittermillis = 0;
        int s = packetLossPercentage / 5 + jittermillis / 66;
        return s < 2 ? 5 : s < 4 ? 4 : s < 5 ? 3 : s < 6 ? 2 : 1;
    }

    public void setBars(int bars) {
        int drawable = R.drawable.signal_0;

        switch (bars) {
            case 0: drawable = R.drawable.signal_0; break;
            case 1: drawable = R.drawable.signal_1; break;
            case 2: drawable = R.drawable.signal_2; break;
            case 3: drawable = R.drawable.signal_3; break;
            case 4: drawable = R.drawable.signal_4; break;
            case 5: drawable = R.drawable.signal_5; break;
        }

        // Values outside 0 to 5 keep the signal_0 icon; the number itself is still passed as text.
        mSignalStrengthView.setInfoDrawable(drawable, String.valueOf(bars));
    }

    /**
     * Bound to this instance once, so posting and removing refer to the same Runnable.
     */
    final Runnable mRefereshRunnable = CallInfoDialog.this::refresh;

}
