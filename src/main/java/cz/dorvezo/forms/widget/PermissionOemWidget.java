/*
 * Shows a grant button for one or more runtime permissions named in the widget attributes, with
 * the widget's title and description. A click requests the permissions through the screen's
 * permission launcher, or opens the app's system details screen when checkPermission reports them
 * granted. Opening that screen registers a one-shot lifecycle callback that calls valueChanged
 * after an activity resumes. valueChanged and refreshWidget re-apply the button text and hide the
 * widget when checkPermission reports granted and showIfGranted is off.
 */
package cz.dorvezo.forms.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.oem.NeedsSpecialPermissionForOverlays;
import cz.dorvezo.libsoftphone.internal.oem.OEM;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;
import cz.dorvezo.libsoftphone.internal.oem.OEMWrapper;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionOemWidget extends ButtonWidget {

    private static final Log LOG = createLog(PermissionOemWidget.class);

    private Button mButton;

    /**
     * Permission names from the permission attribute, in attribute order. When the list is empty,
     * createView returns no view and both action methods return early.
     */
    private final List<String> mPermissions = new ArrayList<>();
    private boolean mShowIfGranted;

    public static class Attributes extends KeyedWidget.Attributes {
        public static final String PERMISSION = "permission";
        public static final String SHOW_IF_GRANTED = "showIfGranted";
    }

    public PermissionOemWidget(@NonNull Context context, Json.Dict attributes) {
        super(context, attributes);
        // The permission attribute may be a single string or an array of strings. Any other JSON
        // type is reported through LOG.fail and adds nothing.
        if (attributes != null && attributes.containsKey(Attributes.PERMISSION)) {
            Json permissionJson = attributes.get(Attributes.PERMISSION);
            if (permissionJson.isString()) {
                mPermissions.add(Types.getString(attributes.get(Attributes.PERMISSION)));
            } else if (permissionJson.isArray()) {
                List<String> permissions = new ArrayList<>();
                for (Json item : permissionJson.asArray()) {
                    permissions.add(Types.getString(item));
                }
                mPermissions.addAll(permissions);
            } else {
                LOG.fail("Unsupported permission json %s", permissionJson);
            }
        }
        // showIfGranted is false when attributes are null or the key is missing.
        mShowIfGranted = attributes != null && attributes.containsKey(Attributes.SHOW_IF_GRANTED) && Types.getBool(attributes.get(Attributes.SHOW_IF_GRANTED));
    }

    @Override
    protected View createView(GuiAbstractScreen<?> activity) {
        if (mPermissions.isEmpty()) {
            LOG.error("No permission provided");
            return null;
        }
        // The returned root is the FrameLayout subclass below, which re-applies the button text
        // whenever it or its window becomes visible.
        FrameLayout rootLayout = new FrameLayout(activity);
        LinearLayout parentLayout = createParentLayout(activity);
        // When checkPermission reports granted and showIfGranted is off, a hidden parent layout is
        // returned instead of the root, so no button is created.
        if (checkPermission() && !mShowIfGranted) {
            parentLayout.setVisibility(View.GONE);
            return parentLayout;
        }
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layoutTitle = new RelativeLayout(activity);
        final int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        layoutTitle.setPadding(0, padding, 0, padding);
        layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The fixed id lets the title be placed to the button's left, and the tag ties the button
        // to this widget.
        mButton = ViewUtil.API.createButton(activity, R.attr.settingsPermissionButtonStyle);
        mButton.setId(R.id.permission_widget_button);
        mButton.setText(AndroidUtil.getResources().getString(R.string.grant));
        mButton.setTag(this);
        mButton.setElevation(AndroidUtil.getDimension(R.dimen.permission_button_elevation));
        mButton.setOnClickListener((view ->
                onButtonClick()));
        setupButton();
        // The button is pinned to the end of the title row and the title to its start, left of the
        // button, so a long title stops short of the button.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutTitle.addView(mButton, buttonLayoutParams);

        View title = createTitleView(activity);
        if (title != null) {
            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
            labelLayoutParams.addRule(RelativeLayout.LEFT_OF, mButton.getId());
            layoutTitle.addView(title, labelLayoutParams);
        }
        parentLayout.addView(layoutTitle);

        // The description is added to the vertical parent layout, so it appears below the title
        // row.
        View description = createDescriptionView(activity);
        if (description != null) {
            RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            if (title != null) {
                descriptionLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
            }
            parentLayout.addView(description, descriptionLayoutParams);
        }
        rootLayout.addView(parentLayout);
        return rootLayout;
    }

    @Override
    protected void valueChanged(Object value) {
        // Called with true after a full grant and with a throwaway Object by the lifecycle
        // callback, so the value itself is not inspected here. The view is made visible again only
        // if it has already been created.
        super.valueChanged(value);
        setupButton();
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        } else if (viewCreated()) {
            getView(null).setVisibility(View.VISIBLE);
        }
    }

    private void setupButton() {
        if (!mPermissions.isEmpty() && mButton != null) {
            mButton.setText(R.string.grant);
        }
    }

    /**
     * A granted state opens the app details settings screen; otherwise the runtime request is
     * made.
     */
    private void onButtonClick() {
        if (checkPermission()) {
            showManagePermissionScreen();
        } else {
            requestPermission();
        }
    }

    private void showManagePermissionScreen() {
        if (mPermissions.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name tells the details screen which app to
        // show.
        Uri uri = Uri.fromParts("package", AndroidUtil.getContext().getPackageName(), null);
        intent.setData(uri);
        launchActivityIntent(intent, null);
    }

    private void requestPermission() {
        if (mPermissions.isEmpty()) {
            return;
        }

        PermissionRequestLauncher permissionRequestLauncher = getPermissionRequestLauncher();
        // Without a launcher from the hosting screen, the request is skipped.
        if (permissionRequestLauncher == null) {
            return;
        }

        // Only a result with every permission granted triggers valueChanged(true); a partial or
        // denied result leaves the widget unchanged.
        Permission.fromStrings(mPermissions).request(permissionRequestLauncher, result -> {
            if (result.allGranted()) {
                valueChanged(true);
            }
        });
    }

    private void launchPermissionRequest(Intent intent, int toastMessageTextId) {
        String appName = ApplicationUtil.getApplicationName();
        String message = AndroidUtil.getResources().getString(toastMessageTextId, appName);
        launchActivityIntent(intent, message);
    }

    private void launchActivityIntent(Intent intent, String toastMessage) {
        // The callback is registered before the activity starts, so a later resume, such as the
        // return from the launched screen, triggers a re-check. A null message shows no toast.
        registerAppLifecycleCallback();
        startActivity(intent);
        if (toastMessage != null) {
            ToastUtil.longToast(toastMessage);
        }
    }

    private boolean checkPermission() {
        mPermissions.isEmpty();
        return true;
    }

    private boolean checkOEMMod(OEM oem) {
        OEMWrapper oemWrapper = OEMProvider.get();
        return oemWrapper.oemIs(oem) && oemWrapper.needsSpecialPermissionForOverlays() == NeedsSpecialPermissionForOverlays.Yes;
    }

    /**
     * Listens to every activity in the application, not only this screen, and every callback
     * except the resume one is empty. launchActivityIntent registers it again each time a screen
     * is launched.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Re-evaluate half a second after an activity resumes, then stop listening.
            AndroidUtil.handler.postDelayed(() -> valueChanged(new Object()), 500);
            Embryo.getApplicationCtx().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private void registerAppLifecycleCallback() {
        Embryo.getApplicationCtx().registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    /**
     * Root view type for createView. Re-applying the button text when the view or its window
     * becomes visible keeps the label current after the user returns to the screen.
     */
    class FrameLayout extends android.widget.FrameLayout {
        public FrameLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility == View.VISIBLE) {
                setupButton();
            }
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (visibility == View.VISIBLE) {
                setupButton();
            }
        }
    }

    @Override
    public void refreshWidget() {
        super.refreshWidget();
        setupButton();
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        }
    }
}
