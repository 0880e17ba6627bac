package android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Creates a view the way the platform inflater does for tags no factory handled: a short name
 * ("TextView", "View", "WebView") is looked up in the framework packages, a full name is used as
 * it is.
 */
public final class LayoutInflaterCompat {

    private static final String[] CLASS_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app.",
            "android.view.",
    };

    private LayoutInflaterCompat() {
    }

    /**
     * @return the view, or null when no class of that name exists, so the inflater can handle the
     * tag itself
     */
    @Nullable
    public static View createAndroidView(@NonNull LayoutInflater inflater, @NonNull Context context,
                                         @NonNull String name, @NonNull AttributeSet attrs) {
        if (name.indexOf('.') != -1) {
            return create(inflater, context, name, null, attrs);
        }
        for (String prefix : CLASS_PREFIXES) {
            final View view = create(inflater, context, name, prefix, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Nullable
    private static View create(LayoutInflater inflater, Context context, String name, String prefix,
                               AttributeSet attrs) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return inflater.createView(context, name, prefix, attrs);
            }
            return inflater.cloneInContext(context).createView(name, prefix, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InflateException e) {
            if (e.getCause() instanceof ClassNotFoundException) {
                return null;
            }
            throw e;
        }
    }
}
