package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.android.data.screen.decor.DecorInsetsOwner;
import cz.dorvezo.android.data.screen.decor.InsetsBehavior;
import cz.dorvezo.android.routes.Routes;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.LifecycleDisposableHolder;
import cz.dorvezo.libsoftphone.data.SmartLink;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.softphone.widget.HomeActionBarAdapter;
import cz.dorvezo.startup.Embryo;

/**
 * Base of the fragments shown as tabs of the {@link HomeActivity}. The tab handler tells each
 * fragment when its page is selected or deselected, and saves its state by tab tag.
 */
public class HomeFragment extends Fragment implements MenuProvider {

    private String mFragmentTag;
    private boolean mSelected;
    @Nullable
    private SmartLink.NavigateAction.TabNavigation mNavigateAction;

    private final LifecycleDisposableHolder mOnDestroyDisposer = LifecycleDisposableHolder.create(this, Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot);
    private final LifecycleDisposableHolder mOnStopDisposer = LifecycleDisposableHolder.create(this, Lifecycle.Event.ON_STOP, LifecycleDisposableHolder.ReplayPolicy.MultiShot);
    private final LifecycleDisposableHolder mOnPauseDisposer = LifecycleDisposableHolder.create(this, Lifecycle.Event.ON_PAUSE, LifecycleDisposableHolder.ReplayPolicy.MultiShot);

    /**
     * Get {@link ServiceBase service} of given class.
     */
    public static <T extends ServiceBase<? super T>> T getService(Class<T> clz) {
        return Embryo.getService(clz);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments implementing Listeners.Any get SDK callbacks until they are destroyed.
        if (this instanceof Listeners.Any) {
            disposeWhenDestroyed(getService(SDKListenersService.class).register((Listeners.Any) this));
        }
    }

    /**
     * Keeps and passes on a smart-link navigation when it is aimed at this fragment's tab. The deep-link service's
     * handler opens the home screen with the link in its route, which hands it here once (HomeActivity).
     */
    final void navigateSmartLink(@NonNull SmartLink.NavigateAction.TabNavigation target) {
        if (mFragmentTag != null && mFragmentTag.equalsIgnoreCase(target.get_tabId())) {
            mNavigateAction = target;
            onNavigateSmartLink(target);
        }
    }

    /**
     * The last smart-link navigation aimed at this fragment's tab, or null when none arrived.
     */
    @Nullable
    public final SmartLink.NavigateAction.TabNavigation getNavigateAction() {
        return mNavigateAction;
    }

    /**
     * Called when a smart link navigates to this fragment's tab; the action is also kept for
     * {@link #getNavigateAction()}.
     */
    public void onNavigateSmartLink(@NonNull SmartLink.NavigateAction.TabNavigation navigateAction) {
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public void setFragmentTag(String tag) {
        mFragmentTag = tag;
    }

    /**
     * Called when the page of this fragment becomes the current page of a resumed home screen.
     */
    public void onSelected() {
        mSelected = true;
        showOnScreen();
    }

    /**
     * A tab selected while the pager had not attached its fragment yet reaches the screen here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSelected) {
            showOnScreen();
        }
    }

    private void showOnScreen() {
        GuiAbstractScreen<? extends Routes> screen = getScreen();
        if (screen != null) {
            screen.getInsetsController().setImeBehavior(getImeBehavior());
            // The home action bar takes this tab's menu, search client and filter buttons.
            getHomeActionBarAdapter().onFragmentSelected(this);
        }
    }

    /**
     * Called when the page of this fragment stops being the current page, or the home screen
     * pauses.
     */
    public void onDeselected() {
        mSelected = false;
        GuiAbstractScreen<? extends Routes> screen = getScreen();
        if (screen instanceof HomeActionBarAdapter.HomeActionBarActivity) {
            getHomeActionBarAdapter().onFragmentDeselected();
        }
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * How the screen content reacts to the keyboard while this tab is selected.
     */
    protected InsetsBehavior getImeBehavior() {
        return InsetsBehavior.RenderContentBehind;
    }

    /**
     * Saves state kept across re-creation of the home screen, keyed by this fragment's tag.
     */
    public void onSaveHomeFragmentState(@NonNull Bundle outState) {
    }

    /**
     * Restores the state saved by {@link #onSaveHomeFragmentState(Bundle)}.
     */
    public void onRestoreHomeFragmentState(@NonNull Bundle savedState) {
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public final GuiAbstractScreen<? extends Routes> getScreen() {
        final Object host = getHost();
        return (host instanceof GuiAbstractScreen) ? (GuiAbstractScreen<? extends Routes>) host : null;
    }

    @NonNull
    public final GuiAbstractScreen<? extends Routes> requireScreen() {
        final GuiAbstractScreen<? extends Routes> screen = getScreen();
        if (screen == null) {
            throw new IllegalStateException("Fragment " + this + " is not hosted by a screen");
        }
        return screen;
    }

    /**
     * The home screen hosting this fragment, or null when not attached to one.
     */
    @Nullable
    public final HomeActivity getHomeActivity() {
        final Object host = getHost();
        return (host instanceof HomeActivity) ? (HomeActivity) host : null;
    }

    /**
     * The action bar of the hosting screen (the fragment's host, not the activity that hosts the
     * screens), which must be a {@link HomeActionBarAdapter.HomeActionBarActivity}.
     */
    public HomeActionBarAdapter getHomeActionBarAdapter() {
        return ((HomeActionBarAdapter.HomeActionBarActivity) requireScreen()).getHomeActionBarAdapter();
    }

    @Nullable
    private <T> T findOwner(Class<T> type) {
        final Object host = getHost();
        if (type.isInstance(host)) return type.cast(host);
        final Object context = getContext();
        if (type.isInstance(context)) return type.cast(context);
        return null;
    }

    @NonNull
    private <T> T requireOwner(Class<T> type) {
        final T owner = findOwner(type);
        if (owner == null) {
            throw new IllegalStateException("Fragment " + this + " has no " + type.getSimpleName());
        }
        return owner;
    }

    @NonNull
    public final DecorInsetsOwner requireDecorInsetsOwner() {
        return requireOwner(DecorInsetsOwner.class);
    }

    @NonNull
    public final PermissionRequestLauncherOwner requirePermissionRequestLauncherOwner() {
        return requireOwner(PermissionRequestLauncherOwner.class);
    }

    protected void disposeWhenDestroyed(Disposable disposable) {
        mOnDestroyDisposer.add(disposable);
    }

    protected void disposeWhenStopped(Disposable disposable) {
        mOnStopDisposer.add(disposable);
    }

    protected void disposeWhenPaused(Disposable disposable) {
        mOnPauseDisposer.add(disposable);
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }
}
