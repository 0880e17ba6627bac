package cz.dorvezo.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Helpers for views that read texts from layout attributes. Texts given as resource references are
 * resolved through the context, so they pass through the same text lookup as {@code Context#getText}.
 */
public final class ViewCompat {

    private ViewCompat() {
    }

    /**
     * The text of the attribute at {@code index}: a referenced string resource is resolved through
     * {@code context}, a literal value is returned as written, and an absent attribute gives "".
     */
    @NonNull
    public static CharSequence getText(@NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
        int resId = attributes.getResourceId(index, 0);
        if (resId != 0) {
            CharSequence text = context.getText(resId);
            return text != null ? text : "";
        }
        CharSequence text = attributes.getText(index);
        return text != null ? text : "";
    }

    /**
     * For every attribute of {@code modifiers} (keys are attribute ids, ascending as
     * obtainStyledAttributes requires) that {@code attrs} sets to a resource reference, the action
     * built from that resource id. Keys of the result are the attribute ids, in ascending order;
     * attributes that are absent or not references are left out.
     */
    @NonNull
    public static <T> Map<Integer, BiConsumer<Context, T>> mapResIds(@NonNull Context context, @Nullable AttributeSet attrs,
                                                                     @NonNull SortedMap<Integer, Function<Integer, BiConsumer<Context, T>>> modifiers) {
        Map<Integer, BiConsumer<Context, T>> result = new LinkedHashMap<>();
        if (attrs == null || modifiers.isEmpty()) {
            return result;
        }
        int[] attrIds = new int[modifiers.size()];
        int i = 0;
        for (Integer attrId : modifiers.keySet()) {
            attrIds[i++] = attrId;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrIds);
        try {
            for (int index = 0; index < attrIds.length; index++) {
                int resId = typedArray.getResourceId(index, 0);
                if (resId == 0) {
                    continue;
                }
                Function<Integer, BiConsumer<Context, T>> modifier = modifiers.get(attrIds[index]);
                if (modifier != null) {
                    result.put(attrIds[index], modifier.apply(resId));
                }
            }
        } finally {
            typedArray.recycle();
        }
        return result;
    }
}
