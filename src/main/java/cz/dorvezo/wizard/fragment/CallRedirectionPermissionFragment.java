/*
 * Wizard step that asks the system to give this app the call redirection role, which RoleManager
 * offers from Android 10 (API Q). The step is shown whenever the role exists on the device,
 * whether or not it is already held. Pressing grant returns true at once if the role is held.
 * Otherwise it launches the system role request, and when that activity returns the listener is
 * told this fragment's flow has finished, whatever the user picked.
 */
package cz.dorvezo.wizard.fragment;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;

public class CallRedirectionPermissionFragment extends WizardFragment {

    private ActivityResultLauncher<Intent> mManageRoleLauncher;

    public CallRedirectionPermissionFragment() {
        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.call_redirection);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_microphone_description));
        bundle.putInt("image", R.drawable.form_call_redirection);

        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback ignores the result code, so a refusal also ends this step's flow. The
        // launcher is registered in onCreate so it exists before onAgree can use it.
        mManageRoleLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> getListener().onFragmentFlowFinished(CallRedirectionPermissionFragment.this));
    }

    @Override
    public boolean shouldBeShown(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return shouldDisplayRequestRoleDialog(context);
        return false;
    }

    @Override
    public boolean onAgree(Context context) {
        // This is the only path in onAgree that returns true, and it launches nothing.
        if (isRoleAlreadyGranted(context))
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            // If the role is unavailable, nothing is launched, onAgree returns false and no
            // listener call is made.
            if (roleManager.isRoleAvailable(RoleManager.ROLE_CALL_REDIRECTION)) {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_REDIRECTION);
                mManageRoleLauncher.launch(intent);
            }
        }
        return false;
    }


    private boolean isRoleAlreadyGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager.isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION);
        }
        return false;
    }

    /**
     * Checks only that the role exists on the device, not whether it is already held.
     */
    private boolean shouldDisplayRequestRoleDialog(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            return roleManager.isRoleAvailable(RoleManager.ROLE_CALL_REDIRECTION);
        }
        return false;
    }

    @Override
    public String getHiveID() {
        return "callRedirectionPermission";
    }
}
