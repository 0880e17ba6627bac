package cz.dorvezo.softphone.call.dialog;

import androidx.annotation.Nullable;

/**
 * Asks whether the DTMF digits waiting for the call should be dialed. The listener hears true for
 * the positive button and false when the dialog is dismissed with the negative button or cancelled.
 */
public class DtmfConfirmationDialog extends CallAlertDialog {

    @Nullable
    private CallDialogManager.DtmfConfirmationDialogListener mListener;

    public void setDtmfConfirmationDialogListener(@Nullable CallDialogManager.DtmfConfirmationDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPositiveClick() {
        if (mListener != null) {
            mListener.executeDtmf(true);
        }
    }

    @Override
    protected void onNegativeClick() {
        if (mListener != null) {
            mListener.executeDtmf(false);
        }
    }
}
