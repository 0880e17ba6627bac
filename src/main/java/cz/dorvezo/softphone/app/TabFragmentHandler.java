/*
 * Keeps the list of HomeFragment instances in the order given by a TabOrder, tied to the lifecycle
 * of its owner. Fragments are built in onCreate, or by setTabs once the owner is created. Each one
 * is reused from the current list by tag, or else obtained from the registrar with any restored
 * per-tag state applied. The selected position is tracked, and onSelected/onDeselected are
 * forwarded only while the owner is resumed, plus on resume and pause. saveState and restoreState
 * carry the current tab (by tag), the user-selection flag and one bundle per fragment. dispose
 * detaches the fragments and unregisters the observer.
 */
package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.app.Tab;
import cz.dorvezo.commons.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TabFragmentHandler implements DefaultLifecycleObserver, Disposable {
    /**
     * Keys carry the full class name so they can share the host's bundle without clashing with
     * other entries.
     */
    private static final String STATE_CURRENT_TAB = "cz.dorvezo.softphone.app.TabFragmentHandler.CURRENT_TAB";
    private static final String STATE_FRAGMENT_STATES = "cz.dorvezo.softphone.app.TabFragmentHandler.FRAGMENT_STATES";
    private static final String STATE_USER_SELECTED_TAB = "cz.dorvezo.softphone.app.TabFragmentHandler.USER_SELECTED_TAB";

    private final TabRegistrarService mTabRegistrar;
    private Lifecycle mLifecycle;
    private final List<HomeFragment> mFragments = new ArrayList<>();
    /**
     * States waiting for their fragment, keyed by tab tag; getFragment removes an entry once
     * applied, so each is applied at most once.
     */
    private final Bundle mRestoredFragmentStates = new Bundle();
    private TabOrder mTabOrder;
    private Runnable mOnInvalidatedListener;
    /**
     * -1 means nothing selected; getTabFragment(-1) returns null, so select and deselect calls for
     * it do nothing.
     */
    private int mCurrentPosition = -1;
    /**
     * Tag read by restoreState, kept until a TabOrder exists to turn it into a position.
     */
    private String mRestoredCurrentTab;
    private boolean mUserSelectedTab = false;
    private boolean mIsDisposed = false;

    TabFragmentHandler(LifecycleOwner lifecycleOwner, TabRegistrarService tabRegistrar) {
        mTabRegistrar = tabRegistrar;
        mLifecycle = lifecycleOwner.getLifecycle();
        mLifecycle.addObserver(this);
    }

    public void setTabs(TabOrder tabOrder) {
        TabOrder oldTabOrder = mTabOrder;
        mTabOrder = tabOrder;
        resolveRestoredCurrentPosition();
        // Before CREATED nothing is built here and onCreate builds instead. Calling again with an
        // equal order and a non-empty list keeps the current instances untouched.
        if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)
                && (!Objects.equals(oldTabOrder, mTabOrder) || mFragments.isEmpty())) {
            createTabFragments(tabOrder);
        }
    }

    public HomeFragment getTabFragment(Tab tab) {
        return getFragment(tab);
    }

    public HomeFragment getTabFragment(int position) {
        if (position < 0 || position >= mFragments.size()) {
            return null;
        }
        return mFragments.get(position);
    }

    public <T extends HomeFragment> T findTabFragment(Class<T> fragmentClass) {
        return mFragments.stream().filter(fragmentClass::isInstance).map(fragmentClass::cast)
                .findFirst()
                .orElse(null);
    }

    public int getTabFragmentsCount() {
        return mFragments.size();
    }

    public void onPageSelected(int position, boolean userAction) {
        if (userAction) {
            mUserSelectedTab = true;
        }
        // A repeat of the current position sends no callbacks, though a user action is still
        // recorded above.
        if (mCurrentPosition == position) {
            return;
        }

        // Below RESUMED only the position is stored; onResume later delivers onSelected for it.
        // For example, selecting 2 while paused sets the position to 2, and resuming calls
        // onSelected on fragment 2.
        if (mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onPageDeselectedInternal(mCurrentPosition);
            onPageSelectedInternal(position);
        }

        mCurrentPosition = position;
    }

    public void resetCurrentPosition() {
        mCurrentPosition = -1;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean hasUserSelectedTab() {
        return mUserSelectedTab;
    }

    public int getFragmentPosition(HomeFragment fragment) {
        return mFragments.indexOf(fragment);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Relies on setTabs having supplied an order by the time the owner reaches CREATED.
        createTabFragments(mTabOrder);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        onPageSelectedInternal(mCurrentPosition);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onPageDeselectedInternal(mCurrentPosition);
    }

    public void setOnInvalidatedListener(Runnable listener) {
        mOnInvalidatedListener = listener;
    }

    /**
     * If an order is already set, the position is resolved now; otherwise the next setTabs
     * resolves it. Fragment states stay pending until their fragments are created.
     */
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mRestoredCurrentTab = bundle.getString(STATE_CURRENT_TAB);
        mUserSelectedTab = bundle.getBoolean(STATE_USER_SELECTED_TAB, false);
        Bundle fragmentStates = bundle.getBundle(STATE_FRAGMENT_STATES);
        if (fragmentStates != null) {
            mRestoredFragmentStates.putAll(fragmentStates);
        }
        resolveRestoredCurrentPosition();
    }

    public void saveState(Bundle outState) {
        // The tab is saved by tag rather than index, so a changed tab order still restores the
        // same tab.
        Tab currentTab = mTabOrder != null ? mTabOrder.tabForPosition(mCurrentPosition) : null;
        if (currentTab != null) {
            outState.putString(STATE_CURRENT_TAB, currentTab.tag);
        }
        outState.putBoolean(STATE_USER_SELECTED_TAB, mUserSelectedTab);

        Bundle fragmentStates = new Bundle();
        for (HomeFragment fragment : mFragments) {
            String tag = fragment.getFragmentTag();
            // State is keyed by tag, so a fragment without one cannot be saved.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Bundle fragmentState = new Bundle();
            fragment.onSaveHomeFragmentState(fragmentState);
            fragmentStates.putBundle(tag, fragmentState);
        }
        outState.putBundle(STATE_FRAGMENT_STATES, fragmentStates);
    }

    @Override
    public void dispose() {
        // Fragments are detached while still listed, and listeners are notified after the clear,
        // so they see a count of zero.
        resetCurrentPosition();
        mUserSelectedTab = false;
        detachTabFragments();
        mLifecycle.removeObserver(this);
        mLifecycle = null;
        mFragments.clear();
        mIsDisposed = true;
        notifyInvalidated();
        mOnInvalidatedListener = null;
    }

    @Override
    public boolean isDisposed() {
        return mIsDisposed;
    }

    private void createTabFragments(TabOrder order) {
        // Mapping runs before the clear, so getFragment can still find and reuse existing
        // fragments with matching tags.
        List<HomeFragment> fragments = order.stream()
                .map(this::getFragment)
                .toList();
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyInvalidated();
    }

    private void notifyInvalidated() {
        if (mOnInvalidatedListener != null) {
            mOnInvalidatedListener.run();
        }
    }

    private void detachTabFragments() {
        for (HomeFragment fragment : mFragments) {
            if (!fragment.isAdded()) {
                continue;
            }
            try {
                // Removed synchronously. An IllegalStateException is ignored so the remaining
                // fragments are still removed.
                fragment.getParentFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitNowAllowingStateLoss();
            } catch (IllegalStateException ignore) {
            }
        }
    }

    private HomeFragment getFragment(Tab tab) {
        // Looks for an existing fragment by tag first. Only a miss creates a new one, which gets
        // the tag so later lookups and saves find it.
        for (HomeFragment fragment : mFragments) {
            if (tab.tag.equals(fragment.getFragmentTag())) {
                return fragment;
            }
        }
        HomeFragment fragment = mTabRegistrar.resolveTabFragment(tab);
        fragment.setFragmentTag(tab.tag);
        Bundle fragmentState = mRestoredFragmentStates.getBundle(tab.tag);
        if (fragmentState != null) {
            fragment.onRestoreHomeFragmentState(fragmentState);
            mRestoredFragmentStates.remove(tab.tag);
        }
        return fragment;
    }

    private void resolveRestoredCurrentPosition() {
        if (mTabOrder == null || TextUtils.isEmpty(mRestoredCurrentTab)) {
            return;
        }
        // Consumes the restored tag. If Tab.from yields null, the position is left unchanged; a
        // tab missing from the order sets the position to -1.
        Tab tab = Tab.from(mRestoredCurrentTab);
        if (tab != null) {
            mCurrentPosition = mTabOrder.getTabPosition(tab);
        }
        mRestoredCurrentTab = null;
    }

    private void onPageDeselectedInternal(int position) {
        HomeFragment fragment = getTabFragment(position);
        if (fragment != null) {
            fragment.onDeselected();
        }
    }

    private void onPageSelectedInternal(int position) {
        HomeFragment fragment = getTabFragment(position);
        if (fragment != null) {
            fragment.onSelected();
        }
    }
}
