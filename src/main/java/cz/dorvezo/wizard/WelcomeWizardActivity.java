/*
 * Screen that walks the user through an ordered list of WizardFragment steps built by
 * WizardFragmentService, showing one at a time under a fixed tag with Next and Cancel buttons. A
 * step is skipped when it should not be shown or, once the wizard has been completed before, when
 * it needs no permission. Moving past the last step stores completion and opens Home, replacing
 * the whole stack. Next, Cancel, the clarification dialog and the fragments' own callbacks all
 * advance through next(). The current step's id is saved across recreation, and back press returns
 * to earlier steps that are not skipped.
 */
package cz.dorvezo.wizard;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.android.routes.Home;
import cz.dorvezo.android.routes.WelcomeWizard;
import cz.dorvezo.android.routing.NavigationOptions;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.provisioning.ProvisioningService;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.wizard.fragment.WizardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

public class WelcomeWizardActivity extends GuiAbstractScreen<WelcomeWizard> implements ClarificationDialog.Listener, WizardFragment.Listener {

    private static final String STATE_FRAGMENT_ID = "fragment_id";
    private static final String FRAGMENT_TAG_CURRENT = "current_ww_fragment";
    private static final String FRAGMENT_TAG_CLARIFICATION_DIALOG = "clarification";
    private static final Log LOG = new Log(WelcomeWizardActivity.class);

    /**
     * Ordered steps; every navigation method works on indexes into this list, matched against the
     * current fragment by identity.
     */
    private final ArrayList<WizardFragment> mFragments = new ArrayList<>();

    private Button mButtonCancel;
    private Button mButtonNext;
    private FrameLayout mFragmentContainer;
    /**
     * True when the wizard was completed earlier; from then on only steps that need a permission
     * are shown.
     */
    private boolean mOptionalStepsDone;
    private WizardFragmentService mWizardService;

    /**
     * Created disabled; updateOnBackPressedCallbackState enables it only when an earlier step can
     * be shown.
     */
    private final OnBackPressedCallback mOnBackPressedCallback = OnBackPressDispatcherExtKt.onBackPressed(false, (callback) -> {
        navigateBack();
        return Unit.INSTANCE;
    });

    @Inject
    public WelcomeWizardActivity() {
    }

    @Override
    protected void onCreate(WelcomeWizard route, Bundle savedInstance) {
        super.onCreate(route, savedInstance);
        mWizardService = Embryo.getService(WizardFragmentService.class);
        mOptionalStepsDone = mWizardService.isWizardDone();

        String extProvUrl = route.getExtProvUrl();
        // Submitted before the early exit below, so the URL is handled even when the wizard is
        // skipped.
        if (extProvUrl != null) {
            ProvisioningService provisioningService = Embryo.getService(ProvisioningService.class);
            provisioningService.submitExtProvUrl(extProvUrl);
        }

        // An already completed wizard opens only while an always-required permission is still
        // missing; otherwise it goes straight to Home without a layout.
        if (mOptionalStepsDone && !hasAlwaysRequiredPermissions()) {
            finishWizard();
            return;
        }

        setContentView(R.layout.wizard_activity);
        mFragmentContainer = findViewById(R.id.fragment_container);

        mButtonNext = findViewById(R.id.next);
        mButtonNext.setOnClickListener((view) -> onNextPressed());
        mButtonCancel = findViewById(R.id.cancel);
        mButtonCancel.setOnClickListener((view) -> onCancelPressed());

        initFragments();
        // Buttons start in a neutral state; moveToPosition then sets their text and cancel
        // visibility for the first step shown.
        setNextButtonEnabled(true);
        setCancelButtonVisible(false);

        if (mFragments.isEmpty()) {
            // Posted to the main handler, so finishing runs after onCreate has returned.
            AndroidUtil.handler.post(this::finishWizard);
            return;
        }

        // Restores the step by its saved id; an id that is no longer in the list yields -1 and the
        // wizard starts at 0.
        int lastFragmentIndex = -1;
        if (savedInstance != null) {
            String lastFragmentId = savedInstance.getString(STATE_FRAGMENT_ID, null);
            if (lastFragmentId != null) {
                lastFragmentIndex = getFragmentIndexForId(lastFragmentId);
            }
        }
        if (lastFragmentIndex == -1) {
            lastFragmentIndex = 0;
        }

        // Not animated on first display; navigateNext moves forward to the first step at or after
        // this index that should be shown.
        navigateNext(lastFragmentIndex, false);
        OnBackPressDispatcherExtKt.getLifecycleAwareOnBackPressDispatcher(this).addCallback(mOnBackPressedCallback);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Re-checks the steps each time the screen resumes, since the skip conditions may have
        // changed while it was paused.
        refreshFragmentsList();

        // The list stays empty when onCreate exited early or the service built no steps, so
        // finishing is requested here too.
        if (mFragments.isEmpty()) {
            finishWizard();
        }
    }

