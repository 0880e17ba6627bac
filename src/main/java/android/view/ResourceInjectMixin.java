/*
 * Applies string resources named in a view's XML attributes to a newly created view by calling its
 * text setters again with text resolved through the given Context. Three sorted tables map a
 * framework attribute id to a function that takes the referenced resource id and yields a setter
 * action: one for any View, one for TextView and one for ToggleButton. injectResources picks the
 * tables that fit the view's runtime type and runs them one after another through injectView.
 * Other attributes are left untouched.
 */
package android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cz.dorvezo.compat.ViewCompat;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface ResourceInjectMixin {

    /**
     * Keyed by attribute id, each entry turns a resource id into an action that loads that text
     * with Context.getText and sets it as the TextView's text or hint.
     */
    SortedMap<Integer, Function<Integer, BiConsumer<Context, TextView>>> sTextViewModifiers = new TreeMap<Integer, Function<Integer, BiConsumer<Context, TextView>>>() {
        {
            put(android.R.attr.text, integer -> (context, textView) -> textView.setText(context.getText(integer)));
            put(android.R.attr.hint, integer -> (context, textView) -> textView.setHint(context.getText(integer)));
        }
    };

    SortedMap<Integer, Function<Integer, BiConsumer<Context, View>>> sViewModifiers = new TreeMap<Integer, Function<Integer, BiConsumer<Context, View>>>() {
        {
            put(android.R.attr.contentDescription,
                    integer -> (context, view) -> view.setContentDescription(context.getText(integer)));
            put(android.R.attr.tooltipText, integer -> (context, view) -> view.setTooltipText(context.getText(integer)));
            // On releases below API 28 this entry is never added, so an accessibilityPaneTitle
            // attribute is silently skipped there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // setAccessibilityPaneTitle is only available from API 28
                put(android.R.attr.accessibilityPaneTitle,
                        integer -> (context, view) -> view.setAccessibilityPaneTitle(context.getText(integer)));
            }
        }
    };

    SortedMap<Integer, Function<Integer, BiConsumer<Context, ToggleButton>>> sToggleButtonViewModifiers = new TreeMap<Integer, Function<Integer, BiConsumer<Context, ToggleButton>>>() {
        {
            put(android.R.attr.textOn,
                    integer -> (context, view) -> view.setTextOn(context.getText(integer)));
            put(android.R.attr.textOff,
                    integer -> (context, view) -> view.setTextOff(context.getText(integer)));
        }
    };

    /**
     * The modifier table's type parameter ties each action to the view's type, so a ToggleButton
     * table can only be applied to a ToggleButton. The actions run in the iteration order of the
     * map that ViewCompat.mapResIds returns.
     */
    default <T extends View> void injectView(T view, Context context, AttributeSet attrs,
                                             SortedMap<Integer, Function<Integer, BiConsumer<Context, T>>> modifiers) {
        if (view == null) {
            return;
        }

        // Only the attributes present in the attribute set that have a modifier are applied.
        Map<Integer, BiConsumer<Context, T>> providedResIds = ViewCompat.mapResIds(context, attrs, modifiers);
        for (BiConsumer<Context, T> e : providedResIds.values()) {
            e.accept(context, view);
        }
    }

    default String formatAttrs(AttributeSet attrs) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            builder.append(attrs.getAttributeName(i)).append(":").append(attrs.getAttributeValue(i)).append(",");
        }
        return builder.toString();
    }

    default View injectResources(View view, String name, Context context, AttributeSet attrs) {
        // This check comes before the null check, which is harmless because instanceof is false
        // for null. A WebView gets no injection at all, and one whose context is not a
        // WebViewContextWrapper makes view creation fail.
        if (view instanceof WebView) {
            if (view.getContext() instanceof WebViewContextWrapper) {
                return view;
            }
            throw new IllegalArgumentException("WebView must use WebViewContextWrapper.");
        }

        if (view == null) {
            return null;
        }

        injectView(view, context, attrs, sViewModifiers);
        if (view instanceof TextView) {
            injectView((TextView) view, context, attrs, sTextViewModifiers);
        }
        // ToggleButton is a TextView subclass, so it receives all three passes in turn: View, then
        // TextView, then ToggleButton.
        if (view instanceof ToggleButton) {
            injectView((ToggleButton) view, context, attrs, sToggleButtonViewModifiers);
        }
        return view;
    }
}
