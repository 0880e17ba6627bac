/*
 * Forwards each AppCompatDelegate call, including lifecycle callbacks, content view, action bar
 * and menu, window features, view creation, night mode and locales, to the delegate given at
 * construction, and returns that delegate's result unchanged. The wrapper keeps no state beyond
 * that one reference and adds no ordering of its own. Calls reach the delegate in the order the
 * activity makes them, so the delegate's own rules on when onCreate, setContentView or
 * attachBaseContext2 may be called still hold. A subclass that overrides a method decides whether
 * and when the wrapped delegate still sees that call.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

/**
 * An {@link AppCompatDelegate} that hands every call to the wrapped delegate. Subclasses override
 * the calls they change and reach the wrapped delegate through {@link #getDelegate()}.
 *
 * It lives in this package because the constructor of {@link AppCompatDelegate} is package-private.
 */
@SuppressWarnings("RestrictTo")
public class ThemedAppCompatDelegateWrapper extends AppCompatDelegate {

    /**
     * Set once in the constructor and never replaced, so every forwarded call reaches the same
     * delegate instance for the wrapper's lifetime.
     */
    private final AppCompatDelegate mDelegate;

    /**
     * Only stores the reference; nothing is called on the delegate while constructing.
     */
    public ThemedAppCompatDelegateWrapper(@Nullable AppCompatDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The wrapped delegate; every call not overridden goes to it.
     */
    public AppCompatDelegate getDelegate() {
        return mDelegate;
    }

    @Nullable
    @Override
    public ActionBar getSupportActionBar() {
        return mDelegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        mDelegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mDelegate.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        mDelegate.onStart();
    }

    @Override
    public void onStop() {
        mDelegate.onStop();
    }

    @Override
    public void onPostResume() {
        mDelegate.onPostResume();
    }

    /**
     * The theme resource id is applied by the delegate alone; the wrapper keeps no copy of it.
     */
    @Override
    public void setTheme(int themeResId) {
        mDelegate.setTheme(themeResId);
    }

    /**
     * The view type is inferred at the call site; the lookup, and its null for an unknown id, come
     * from the delegate.
     */
    @Nullable
    @Override
    public <T extends View> T findViewById(int id) {
        return mDelegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        mDelegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        mDelegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        mDelegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        mDelegate.addContentView(v, lp);
    }

    @Override
    public void attachBaseContext(Context context) {
        mDelegate.attachBaseContext(context);
    }

    /**
     * Hands back whatever context the delegate returns, so any wrapping the delegate applies to
     * the base context reaches the caller unchanged.
     */
    @NonNull
    @Override
    public Context attachBaseContext2(@NonNull Context context) {
        return mDelegate.attachBaseContext2(context);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        mDelegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        mDelegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
    }

    @Nullable
    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return mDelegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return mDelegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return mDelegate.hasWindowFeature(featureId);
    }

    @Nullable
    @Override
    public ActionMode startSupportActionMode(@NonNull ActionMode.Callback callback) {
        return mDelegate.startSupportActionMode(callback);
    }

    /**
     * Installation is left entirely to the wrapped delegate; this wrapper installs no factory of
     * its own.
     */
    @Override
    public void installViewFactory() {
        mDelegate.installViewFactory();
    }

    /**
     * Parent, tag name, context and attributes go through unchanged, and a null parent is passed
     * on as null; the view or null the delegate returns is the result.
     */
    @Override
    public View createView(@Nullable View parent, String name, @NonNull Context context,
            @NonNull AttributeSet attrs) {
        return mDelegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        mDelegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return mDelegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean applyDayNight() {
        return mDelegate.applyDayNight();
    }

    @Override
    public void setOnBackInvokedDispatcher(@Nullable OnBackInvokedDispatcher dispatcher) {
        mDelegate.setOnBackInvokedDispatcher(dispatcher);
    }

    /**
     * This method is package-private in AppCompatDelegate, so only a class in this package can
     * override and forward it.
     */
    @Override
    boolean applyAppLocales() {
        return mDelegate.applyAppLocales();
    }

    @NonNull
    @Override
    public Context getContextForDelegate() {
        return mDelegate.getContextForDelegate();
    }

    @Override
    public void setLocalNightMode(int mode) {
        mDelegate.setLocalNightMode(mode);
    }

    @Override
    public int getLocalNightMode() {
        return mDelegate.getLocalNightMode();
    }

    /**
     * Also package-private; the context is passed to the delegate as received.
     */
    @Override
    void asyncExecuteSyncRequestedAndStoredLocales(Context context) {
        mDelegate.asyncExecuteSyncRequestedAndStoredLocales(context);
    }
}
