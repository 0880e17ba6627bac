/*
 * Base class for MessageTextView that runs Hilt field injection as soon as the view is
 * constructed. Each of the four constructors calls the matching RelativeLayout constructor and
 * then inject, except in edit mode, where injection is skipped. The component manager is created
 * lazily on first use. The injected flag makes injection happen at most once per instance.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_MessageTextView extends RelativeLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected;

    Hilt_MessageTextView(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            this.inject();
        }

    }

    Hilt_MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.inject();
        }

    }

    Hilt_MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!this.isInEditMode()) {
            this.inject();
        }

    }

    Hilt_MessageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!this.isInEditMode()) {
            this.inject();
        }

    }

    /**
     * Delegates to the lazily created manager, so the first call here creates it.
     */
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public final ViewComponentManager componentManager() {
        if (this.componentManager == null) {
            this.componentManager = this.createComponentManager();
        }

        return this.componentManager;
    }

    /**
     * The flag makes any later call a no-op; the cast assumes the running instance is a
     * MessageTextView.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((MessageTextView_GeneratedInjector)this.generatedComponent()).injectMessageTextView((MessageTextView)UnsafeCasts.unsafeCast(this));
        }

    }
}
