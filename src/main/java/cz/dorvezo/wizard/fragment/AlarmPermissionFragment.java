/*
 * Wizard step that asks the user to allow exact alarms. It appears only on API 31 or later, only
 * when some account or the incoming-calls mode is set to keep the device awake, and only while the
 * system says exact alarms cannot be scheduled. The grant button opens the system exact-alarm
 * settings page for this package through a launcher registered in onCreate. Any return from that
 * page sets a flag that hides the step. The continue button asks the listener for a clarification
 * dialog.
 */
package cz.dorvezo.wizard.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.util.AccountUtil;

public class AlarmPermissionFragment extends WizardFragment {
    /**
     * Set by the result callback whatever the user chose in settings, and never reset, so after
     * one visit this step stays hidden for the life of this instance.
     */
    private boolean mGotIntentResult;
    ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to run during creation, before the fragment starts, so the
        // launcher exists by the time onAgree launches it.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> mGotIntentResult = true);
    }

    public AlarmPermissionFragment() {
        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.wizard_alarm_title);
        // Title and image are stored as resource ids, but the text is resolved to a string here,
        // at construction time.
        bundle.putString("text", AndroidUtil.getResources().getString(R.string.form_permissions_alarm_description));
        bundle.putInt("image", R.drawable.form_permissions_alarm);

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
        getListener().showClarificationDialog(this, context.getString(R.string.wizard_alarm_title), false);
        return false;
    }


    @Override
    public boolean shouldBeShown(Context context) {
        // canScheduleExactAlarms only exists from API 31, so older systems never see this step.
        if(Build.VERSION.SDK_INT < 31)
            return false;

        // Exact alarms matter only when something keeps the device awake. With no keep-awake
        // account and an incoming-calls mode other than "keepAwake", the step is skipped.
        if (!AccountUtil.isAnyAccountKeepAwake() && !"keepAwake".equals(
                GuiPreferences.instance().incomingCallsMode.get()))
            return false;

        if (mGotIntentResult)
            return false;
        AlarmManager alarmManager = (AlarmManager) AndroidUtil.getSystemService(Context.ALARM_SERVICE);
        return !alarmManager.canScheduleExactAlarms();
    }

    @Override
    public boolean onAgree(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
        mActivityResultLauncher.launch(intent);
        return false;
    }

    @Override
    public String getHiveID() {
        return "alarm_permission";
    }
}
