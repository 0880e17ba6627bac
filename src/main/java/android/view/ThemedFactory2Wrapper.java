/*
 * Wraps another LayoutInflater.Factory2 so that each view it inflates also gets its string
 * resources and the delegate's secureView step. Both onCreateView overloads first ask the wrapped
 * factory. If it returns null, they create the view through LayoutInflaterCompat with the stored
 * inflater. Any non-null result then goes through injectResources and secureView before it is
 * returned.
 */
package android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class ThemedFactory2Wrapper implements LayoutInflater.Factory2, ResourceInjectMixin, ViewSecurityDelegate {
    @NonNull
    private final LayoutInflater.Factory2 mFactory;

    @NonNull
    private final LayoutInflater mInflater;

    public ThemedFactory2Wrapper(@NonNull LayoutInflater inflater, @NonNull LayoutInflater.Factory2 factory) {
        this.mInflater = inflater;
        this.mFactory = factory;
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context,
                             @NonNull AttributeSet attrs) {
        // The wrapped factory always gets the first chance to create the view.
        View view = mFactory.onCreateView(parent, name, context, attrs);
        if (view == null) {
            // FragmentContainerView is left to the inflater's default handling.
            if ("androidx.fragment.app.FragmentContainerView".equals(name)) {
                return null;
            }
            view = LayoutInflaterCompat.createAndroidView(mInflater, context, name, attrs);
        }
        if (view != null) {
            // The return value is ignored because injectResources hands back the same view. It can
            // throw for a WebView, and that exception then leaves onCreateView.
            injectResources(view, name, context, attrs);
            secureView(context, view);
        }
        return view;
    }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // Works the same as the overload above, just without a parent view.
        View view = mFactory.onCreateView(name, context, attrs);
        if (view == null) {
            if ("androidx.fragment.app.FragmentContainerView".equals(name)) {
                return null;
            }
            view = LayoutInflaterCompat.createAndroidView(mInflater, context, name, attrs);
        }
        if (view != null) {
            injectResources(view, name, context, attrs);
            secureView(context, view);
        }
        return view;
    }
}
