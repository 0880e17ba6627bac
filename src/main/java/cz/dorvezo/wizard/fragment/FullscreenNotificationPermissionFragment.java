/*
 * Wizard step that sends the user to the system setting that lets this app show full-screen
 * intents, which applies only from API 34. It appears only when the notification permission is
 * already granted, no return from the settings page has been seen yet, and NotificationManager
 * says full-screen intents are not allowed. The grant button opens the settings page for this
 * package through a launcher registered in onCreate, whose callback only sets the flag that hides
 * the step. The continue button asks the listener for a clarification dialog.
 */
package cz.dorvezo.wizard.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;

public class FullscreenNotificationPermissionFragment extends WizardFragment {
    /**
     * Becomes true on any return from the settings page, granted or not, and is never cleared.
     */
    private boolean mGotIntentResult;
    ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        result -> mGotIntentResult = true);
    }

    public FullscreenNotificationPermissionFragment() {
        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.fullscreen_notification_permission);
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_fullscreen_notification_description));
        bundle.putInt("image", R.drawable.form_permissions_fullscreen_notifications);

        setArguments(bundle);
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
        getListener().showClarificationDialog(this, context.getString(R.string.fullscreen_notification_permission), false);
        return false;
    }


    @Override
    public boolean shouldBeShown(Context context) {
        if (Build.VERSION.SDK_INT < 34)
            return false;

        // While notifications are not granted this step stays hidden, so it depends on the
        // notification permission step.
        if(!Permissions.NOTIFICATION.isGranted(context))
            return false;

        if (mGotIntentResult)
            return false;
        NotificationManager notificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
        // ContextCompat.getSystemService can return null, and that case is treated as nothing to
        // ask for.
        if (notificationManager == null)
            return false;
        return !notificationManager.canUseFullScreenIntent();
    }

    @Override
    public boolean onAgree(Context context) {
        // canUseFullScreenIntent and the settings action both exist only from API 34, so on older
        // systems the button does nothing.
        if(Build.VERSION.SDK_INT < 34)
            return false;

        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + context.getPackageName()));
        mActivityResultLauncher.launch(intent);
        return false;
    }

    @Override
    public String getHiveID() {
        return "fullscreen_notification_permission";
    }
}
