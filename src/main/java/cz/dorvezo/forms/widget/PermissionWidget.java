/*
 * Shows a form row that asks the user to grant one or more Android permissions or special
 * settings, and hides itself once they are satisfied unless the definition asks to keep it shown.
 * The constructor reads the permission keys and flags from the JSON definition. createView builds
 * the row and registers an activity-result launcher on the screen. A button click either requests
 * access or opens a settings screen, depending on checkPermission. Every settings launch first
 * registers a one-shot activity lifecycle callback, so that returning to the app re-runs
 * valueChanged; that call refreshes the button label and the visibility.
 */
package cz.dorvezo.forms.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.dnd.DndUtil;
import cz.dorvezo.libsoftphone.internal.XiaomiUtil;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.telecom.GuiPhoneAccountManager;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PermissionWidget extends ButtonWidget {

    /**
     * Pseudo-permission key: satisfied when battery optimizations are reported as disabled for the
     * app.
     */
    public static final String PERMISSION_IGNORE_BATTERY_OPTIMIZATION =
            "permission.ignore_battery_optimization";

    /**
     * Pseudo-permission key: satisfied when the system power-save mode is off.
     */
    public static final String PERMISSION_BATTERY_SAVER =
            "permission.battery_saver";

    /**
     * Pseudo-permission key: checkPermission treats it as satisfied when an autostart-menu intent
     * is available.
     */
    public static final String PERMISSION_XIAOMI_AUTOSTART =
            "permission.xiaomi.autostart";

    /**
     * Pseudo-permission key: satisfied when the phone account that intercepts native calls is
     * enabled.
     */
    public static final String PERMISSION_CALL_PROVIDER_PHONE_ACCOUNT =
            "permission.call_provider_phone_account";

    /**
     * Pseudo-permission key: checked through AlarmManager.canScheduleExactAlarms, and only on
     * Android S and later.
     */
    public static final String PERMISSION_SCHEDULE_EXACT_ALARM =
            "permission.schedule_exact_alarm";
    private static final Log LOG = createLog(PermissionWidget.class);
    /**
     * Permissions whose denial can send the user to the system location settings instead of the
     * app-details screen; see needsLocationSettings.
     */
    private static final List<String> LOCATION_SETTINGS_PERMISSIONS = List.of(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
    );
    private final DndUtil mDndUtil;
    private final GuiPhoneAccountManager mGuiPhoneAccountManager;
    /**
     * Permission strings from the definition, in their configured order. Incremental requests walk
     * this list by index, and the first special key found wins in checkPermission, setupButton and
     * the request methods.
     */
    private final List<String> mPermissions = new ArrayList<>();
    /**
     * Registered just before each settings or permission screen is launched. The next resumed
     * activity of any kind triggers a re-check and removes the callback, so it fires once per
     * launch.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The 500 ms delay gives the system time to apply the change before valueChanged
            // re-reads the state; a fresh Object is passed as the value changer.
            AndroidUtil.handler.postDelayed(() -> valueChanged(new Object()), 500);
            Embryo.getApplicationCtx().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                @NonNull Bundle outState) {
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity,
                                      @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }
    };
    /**
     * Stays null until createView builds the full row. setupButton returns early while it is null.
     */
    private Button mButton;
    /**
     * Result is ignored; the lifecycle callback drives the re-check instead.
     */
    private ActivityResultLauncher<Intent> mRequestLauncher;
    /**
     * Defaults to false, so a granted widget hides itself unless the definition sets the flag.
     */
    private boolean mShowIfGranted;
    /**
     * When true, the permissions are requested one dialog at a time, in list order; otherwise they
     * are requested together in a single request.
     */
    private boolean mRequestIncremental;

    /**
     * Dependencies come from a Hilt entry point because the widget is constructed directly rather
     * than injected.
     */
    public PermissionWidget(Context ctx, @Nullable Json.Dict definition) {
        super(ctx, definition);
        final PermissionWidgetEntryPoint entryPoint =
                EntryPointAccessors.fromApplication(ctx, PermissionWidgetEntryPoint.class);
        mDndUtil = entryPoint.getDndUtil();
        mGuiPhoneAccountManager = entryPoint.getGuiPhoneAccountManager();
        // The permission attribute may be a single string or an array of strings. Any other JSON
        // type is reported through LOG.fail and leaves the list empty.
        if (definition != null && definition.containsKey(Attributes.PERMISSION)) {
            final Json permissionsJson = definition.get(Attributes.PERMISSION);
            if (permissionsJson.isString()) {
                mPermissions.add(Types.getString(definition.get(Attributes.PERMISSION)));
            } else if (permissionsJson.isArray()) {
                final List<String> permissions = new ArrayList<>();
                for (Json permission : permissionsJson.asArray()) {
                    permissions.add(Types.getString(permission));
                }
                mPermissions.addAll(permissions);
            } else {
                LOG.fail("Unsupported permission json %s", permissionsJson);
            }
        }
        mShowIfGranted = definition != null && definition.containsKey(Attributes.SHOW_IF_GRANTED)
                && Types.getBool(definition.get(Attributes.SHOW_IF_GRANTED));
        // Missing definition or missing attribute both yield false.
        mRequestIncremental = definition != null && definition.containsKey(Attributes.REQUEST_INCREMENTAL)
                ? Types.getBool(definition.get(Attributes.REQUEST_INCREMENTAL))
                : false;
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen) {
        // A widget without permissions produces no view at all.
        if (mPermissions.isEmpty()) {
            LOG.error("No permission provided");
            return null;
        }

        final FrameLayout root = new FrameLayout(screen);
        LinearLayout parent = createParentLayout(screen);

        // Already satisfied and not meant to stay visible: return a hidden parent and skip
        // building the button and the launcher.
        if (checkPermission() && !mShowIfGranted) {
            parent.setVisibility(View.GONE);
            return parent;
        }

        parent.setOrientation(LinearLayout.VERTICAL);
        // The row holds the button aligned to the end and the title to its left. The description
        // is added under the row in the vertical parent.
        RelativeLayout row = new RelativeLayout(screen);
        int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        row.setPadding(0, padding, 0, padding);
        row.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
        );

        mButton = ViewUtil.API.createButton(screen, R.attr.settingsPermissionButtonStyle);
        mButton.setId(R.id.permission_widget_button);
        mButton.setText(AndroidUtil.getResources().getString(R.string.grant));
        // The tag lets code holding the button find its widget.
        mButton.setTag(this);
        mButton.setElevation(AndroidUtil.getDimension(R.dimen.permission_button_elevation));
        mButton.setOnClickListener(v -> onButtonClick());
        // Replaces the generic "grant" text set just above with a label suited to the permission
        // kind and current state.
        setupButton();

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        row.addView(mButton, buttonLayoutParams);

        View textContainer = createTitleView(screen);
        if (textContainer != null) {
            RelativeLayout.LayoutParams textContainerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            textContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            textContainerLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
            textContainerLayoutParams.addRule(RelativeLayout.LEFT_OF, mButton.getId());
            row.addView(textContainer, textContainerLayoutParams);
        }

        parent.addView(row);

        View descriptionContainer = createDescriptionView(screen);
        if (descriptionContainer != null) {
            RelativeLayout.LayoutParams descriptionContainerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            descriptionContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            if (textContainer != null) {
                descriptionContainerLayoutParams.addRule(RelativeLayout.BELOW, textContainer.getId());
            }
            parent.addView(descriptionContainer, descriptionContainerLayoutParams);
        }

        root.addView(parent);

        // The Activity Result API requires registration before the screen reaches STARTED, so
        // createView has to run before that point.
        mRequestLauncher = screen.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    //verifying the permission is on valueChanged, instead of on
                    //the result.
                });

        return root;
    }

    @Override
    public void load(Storage source) {
        super.load(source);
        // The state may have changed since the view was built, so visibility is re-checked after
        // loading.
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        }
    }

    /**
     * Also reached from the lifecycle callback and from a fully granted request. The view is
     * hidden or shown again to match the current state.
     */
    @Override
    protected void valueChanged(@Nullable Object valueChanger) {
        super.valueChanged(valueChanger);
        setupButton();
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        } else if (viewCreated()) {
            // Makes the view visible again if the permission was revoked while the widget was
            // hidden.
            getView(null).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Label priority: already granted gives the manage label; otherwise the first special key
     * found picks ignore, disable, settings or enable; plain runtime permissions get grant.
     */
    private void setupButton() {
        if (mPermissions.isEmpty() || mButton == null) {
            return;
        }
        if (checkPermission()) {
            mButton.setText(R.string.lbl_manage_subsription);
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            mButton.setText(R.string.ignore);
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            mButton.setText(R.string.disable);
        } else if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            mButton.setText(R.string.settings);
        } else if (mPermissions.contains(PERMISSION_CALL_PROVIDER_PHONE_ACCOUNT)) {
            mButton.setText(R.string.enable);
        } else {
            mButton.setText(R.string.grant);
        }
    }

    /**
     * Granted permissions open their management screen; otherwise a request flow starts.
     */
    private void onButtonClick() {
        if (checkPermission()) {
            showManagePermissionScreen();
        } else {
            requestPermission();
        }
    }

    /**
     * Picks one settings screen by the first matching key, in the order notification policy,
     * battery saver, battery optimization, phone accounts, exact alarms on S+. Anything else falls
     * back to this app's details page in system settings.
     */
    private void showManagePermissionScreen() {
        if (mPermissions.isEmpty()) {
            return;
        }
        Intent intent = null;
        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            intent = BatteryOptimizationUtil.getManageIntent();
        } else if (mPermissions.contains(PERMISSION_CALL_PROVIDER_PHONE_ACCOUNT)) {
            intent = mGuiPhoneAccountManager.getSystemPhoneAccountListSettingsIntent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + AndroidUtil.getApplicationId()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", AndroidUtil.getContext().getPackageName(), null);
            intent.setData(uri);
        }

        if (intent != null) {
            launchActivityIntent(intent, null);
        }
    }

    /**
     * Special keys are handled through settings intents, with a toast explaining what to enable
     * for the notification-policy, battery-optimization and exact-alarm cases. Only plain runtime
     * permissions reach the runtime request at the end.
     */
    private void requestPermission() {
        if (mPermissions.isEmpty()) {
            return;
        }

        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            launchPermissionRequest(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS),
                    R.string.notification_policy_permission_instruction);
            return;
        }

        if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            launchPermissionRequest(BatteryOptimizationUtil.getIgnoreIntent(),
                    R.string.wizard_battery_optimization_guide);
            return;
        }


        // If no autostart intent is available, control falls through to the runtime request path
        // below.
        if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            Optional<Intent> launchIntent = XiaomiUtil.getIntentForAutostartMenu(
                    AndroidUtil.getContext());
            if (launchIntent.isPresent()) {
                launchActivityIntent(launchIntent.get(), null);
                return;
            }
        } else if (mPermissions.contains(PERMISSION_CALL_PROVIDER_PHONE_ACCOUNT)) {
            Intent intent = mGuiPhoneAccountManager.getSystemPhoneAccountListSettingsIntent();
            launchActivityIntent(intent, null);
            return;
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            launchActivityIntent(intent, null);
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + AndroidUtil.getApplicationId()));
            launchPermissionRequest(intent,
                    R.string.show_alarm_permission_request);
            return;
        }

        // Example with [A, B, C]: incremental mode requests A with the range 0..2; non-incremental
        // mode requests all three at once with the range 0..0.
        if (mRequestIncremental) {
            requestPermission(0, mPermissions.size() - 1, mPermissions.get(0));
        } else {
            requestPermission(0, 0, mPermissions.toArray(new String[0]));
        }
    }

    /**
     * startIndex is the list position being requested and endIndex is the last position.
     * permissions holds either that single entry or, when not incremental, the whole list.
     */
    private void requestPermission(int startIndex, int endIndex, String... permissions) {
        PermissionRequestLauncher permissionRequestLauncher = getPermissionRequestLauncher();
        if (permissionRequestLauncher != null) {
            // Chain for [A, B, C]: A granted with 0 != 2 requests B at index 1, then C at index 2;
            // 2 == 2 ends with valueChanged(true). Any denial stops the chain at that step.
            Permission.fromStrings(permissions).request(permissionRequestLauncher, allPermissionsResult -> {
                if (allPermissionsResult.allGranted()) {
                    if (startIndex == endIndex) {
                        valueChanged(true);
                    } else if (startIndex + 1 <= endIndex) {
                        requestPermission(startIndex + 1, endIndex, mPermissions.get(startIndex + 1));
                    }
                } else if (needsLocationSettings(permissionRequestLauncher,
                        permissions[0])) {
                    // The settings screen opens after a delay of 500 ms. The toast names the
                    // background location option and the app; on Android versions below R the
                    // option label is empty.
                    AndroidUtil.handler.postDelayed(() -> {
                        CharSequence backgroundPermissionName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getPackageManager().getBackgroundPermissionOptionLabel() : "";
                        launchActivityIntent(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                getString(R.string.bg_location_permission_instruction,
                                        backgroundPermissionName, ApplicationUtil.getApplicationName()));
                    }, 500);
                } else if (allPermissionsResult.anyDeniedPermanently()) {
                    AndroidUtil.handler.postDelayed(() -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        launchActivityIntent(intent, null);
                    }, 500);
                }
            });
        }
    }

    private boolean shouldShowPermissionRationale(PermissionRequestLauncher permissionRequestLauncher, String permission) {
        return Permission.shouldShowPermissionRationale(permissionRequestLauncher, permission);
    }

    /**
     * True only for fine or background location when the system says no rationale should be shown.
     */
    private boolean needsLocationSettings(PermissionRequestLauncher permissionRequestLauncher,
                                          String permission) {
        return LOCATION_SETTINGS_PERMISSIONS.contains(permission) &&
                !shouldShowPermissionRationale(permissionRequestLauncher, permission);
    }

    /**
     * The message resource is formatted with the application name as its only argument.
     */
    private void launchPermissionRequest(Intent intent, @StringRes int messageId) {
        Object[] arguments = new Object[1];
        arguments[0] = ApplicationUtil.getApplicationName();
        String message = AndroidUtil.getResources().getString(messageId, arguments);
        launchActivityIntent(intent, message);
    }

    /**
     * The callback is registered before launching so that the return to the app is caught. The
     * toast appears alongside the launched screen.
     */
    private void launchActivityIntent(Intent intent, String toastMessage) {
        registerAppLifecycleCallback();
        mRequestLauncher.launch(intent);
        if (toastMessage != null) {
            ToastUtil.longToast(toastMessage);
        }
    }

    /**
     * Empty counts as granted. The first special key found decides the result alone. Otherwise
     * every runtime permission must be granted, and one missing permission returns false.
     */
    private boolean checkPermission() {
        if (mPermissions.isEmpty()) {
            return true;
        }
        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            return mDndUtil.hasDndAccess(this);
        }
        if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            return !BatteryOptimizationUtil.isBatteryOptimizationsEnabled();
        }

        if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            return !((PowerManager) AndroidUtil.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
        }

        if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            return XiaomiUtil.getIntentForAutostartMenu(AndroidUtil.getContext()).isPresent();
        }

        if (mPermissions.contains(PERMISSION_CALL_PROVIDER_PHONE_ACCOUNT)) {
            return mGuiPhoneAccountManager.isInterceptNativeCallsPhoneAccountEnabled(AndroidUtil.getContext());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            AlarmManager alarmManager = AndroidUtil.getSystemService(AlarmManager.class);
            return alarmManager != null && alarmManager.canScheduleExactAlarms();
        }

        for (String permission : mPermissions) {
            if (!AndroidUtil.checkPermission(permission)) {
                return false;
            }
        }

        return true;
    }

    private void registerAppLifecycleCallback() {
        Embryo.getApplicationCtx().registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    /**
     * Keeps the button label and visibility in line with the current state on an external refresh.
     */
    @Override
    public void refreshWidget() {
        super.refreshWidget();
        setupButton();
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        }
    }


    /**
     * Configuration attributes:
     * <li>{@link Attributes#SHOW_IF_GRANTED}</li>
     */
    public static class Attributes extends KeyedWidget.Attributes {

        public static final String PERMISSION = "permission";

        /**
         * When used to specify permission, it determines whether the display of widget should continue
         * to be visible even after permission is granted. By default, the widget is hidden after permission
         * is granted.
         */
        public static final String SHOW_IF_GRANTED = "showIfGranted";
        /**
         * Opt-in flag for requesting the listed permissions one after another; see
         * mRequestIncremental.
         */
        public static final String REQUEST_INCREMENTAL = "requestIncremental";

    }

    /**
     * Gives non-injected widget code access to singleton-scoped dependencies.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface PermissionWidgetEntryPoint {
        DndUtil getDndUtil();

        GuiPhoneAccountManager getGuiPhoneAccountManager();
    }

    /**
     * Root container that re-checks the permission whenever it or its window becomes visible,
     * which covers returning to the screen.
     */
    class FrameLayout extends android.widget.FrameLayout {
        public FrameLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            onViewVisibilityChanged(visibility);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            onViewVisibilityChanged(visibility);
        }

        private void onViewVisibilityChanged(int visibility) {
            if (visibility == VISIBLE) {
                setupButton();
                if (checkPermission() && !mShowIfGranted) {
                    showView(false);
                }
            }
        }
    }
}
