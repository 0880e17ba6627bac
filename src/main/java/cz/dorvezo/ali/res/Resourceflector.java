/*
 * Turns a resource name into an id of the wanted type and loads that resource as a color, string
 * or drawable. Each getter returns null both when no id is found and when loading throws
 * NotFoundException, so callers never see that exception.
 */
package cz.dorvezo.ali.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Looks resources up by name (e.g. a theme key "flag_cze") in the application package.
 */
public final class Resourceflector {
    private Resourceflector() {
    }

    private static int getIdentifier(@NonNull Context context, @Nullable String name, @NonNull String type) {
        // Null or empty names skip the lookup; getIdentifier itself returns 0 when no resource
        // matches, so 0 means not found for every getter.
        if (name == null || name.isEmpty()) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Nullable
    public static Integer getColor(@NonNull Context context, @Nullable String name) {
        final int id = getIdentifier(context, name, "color");
        if (id == 0) return null;
        try {
            // The color comes back as an ARGB int, boxed here so that null can mean missing.
            return ContextCompat.getColor(context, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Nullable
    public static String getString(@NonNull Context context, @Nullable String name) {
        final int id = getIdentifier(context, name, "string");
        if (id == 0) return null;
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @Nullable String name) {
        final int id = getIdentifier(context, name, "drawable");
        if (id == 0) return null;
        try {
            return ContextCompat.getDrawable(context, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
