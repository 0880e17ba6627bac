/*
 * Base for call screen views. The constructor inflates the given layout as the root view, and each
 * click callback from FullScreenBottomControls is relayed to every registered listener.
 * getBaseListeners presents the typed listener set as base Listener objects, so the relays work
 * for any ListenerType.
 */
package cz.dorvezo.softphone.call.mvxview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls;

import java.util.Set;

public abstract class BaseCallViewMvxImpl<ListenerType extends BaseCallViewMvx.Listener>
        extends BaseObservableViewMvx<ListenerType> implements BaseCallViewMvx,
        FullScreenBottomControls.OnClickListener {

    public BaseCallViewMvxImpl(
            LayoutInflater inflater,
            ViewGroup container,
            @LayoutRes int layoutId
    ) {
        // The view is not attached to container, which only supplies layout parameters; callers
        // such as the fragment return the root view themselves.
        View rootView = inflater.inflate(layoutId, container, false);
        setRootView(rootView);
    }

    @Override
    public View getSnackbarAnchor() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public void onHangupClicked(String packageName) {
        // Each relay calls the listeners in the iteration order of the set that getListeners
        // returns.
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onHangupClicked(packageName);
        }
    }

    @Override
    public void onCameraClicked() {
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onCameraClicked();
        }
    }

    @Override
    public void onMuteClicked() {
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onMuteClicked();
        }
    }

    @Override
    public void onAnswerClicked() {
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onAnswerClicked();
        }
    }

    @Override
    public void onAnswerVideoClicked() {
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onAnswerVideoClicked();
        }
    }

    @Override
    public void onRejectClicked(String packageName) {
        for (BaseCallViewMvx.Listener l : getBaseListeners()) {
            l.onRejectClicked(packageName);
        }
    }

    public Set<BaseCallViewMvx.Listener> getBaseListeners() {
        // This unchecked raw cast is sound, because ListenerType is bounded by
        // BaseCallViewMvx.Listener, so every element is one.
        return (Set<BaseCallViewMvx.Listener>) (Set) getListeners();
    }


}
