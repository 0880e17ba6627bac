/*
 * Shows a date as centered text. Each constructor chains to the three-argument one, which creates
 * a wrap-content TextView in code and adds it with a center-in-parent rule.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Date separator shown between list items.
 */
@AndroidEntryPoint
public class DateView extends Hilt_DateView {

    @Inject
    ThemeRepository mThemeRepository;

    private final TextView mDate;

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDate = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mDate, params);
    }

    public void setDate(CharSequence date) {
        // Only the label changes, so a recycled separator can be reused for another date.
        mDate.setText(date);
    }
}
