package cz.dorvezo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.startup.Embryo;

/**
 * Opens the battery optimization settings, which need to be partially done manually by the user,
 * and decides when the battery optimization dialog should be shown.
 */
@SuppressWarnings("ALL")
public class BatteryOptimizationUtil extends cz.dorvezo.libsoftphone.internal.BatteryOptimizationUtil {
    /**
     * The counter starts at this value when the preference has never been written.
     */
    private static final int DEFAULT_COUNTER_VALUE = 3;
    public static final String BATTERY_OPTIMIZATION_COUNTER_PREF_KEY = "BATTERY_OPTIMIZATION_COUNTER_PREF_KEY";
    public static final String BATTERY_OPTIMIZATION_PREF_NAME = "BATTERY_OPTIMIZATION_PREF_NAME";

    public static void launchIgnoreFlow(Context context) {
        Intent intent = getIgnoreIntent();

        // An intent without an action cannot be launched, so the flow quietly does nothing.
        if (intent.getAction() == null) return;
        // For the general settings screen the user must find the app manually, so a toast names it
        // first.
        if (intent.getAction().equals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) {
            String appName = ApplicationUtil.getApplicationName();
            ToastUtil.longToast(
                    AndroidUtil.getResources().getString(R.string.wizard_battery_optimization_guide, appName));
        }

        context.startActivity(intent);
    }

    public static void launchResetFlow(Context context) {
        Intent intent = getManageIntent();
        // Skips launching when no activity can handle the intent, which would otherwise throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


    public static boolean shouldShowBatteryOptimizationsDialog() {
        // The dialog requires both the wizard step to be configured and keepAwake mode to be in
        // use.
        boolean optimizationsIgnoreStepEnabled = Instance.preferences.initialWizardSteps.get().contains("IgnoreBatteryOptimization");

        // do we have to use battery optimization?
        // keepAwake mode must be set or set for any account
        boolean needBatteryOptimizationIgnore = "keepAwake".equals(GuiPreferences.instance().incomingCallsMode.get()) ||
                AccountUtil.isAnyAccountKeepAwake();

        return optimizationsIgnoreStepEnabled && needBatteryOptimizationIgnore;
    }

    public static boolean isBatteryOptimizationsEnabled(){
        Context context = Embryo.getApplicationCtx();
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        Intent intent = getIgnoreIntent();

        // Counts as enabled only if the app is still optimized and the settings screen can be
        // opened.
        return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())
                && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /*
        A counter is used, in order to prevent the battery optimization dialog to appear on every app launch.
        This way, it will only be displayed after a certain number of times.
     */
    public static boolean shouldShowDialogOnHomeScreen(){
        boolean showDialog = false;

        // Example starting from 3: qualifying calls see 3, 2 and 1 and return false. The call that
        // sees 0 returns true and leaves -1. After that the check fails until initCounter() runs
        // again.
        if (shouldShowBatteryOptimizationsDialog()
                && getCounter() >= 0
                && isBatteryOptimizationsEnabled()){
            if (getCounter() == 0){
                showDialog = true;
            }
            // Decremented even when not shown, so each qualifying launch moves the counter toward
            // zero.
            decrementCounter();
        }

        return showDialog;
    }

    public static void initCounter(){
        setCounter(DEFAULT_COUNTER_VALUE);
    }

    private static void setCounter(int counter){
        getBatteryOptimizationPref()
                .edit()
                .putInt(BATTERY_OPTIMIZATION_COUNTER_PREF_KEY, counter)
                .apply();
    }

    private static void decrementCounter(){
        setCounter(getCounter() - 1);
    }

    private static int getCounter(){
        return getBatteryOptimizationPref().getInt(BATTERY_OPTIMIZATION_COUNTER_PREF_KEY, DEFAULT_COUNTER_VALUE);
    }

    private static SharedPreferences getBatteryOptimizationPref(){
        return AndroidUtil.getContext()
                .getSharedPreferences(BATTERY_OPTIMIZATION_PREF_NAME, Context.MODE_PRIVATE);
    }
}
