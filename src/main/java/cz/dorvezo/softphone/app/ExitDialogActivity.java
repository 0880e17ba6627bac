/*
 * Shows one exit confirmation dialog as soon as the screen is created. The confirm button asks the
 * Necromancer service from Embryo to shut the application down. Closing the dialog in any way
 * finishes this screen without a result.
 */
package cz.dorvezo.softphone.app;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.ExitDialog;
import cz.dorvezo.reset.Necromancer;
import cz.dorvezo.startup.Embryo;

import javax.inject.Inject;

/**
 * Asks whether to exit the application, e.g. from the exit action of the status notification.
 * Confirming shuts the application down; anything else just closes this screen.
 */
public class ExitDialogActivity extends GuiAbstractScreen<ExitDialog> {

    private AlertDialog mDialog;

    @Inject
    public ExitDialogActivity() {
        super();
    }

    @Override
    protected void onCreate(ExitDialog route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        // AlertDialog buttons dismiss the dialog after their click handler runs, so the dismiss
        // listener finishes the screen after either button as well as after back or an outside
        // tap.
        mDialog = new AlertDialog.Builder(this)
                .setMessage(cz.dorvezo.gui.R.string.exit)
                .setPositiveButton(cz.dorvezo.gui.R.string.exit, (dialog, which) ->
                        Embryo.getService(Necromancer.class).shutdownApplication())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> finishWithoutResult())
                .create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first so that dismissing here, while the screen is already being
        // destroyed, does not call finishWithoutResult again. Dismissing keeps the dialog window
        // from outliving the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }
}
