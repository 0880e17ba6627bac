package android.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.ThemedResourcesWrapper;

import androidx.annotation.NonNull;

/**
 * Context given to WebViews. WebView adds its own asset paths to the resources of its context and
 * inflates its own views, so it must see the plain resources, not the app's themed wrapper around
 * them; and resource injection skips views built on this context (see ResourceInjectMixin).
 * Everything else (the activity, its owners) stays reachable through {@link #getBaseContext()}.
 */
public class WebViewContextWrapper extends ContextWrapper {

    private WebViewContextWrapper(@NonNull Context base) {
        super(base);
    }

    /**
     * Wraps the context once: a context already wrapped is returned as it is.
     */
    @NonNull
    public static Context wrap(@NonNull Context context) {
        if (context instanceof WebViewContextWrapper) {
            return context;
        }
        return new WebViewContextWrapper(context);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        while (resources instanceof ThemedResourcesWrapper) {
            resources = ((ThemedResourcesWrapper) resources).getBaseResources();
        }
        return resources;
    }
}
