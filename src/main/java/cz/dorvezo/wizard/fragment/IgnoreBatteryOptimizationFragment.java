/*
 * Wizard step that asks the user to exempt the app from battery optimisation.
 * BatteryOptimizationUtil decides whether the step applies, whether optimisation is still on and
 * which intent to open. The grant button launches that intent, showing a progress dialog for the
 * direct request action or a long toast guide for any other action. If optimisation is still on
 * when the screen returns, a non-cancelable dialog lets the user go back or confirm. Confirming
 * calls initCounter, sets the flag that hides the step and tells the listener this fragment's flow
 * is finished.
 */
package cz.dorvezo.wizard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

public class IgnoreBatteryOptimizationFragment extends WizardFragment {

    /**
     * Set only when the user confirms in the reconfirm dialog. Once true, shouldBeShown returns
     * false for the life of this instance.
     */
    private boolean mGotIntentResult = false;
    private ActivityResultLauncher<Intent> mRequestLauncher;

    public IgnoreBatteryOptimizationFragment() {
        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.wizard_battery_optimization_title);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.wizard_ignore_battery_optimizations, ApplicationUtil.getApplicationName()));
        bundle.putInt("image", R.drawable.form_battery_optimization);

        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onBatteryOptimizationResult());
    }

    @Override
    public String getNextButtonText(Context context) {
        return context.getString(R.string.grant);
    }

    @Override
    public String getCancelButtonText(Context context) {
        return context.getString(R.string.continue_lbl);
    }


    @Override
    public boolean onCancel(Context context) {
        getListener().showClarificationDialog(this,
                context.getString(R.string.wizard_battery_optimization_title), false);
        return false;
    }


    @Override
    public boolean shouldBeShown(Context context) {
        if (!BatteryOptimizationUtil.shouldShowBatteryOptimizationsDialog())
            return false;

        if (mGotIntentResult)
            return false;

        return BatteryOptimizationUtil.isBatteryOptimizationsEnabled();
    }

    private void onBatteryOptimizationResult() {
        // If optimisation is now off, nothing happens here, because shouldBeShown already stops
        // showing the step.
        if (BatteryOptimizationUtil.isBatteryOptimizationsEnabled()) {
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.wizard_ignore_battery_optimizations_reconfirm)
                    .setNegativeButton(R.string.wizard_go_back, null)
                    .setPositiveButton(R.string.wizard_i_understand,
                            (dialogInterface, i) -> {
                                BatteryOptimizationUtil.initCounter();
                                mGotIntentResult = true;
                                if (getListener() != null)
                                    getListener().onFragmentFlowFinished(IgnoreBatteryOptimizationFragment.this);
                            }).setCancelable(false).create();
            ViewUtil.setDialogShowListener(dialog);
            dialog.show();
        }
    }

    @Override
    public boolean onAgree(Context context) {
        Intent intent = getIntent();
        // If no activity can handle the intent, or the intent is null, onAgree returns true and
        // launches nothing.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {

            // Only the direct request action gets the progress dialog. Any other action gets a
            // long toast with the guide text naming the app.
            if (intent.getAction().equals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                // Any earlier dialog is dismissed first, so mDialog never replaces one that is
                // still showing.
                dismissDialog();
                mDialog = new ProgressDialog(context);
                mDialog.setTitle(Util.getFontSpannableString(getString(R.string.loading_next_screen)));
                mDialog.setMessage(Util.getFontSpannableString(getString(R.string.please_wait)));
                mDialog.show();
            } else {
                String appName = ApplicationUtil.getApplicationName(context);
                ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.wizard_battery_optimization_guide, appName));
            }

            mRequestLauncher.launch(intent);
            return false;
        }
        return true;
    }

    @Override
    public String getHiveID() {
        return "battery_optimization";
    }

    private Intent getIntent() {
        return BatteryOptimizationUtil.getIgnoreIntent();
    }

    /**
     * Progress dialog shown while the system screen opens. It is dismissed on pause and on
     * deselection so it does not stay up after the user returns.
     */
    private ProgressDialog mDialog;


    @Override
    public void onDeselected() {
        super.onDeselected();
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    private void dismissDialog() {
        // Does nothing if no dialog exists or it is already hidden, and keeps the reference.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
