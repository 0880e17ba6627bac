/*
 * A wizard step that appears only when the device's OEM matches the single value listed in the
 * constructor and OEMProvider reports DeviceModifications.System. Pressing agree opens an
 * AlertDialog instead of moving on. The dialog's positive button opens this app's system details
 * screen through mSettingsLauncher. On return, if the step is still selected, the dialog reopens
 * with its negative button relabelled to continue. That negative button reports the flow finished
 * to the listener, and deselecting or destroying the step dismisses the dialog held in mDialog.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.oem.DeviceModifications;
import cz.dorvezo.libsoftphone.internal.oem.OEM;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.ViewUtil;

import java.util.stream.Stream;

public class OEMFragment extends WizardFragment {
    private static final Log LOG = new Log(OEMFragment.class);

    private final OEM mOem;

    private AlertDialog mDialog;

    private ActivityResultLauncher<Intent> mSettingsLauncher;

    private boolean mGotActivityResult = false;

    public OEMFragment() {
        // The OEM is resolved once, at construction. It is null on any other device, and then
        // shouldBeShown is false and every dialog getter returns null.
        mOem = Stream.of(OEM.XIAOMI)
                .filter(oem -> oem.equals(OEMProvider.get().getOem()))
                .findFirst()
                .orElse(null);

        // WizardFragment.onCreateView reads these arguments to fill in the title, text and image.
        final Bundle arguments = new Bundle();
        arguments.putInt(WizardFragment.KEY_TITLE, R.string.wizard_oem_title);
        arguments.putString(WizardFragment.KEY_TEXT, AndroidUtil.getResources().getString(R.string.wizard_oem_desc));
        arguments.putInt(WizardFragment.KEY_IMAGE, R.drawable.ic_android_black_24dp);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because registration must happen before the
        // fragment starts. The result's contents are ignored: only the return from settings
        // matters. The dialog is not reopened if the user has already moved to another step.
        mSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (isSelected()) {
                mGotActivityResult = true;
                showDialog(requireContext());
            }
        });
    }

    @Override
    public boolean shouldBeShown(Context context) {
        return mOem != null && OEMProvider.get().getDeviceModifications() == DeviceModifications.System;
    }

    @Override
    public boolean onAgree(Context context) {
        showDialog(context);
        // Returns false, as PermissionFragment does while a request is pending. The step is
        // completed later by onFragmentFlowFinished from the dialog's negative button.
        return false;
    }

    private void showDialog(final Context context) {
        // This removes any earlier dialog, so reopening it after settings does not stack a second
        // one.
        dismissDialog();

        // The first showing offers skip. After a return from settings, mGotActivityResult is true
        // and the same button reads continue.
        final int negativeLabel = mGotActivityResult ? R.string.continue_lbl : R.string.wizard_skip;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getOEMDialogTitle())
                .setMessage(getOEMDialogMessage())
                .setNegativeButton(negativeLabel, (dialog, which) -> {
                    getListener().onFragmentFlowFinished(this);
                    dialog.dismiss();
                })
                .setPositiveButton(getOEMDialogPositiveButtonText(), (dialog, which) -> onOEMDialogPositiveButtonClicked());

        // mDialog is assigned before show, so dismissDialog can reach the dialog while it is
        // visible.
        ViewUtil.setDialogShowListener(mDialog = builder.create());
        mDialog.show();
        // The message view exists only after show(). The movement method makes links in the HTML
        // message clickable.
        TextView msgTxt = mDialog.findViewById(android.R.id.message);
        msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        dismissDialog();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the field makes repeated calls, such as onDeselected followed by onDestroy,
        // harmless.
        mDialog = null;
    }

    @Override
    public String getHiveID() {
        return "oem_fragment";
    }

    /**
     * OEM values not covered by the switch fall through to null, like a null mOem.
     */
    private @Nullable String getOEMDialogTitle() {
        if (mOem == null) {
            return null;
        }

        switch (mOem) {
            case XIAOMI:
                return AndroidUtil.getResources().getString(R.string.oem_dialog_title_xiaomi);
        }

        return null;
    }

    private @Nullable CharSequence getOEMDialogMessage() {
        if (mOem == null) {
            return null;
        }

        switch (mOem) {
            case XIAOMI:
                // The application name is substituted into the string resource before the HTML is
                // parsed into styled text.
                return Html.fromHtml(AndroidUtil.getResources()
                        .getString(R.string.oem_dialog_message_xiaomi, ApplicationUtil.getApplicationName()));
        }

        return null;
    }

    private @Nullable String getOEMDialogPositiveButtonText() {
        if (mOem == null) {
            return null;
        }

        switch (mOem) {
            case XIAOMI:
                return AndroidUtil.getResources().getString(R.string.settings);
        }

        return null;
    }

    private void onOEMDialogPositiveButtonClicked() {
        if (mOem == null) {
            return;
        }

        switch (mOem) {
            case XIAOMI: {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // This builds a "package:<this package>" URI, which points the details screen at
                // this app.
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                mSettingsLauncher.launch(intent);
                break;
            }
        }
    }
}
