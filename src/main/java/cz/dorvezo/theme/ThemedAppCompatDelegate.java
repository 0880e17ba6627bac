/*
 * Wraps an AppCompatDelegate in two ways. The activity's LayoutInflater gets a
 * ThemedFactory2Wrapper, placed around the wrapped delegate, as its view factory. Menus are
 * inflated through a MenuInflaterWrapper. installViewFactory fails fast when the inflater already
 * holds some other Factory2, because a LayoutInflater's factory cannot be replaced once it is set.
 */
package cz.dorvezo.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.ThemedFactory2Wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ThemedAppCompatDelegateWrapper;
import androidx.core.view.LayoutInflaterCompat;

/**
 * A wrapper of {@link androidx.appcompat.app.AppCompatDelegate} that installs
 * {@link ThemedFactory2Wrapper} as the View factory of the {@link LayoutInflater} and wraps
 * the menu inflater with {@link MenuInflaterWrapper}.
 */
@SuppressWarnings({"RestrictTo", "PrivateApi"})
public class ThemedAppCompatDelegate extends ThemedAppCompatDelegateWrapper {

    private final Context mContext;

    public ThemedAppCompatDelegate(@NonNull Context context,
            @Nullable AppCompatDelegate delegate) {
        super(delegate);
        mContext = context;
    }

    @Override
    public void installViewFactory() {

        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Installs only when no Factory2 is set yet. The wrapped delegate must itself be a
        // Factory2, so the wrapper can pass view creation on to it.
        if (layoutInflater.getFactory2() == null) {
            final AppCompatDelegate delegate = getDelegate();
            if (!(delegate instanceof LayoutInflater.Factory2)) {
                throw new RuntimeException("Wrapped delegate isn't a factory");
            }
            LayoutInflaterCompat.setFactory2(layoutInflater,
                    new ThemedFactory2Wrapper(layoutInflater,
                            (LayoutInflater.Factory2) delegate));
        } else if (!(layoutInflater.getFactory2() instanceof ThemedFactory2Wrapper)) {
            // An existing Factory2 is accepted only if it is this wrapper, so calling
            // installViewFactory twice does no harm. Any other factory would mean views are
            // created without theming.
            throw new RuntimeException("Cannot install factory wrapper");
        }
    }

    @Nullable
    @Override
    public MenuInflater getMenuInflater() {
        // Built once per delegate on first request and reused after that. It wraps the menu
        // inflater of the wrapped delegate.
        if (mMenuInflater == null) {
            mMenuInflater = new MenuInflaterWrapper(mContext, super.getMenuInflater());
        }
        return mMenuInflater;
    }

    // Cache for getMenuInflater; stays null until the first call.
    private MenuInflater mMenuInflater;
}
