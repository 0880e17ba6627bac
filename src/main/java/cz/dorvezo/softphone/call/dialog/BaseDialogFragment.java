package cz.dorvezo.softphone.call.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.Routes;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.DisposableHolder;
import cz.dorvezo.commons.LifecycleDisposableHolder;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.startup.Embryo;

/**
 * Base bottom sheet for call dialogs. It registers subclasses that implement Listeners.Any for SDK
 * callbacks and releases stored disposables at lifecycle events.
 */
public class BaseDialogFragment extends BottomSheetDialogFragment {

    /**
     * Unlike the three holders below, this one is not created against a lifecycle event.
     */
    private final DisposableHolder mOnDestroyViewDisposer = new DisposableHolder();
    /**
     * Destroy happens once per fragment. Stop and pause can repeat, so those holders use
     * MultiShot.
     */
    private final LifecycleDisposableHolder mOnDestroyDisposer = LifecycleDisposableHolder.create( this, Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot);
    private final LifecycleDisposableHolder mOnStopDisposer = LifecycleDisposableHolder.create( this, Lifecycle.Event.ON_STOP, LifecycleDisposableHolder.ReplayPolicy.MultiShot);
    private final LifecycleDisposableHolder mOnPauseDisposer = LifecycleDisposableHolder.create( this, Lifecycle.Event.ON_PAUSE, LifecycleDisposableHolder.ReplayPolicy.MultiShot);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts in onCreate, before any view exists. Subclass callbacks can
        // therefore run while view fields are still null, and it lasts until ON_DESTROY.
        if (this instanceof Listeners.Any) {
            final Disposable registration = Embryo.getService(SDKListenersService.class).register((Listeners.Any) this);
            disposeWhenDestroyed(registration);
        }
        // The style must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.CallInfoBottomSheetDialogTheme);
    }

    @Override
    public void onDestroyView() {
        mOnDestroyViewDisposer.dispose();
        super.onDestroyView();
    }


    /**
     * returns direct parent which should always be {@link GuiAbstractScreen}
     * if you are not hosted by direct parent but with deeper hierarchy you
     * still can  cast  {@link #getParentFragment()} or fetch a fragment
     * from fragment manager or android view hierarchy and use them as callbacks.
     */
    @Nullable
    public final GuiAbstractScreen<? extends Routes> getScreen() {
        // getHost() is null while the fragment is not attached, so this returns null then as well.
        final Object parent = getHost();
        // Unchecked cast. The Routes type parameter is not verified.
        return (parent instanceof GuiAbstractScreen) ? (GuiAbstractScreen<? extends Routes>)parent : null;
    }

    /**
     * returns direct parent which should always be {@link GuiAbstractScreen}
     * if you are not hosted by direct parent but with deeper hierarchy you
     * still can  cast  {@link #getParentFragment()} or fetch a fragment
     * from fragment manager or android view hierarchy and use them as callbacks.
     *
     * @throws IllegalStateException thrown when {@link #getScreen()} would return null.
     */
    @NonNull
    public final GuiAbstractScreen<? extends Routes> requireScreen() {
        final GuiAbstractScreen<? extends Routes> screen = getScreen();
        if (screen == null) {
            throw new IllegalStateException("Fragment is not hosted by AbstractScreen");
        }
        return screen;
    }

    /**
     * Object passed to this method will be released when this dialog is destroyed.
     * (during {@link #onDestroy()} call.
     *
     * @param disposable instance to store
     */
    protected void disposeWhenDestroyed(Disposable disposable) {
        mOnDestroyDisposer.add(disposable);
    }


    /**
     * Object passed to this method is stored in the holder meant for the view of this dialog.
     *
     * @param disposable instance to store
     */
    protected void disposeWhenViewDestroyed(Disposable disposable) {
        mOnDestroyViewDisposer.add(disposable);
    }

    /**
     * Object passed to this method will be released when this dialog is going to be stopped.
     * (during {@link #onStop()} call.
     *
     * @param disposable instance to store
     */
    protected void disposeWhenStopped(Disposable disposable) {
        mOnStopDisposer.add(disposable);
    }

    /**
     * Object passed to this method will be released when this dialog is going to be paused.
     * (during {@link #onPause()} call.
     *
     * @param disposable instance to store
     */
    protected void disposeWhenPaused(Disposable disposable) {
        mOnPauseDisposer.add(disposable);
    }
}
