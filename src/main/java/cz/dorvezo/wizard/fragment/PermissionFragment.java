/*
 * The base for wizard steps that request one Permission. A step is shown while any of that
 * permission's strings declared in the manifest is not granted. Agree launches the system request
 * through the launcher registered in onCreate. The result either finishes the flow or asks the
 * listener for a clarification dialog. Cancel always shows that dialog with forceToSettings false
 * and never leaves the step directly.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.List;
import java.util.Map;

public abstract class PermissionFragment extends WizardFragment {

    private final Permission mPermission;
    private final String mPermissionName;

    private ActivityResultLauncher<String[]> mPermissionRequestLauncher;

    public PermissionFragment(Permission permission, String name) {
        mPermission = permission;
        mPermissionName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsGrantResult);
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
        getListener().showClarificationDialog(this, mPermissionName, false);
        return false;
    }

    @Override
    public boolean shouldBeShown(Context context) {
        return !permissionGranted(context);
    }

    /**
     * Permission strings missing from the manifest are skipped. So if none of them is declared,
     * the method returns true and the step is hidden.
     */
    private boolean permissionGranted(Context context) {
        List<String> permissions = Permission.getManifestPermissions(context);

        for (String requiredPermission : mPermission.getPermissionStrings()) {
            if (permissions.contains(requiredPermission)) {
                if (ContextCompat.checkSelfPermission(context, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean onAgree(Context context) {
        // If everything is already granted, the step completes at once without a system prompt.
        if (permissionGranted(context)) {
            return true;
        }

        mPermissionRequestLauncher.launch(mPermission.getPermissionStrings());
        return false;
    }

    protected void onPermissionsGrantResult(Map<String, Boolean> result) {
        if (!mPermission.isGranted(requireContext())) {
            // This is true if the system would still show a rationale for any requested
            // permission. When none qualifies, including an empty result, forceToSettings becomes
            // true.
            boolean shouldShowDialog = result.keySet().stream().anyMatch(this::shouldShowRequestPermissionRationale);
            getListener().showClarificationDialog(this, mPermissionName, !shouldShowDialog);
        } else {
            getListener().onFragmentFlowFinished(this);
        }
    }

    public Permission getPermission() {
        return mPermission;
    }

    public String getPermissionName() {
        return mPermissionName;
    }
}
