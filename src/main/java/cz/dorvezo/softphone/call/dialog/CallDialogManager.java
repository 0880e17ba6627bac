/*
 * Opens the in-call dialogs on one FragmentManager and keeps at most one dialog of each class
 * showing. Each show method first checks isShownDialog, then builds and configures the dialog,
 * then shows it. The show tag is CallDialogManager: plus the class's simple name, and dismissAll
 * later filters on that prefix. The nested enum and interfaces are the callback contracts the
 * dialogs use to report choices back.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;

import java.util.Set;

public class CallDialogManager {

    /**
     * Marks the tags of dialogs shown here, so dismissAll leaves other fragments alone.
     */
    private static final String TAG_PREFIX = "CallDialogManager:";

    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public CallDialogManager(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    public void showAudioRouteSelectionDialog() {
        if (isShownDialog(AudioRouteSelectionDialog.class)) {
            return;
        }

        show(new AudioRouteSelectionDialog());
    }

    /**
     * Returns without action if a PbxDialog is already showing; the new listener is then not
     * applied.
     */
    public void showPbxDialog(final String id, final boolean pbx, final PbxDialogListener pbxDialogListener) {
        if (isShownDialog(PbxDialog.class)) {
            return;
        }

        final boolean isNotProvided = TextUtils.isEmpty(id);
        // The title comes from one of four strings. pbx true with an empty id gives unknown_pbx,
        // and pbx true with id "1234" gives pbx_name. pbx false with an empty id gives
        // unknown_party, and otherwise it is party_name. A null id counts as empty.
        final String title = mContext.getString(pbx ? isNotProvided? R.string.unknown_pbx : R.string.pbx_name : isNotProvided? R.string.unknown_party : R.string.party_name);

        PbxDialog pbxDialog = new PbxDialog();

        pbxDialog.setPbxDialogListener(pbxDialogListener);

        pbxDialog.setId(id).
                setTitle(title).
                setPositiveButton(R.string.confirm).
                setNegativeButton(android.R.string.cancel);

        show(pbxDialog);
    }

    public void showDtmfConfirmationDialog(final String digits, final DtmfConfirmationDialogListener listener) {
        if (isShownDialog(DtmfConfirmationDialog.class)) {
            return;
        }

        DtmfConfirmationDialog dtmfConfirmationDialog = new DtmfConfirmationDialog();

        dtmfConfirmationDialog.setDtmfConfirmationDialogListener(listener);
        // The digits fill the placeholder of the confirmation question.
        dtmfConfirmationDialog.setTitle(mContext.getString(R.string.do_you_want_to_dial_1, digits)).setPositiveButton(R.string.lbl_dial).setNegativeButton(cz.dorvezo.gui.R.string.dismiss);

        show(dtmfConfirmationDialog);
    }

    public void showCallTransferDialog() {
        // Checks for any CallAlertDialog, so another alert of that class showing also blocks this
        // one.
        if (isShownDialog(CallAlertDialog.class)) {
            return;
        }

        show(new CallAlertDialog().setTitle(mContext.getString(R.string.no_suitable_calls)).setMessage(R.string.att_transfer_group_call).setPositiveButton(android.R.string.ok));
    }

    public void showCallInfoDialog() {
        if (isShownDialog(CallInfoDialog.class)) {
            return;
        }

        show(new CallInfoDialog());
    }

    public void showCallListDialog(final CallEvent callEvent, final PickType option, final CallListItemClickListener listener) {
        if (isShownDialog(CallListDialog.class)) {
            return;
        }

        CallListDialog callListDialog = new CallListDialog();

        callListDialog.init(callEvent, option, listener);

        show(callListDialog);
    }

    public void showCameraSelectionDialog(final Set<CameraInfo.Position> cameras, final CameraDialogListener listener) {
        if (isShownDialog(CameraSelectionDialog.class)) {
            return;
        }

        CameraSelectionDialog cameraSelectionDialog = new CameraSelectionDialog();

        cameraSelectionDialog.init(cameras, listener);

        show(cameraSelectionDialog);
    }

    public boolean isShownDialog(Class<? extends DialogFragment> dialogClass) {
        // Looks only at this manager's own fragments, and isInstance also matches subclasses of
        // the given class.
        return mFragmentManager.getFragments().stream().anyMatch(dialogClass::isInstance);
    }

    private void show(final DialogFragment dialogFragment) {
        // Tag example: an AudioRouteSelectionDialog is shown as
        // CallDialogManager:AudioRouteSelectionDialog.
        dialogFragment.show(mFragmentManager, TAG_PREFIX + dialogFragment.getClass().getSimpleName());
    }

    public void dismissAll() {
        // Only DialogFragments with the prefixed tag are touched. Dismissal allows state loss, so
        // it still goes through after the host has saved its state.
        mFragmentManager.getFragments().stream()
                .filter(fragment -> fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX))
                .filter(DialogFragment.class::isInstance)
                .map(DialogFragment.class::cast)
                .forEach(DialogFragment::dismissAllowingStateLoss);

        // Runs the queued dismiss transactions now, so the fragments are removed before this
        // method returns rather than later.
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Passed to CallListDialog.init together with the listener, whose callback also carries a
     * PickType.
     */
    public enum PickType {
        None,
        Conference,
        AttendedTransfer,
        Switch,
        AnotherCall,
        AnotherCallConference
    }

    public interface CallListItemClickListener {
        void onCallListItemClick(final PickType pickType, final CallEvent callEvent, final String callId);
    }

    public interface DtmfConfirmationDialogListener {
        void executeDtmf(boolean execute);
    }

    public interface PbxDialogListener {
        /**
         * Receives a SAS string together with its verified flag.
         */
        void onSaSVerified(final String sas, final boolean verifiedStatus);
    }

    public interface CameraDialogListener {
        void onCameraSwitchClicked(final CameraInfo.Position physicalCameraType);
    }
}
