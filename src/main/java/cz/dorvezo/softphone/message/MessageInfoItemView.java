/*
 * Builds one info row in code: a vertical container holding a horizontal row (a label with an
 * optional leading icon, then the date) and a thin divider under it. The setters only forward to
 * these inner views.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.util.Units;

/**
 * One row of the message info screen: an icon and a label on the left, a date on the right, and
 * a divider line below.
 */
public class MessageInfoItemView extends LinearLayout {
    /**
     * The three child views are created once in the constructor and kept so the setters reach them
     * without lookups.
     */
    private final TextView mInfoView;
    private final TextView mDateView;
    private final View mDivider;

    public MessageInfoItemView(@NonNull Context context) {
        this(context, null);
    }

    public MessageInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The same 8 dp value pads all four sides of the row and separates the icon from the label
        // text.
        final int padding = Units.dp(8);
        row.setPadding(padding, padding, padding, padding);

        mInfoView = new TextView(context);
        mInfoView.setGravity(Gravity.CENTER_VERTICAL);
        mInfoView.setCompoundDrawablePadding(padding);
        // Zero width with weight 1 gives the label all the width the date leaves, so the date
        // stays at the end and a long label wraps instead of pushing the date out.
        row.addView(mInfoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mDateView = new TextView(context);
        row.addView(mDateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1F000000);
        // Half a dp can convert to zero pixels on low-density screens; the max keeps the divider
        // at least one pixel tall.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Units.dp(0.5f))));
    }

    public void setInfo(CharSequence info) {
        mInfoView.setText(info);
    }

    public void setDate(CharSequence date) {
        mDateView.setText(date);
    }

    /**
     * Shown before the label, at its intrinsic size; null removes it.
     */
    public void setInfoDrawable(@Nullable Drawable drawable) {
        mInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }
}