    private void initFragments() {
        this.mFragments.clear();
        this.mFragments.addAll(mWizardService.buildFragmentCollection());
    }

    private void refreshFragmentsList() {
        int currentFragmentIndex = getCurrentFragmentIndex();
        // Only the entry at the current index matters: if the step now on screen should be
        // skipped, its clarification dialog is closed and the wizard moves on.
        for (int i = this.mFragments.size() - 1; i >= 0; i--) {
            WizardFragment fragment = mFragments.get(i);
            if (shouldSkipToNextPermission(fragment)) {
                if (currentFragmentIndex == i) {
                    // Dismiss possible visible dialogs
                    ClarificationDialog clarificationDialog = getClarificationDialog();
                    if (clarificationDialog != null) {
                        clarificationDialog.dismiss();
                    }

                    next();
                    return;
                }
            }
        }
    }

    private void finishWizard() {
        mWizardService.persistWizardDone();
        // Replacing the entire stack keeps the wizard from being reached again through back
        // navigation from Home.
        getAppNavigator().navigateTo(new Home(), new NavigationOptions.Builder().setReplaceEntireStack(true).build());
    }

    /**
     * Returns -1 while no step has been committed yet, or when the fragment under the tag is not
     * in the list.
     */
    private int getCurrentFragmentIndex() {
        WizardFragment currentFragment = getCurrentFragment();
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) == currentFragment) {
                return i;
            }
        }
        return -1;
    }

    private int getFragmentIndexForId(String fragmentId) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i)
                    .getHiveID()
                    .equals(fragmentId)) {
                return i;
            }
        }
        return -1;
    }

    private WizardFragment getCurrentFragment() {
        return (WizardFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CURRENT);
    }

    /**
     * Runs after each committed replace: the new step gets onSelected, any other step still marked
     * selected gets onDeselected, and then the back callback is re-evaluated.
     */
    private void onFragmentTransactionFinished() {
        WizardFragment currentFragment = getCurrentFragment();
        for (WizardFragment fragment : this.mFragments) {
            if (fragment == currentFragment) {
                fragment.onSelected();
            } else if (fragment.isSelected()) {
                fragment.onDeselected();
            }
        }
        updateOnBackPressedCallbackState();
    }

    /**
     * Recursively skips forward; with 3 steps and step 1 skipped, navigateNext(1) tries 2, and an
     * index of 3 or more finishes the wizard.
     */
    private void navigateNext(int index, boolean animate) {
        if (index >= mFragments.size()) {
            finishWizard();
            return;
        }

        if (!moveToPosition(index, animate)) {
            navigateNext(index + 1, animate);
        }
    }

    /**
     * Recursively skips backward but stops at index 0 without finishing, so if every earlier step
     * is skipped the current step stays.
     */
    private void navigateBack(int index) {
        if (!moveToPosition(index, true)) {
            if (index > 0) {
                navigateBack(index - 1);
            }
        }
    }

    private void navigateBack() {
        int current = getCurrentFragmentIndex();
        if (current > 0) {
            navigateBack(current - 1);
        }
    }

    private void updateOnBackPressedCallbackState() {
        int current = getCurrentFragmentIndex();
        // Needs a current index of 0 or more for subList. Example: with the current step at 2 and
        // steps 0 and 1 both skipped, back handling is disabled.
        boolean enabled = mFragments.subList(0, current).stream()
                .anyMatch((fragment) -> !shouldSkipToNextPermission(fragment));

        mOnBackPressedCallback.setEnabled(enabled);
    }

    /**
     * Returns false without touching the UI when the step is skipped; otherwise it sets up the
     * buttons, then replaces the fragment and returns true.
     */
    public boolean moveToPosition(int index, boolean animate) {
        WizardFragment newFragment = mFragments.get(index);
        if (shouldSkipToNextPermission(newFragment)) {
            return false;
        }

        // Setup buttons state
        String nextText = newFragment.getNextButtonText(this);
        mButtonNext.setText(nextText);
        mButtonNext.setContentDescription(nextText);
        String cancelButtonText = newFragment.getCancelButtonText(this);
        if (cancelButtonText == null) {
            setCancelButtonVisible(false);
        } else {
            setCancelButtonVisible(true);
            mButtonCancel.setText(cancelButtonText);
            mButtonCancel.setContentDescription(cancelButtonText);
        }

        // Move to the new fragment
        newFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            int nextIndex = index;
            int currentIndex = getCurrentFragmentIndex();
            int enter;
            int exit;
            // Going to a higher index slides right to left in a left-to-right layout, for example
            // from step 1 to step 2; right-to-left layouts mirror the direction.
            boolean isRightToLeftAnimation = nextIndex > currentIndex;
            boolean isRtl = ViewUtil.API
                    .isRtl(mFragmentContainer);
            if ((isRtl && !isRightToLeftAnimation) || (!isRtl && isRightToLeftAnimation)) {
                enter = R.anim.enter_right_to_left;
                exit = R.anim.exit_right_to_left;
            } else {
                enter = R.anim.enter_left_to_right;
                exit = R.anim.exit_left_to_right;
            }
            fragmentTransaction.setCustomAnimations(enter, exit);
        }
        fragmentTransaction.replace(R.id.fragment_container, newFragment, FRAGMENT_TAG_CURRENT);
        // Steps never use the fragment back stack; back navigation is handled by
        // mOnBackPressedCallback instead.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.runOnCommit(this::onFragmentTransactionFinished);
        fragmentTransaction.commit();
        return true;
    }

    private boolean shouldSkipToNextPermission(WizardFragment fragment) {
        // A step is skipped when it needs no permission after an earlier completion, or when it
        // reports that it should not be shown.
        if (mOptionalStepsDone && !fragment.requiredPermission()) {
            return true;
        }
        return !fragment.shouldBeShown(this);
    }

    private void onNextPressed() {
        WizardFragment currentFragment = getCurrentFragment();
        // The step decides: onAgree returning false keeps the user on the current step.
        if (currentFragment != null && currentFragment.onAgree(this)) {
            next();
        }
    }

    private void onCancelPressed() {
        WizardFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.onCancel(this)) {
            next();
        }
    }

    private void next() {
        // Buttons are reset before moving, and the next step's moveToPosition sets its own cancel
        // text again.
        setNextButtonEnabled(true);
        setCancelButtonVisible(false);

        int current = getCurrentFragmentIndex();
        navigateNext(current + 1, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        WizardFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // The id stored here is the one getFragmentIndexForId looks up in onCreate after
            // recreation.
            outState.putString(STATE_FRAGMENT_ID, currentFragment.getHiveID());
        }
    }

    @Override
    public void showClarificationDialog(WizardFragment fragment, String permissionName, boolean isProhibited) {
        // Ignores requests from a step that is no longer on screen, for example one still
        // finishing asynchronous work.
        if (fragment != getCurrentFragment()) {
            LOG.warning("Won't show clarification dialog for unselected fragment!");
            return;
        }
        ClarificationDialog.newInstance(isProhibited, permissionName, this)
                .show(getSupportFragmentManager(), FRAGMENT_TAG_CLARIFICATION_DIALOG);
    }

    @Override
    public boolean setNextButtonEnabled(boolean enabled) {
        @ColorRes int colorRes = enabled ? R.color.color_button_confirm : R.color.color_button_confirm_disabled;
        int color = ResourcesCompat.getColor(getResources(), colorRes, null);

        boolean wasEnabled = mButtonNext.isEnabled();
        mButtonNext.setEnabled(enabled);
        mButtonNext.setBackgroundColor(color);

        updateNavigationBarColor();

        return wasEnabled;
    }

    public void setCancelButtonVisible(boolean visible) {
        mButtonCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNavigationBarColor();
    }

    private void updateNavigationBarColor() {
        @ColorRes int navBarColorRes;
        // With no cancel button visible, the navigation bar takes the next button's enabled or
        // disabled color; otherwise it is white.
        if (mButtonCancel.getVisibility() != View.VISIBLE) {
            // no cancel button - navbar has to have the same color as next button!!
            navBarColorRes = mButtonNext.isEnabled() ? R.color.color_button_confirm : R.color.color_button_confirm_disabled;
        } else {
            navBarColorRes = R.color.white_color;
        }
        @ColorInt int color = ResourcesCompat.getColor(getResources(), navBarColorRes, null);
        getInsetsController().setNavigationBarColor(color);
    }

    @Override
    public void onClarificationRetry() {
        // Intentionally does nothing
    }

    @Override
    public void onClarificationContinue() {
        next();
    }

    @Override
    public void onClarificationSettings() {
        Util.showAppSettings();
    }

    public ClarificationDialog getClarificationDialog() {
        return (ClarificationDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLARIFICATION_DIALOG);
    }

    /**
     * True if any microphone or phone permission declared in the manifest is not granted;
     * permissions not declared there are ignored.
     */
    public boolean hasAlwaysRequiredPermissions() {
        List<String> manifestPermissions = Permission.getManifestPermissions(this);

        List<String> alwaysRequiredPermissions = new ArrayList<>();
        alwaysRequiredPermissions.addAll(Arrays.asList(Permissions.MICROPHONE.getPermissionStrings()));
        alwaysRequiredPermissions.addAll(Arrays.asList(Permissions.PHONE.getPermissionStrings()));

        for (String permission : alwaysRequiredPermissions) {
            if (manifestPermissions.contains(permission)) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFragmentFlowFinished(WizardFragment fragment) {
        // Only the step currently on screen may advance the wizard.
        if (fragment == getCurrentFragment()) {
            next();
        }
    }
}
