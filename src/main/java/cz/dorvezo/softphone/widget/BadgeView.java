/*
 * Counter badge that shows a positive count and otherwise disappears. Both shorter constructors
 * chain to the three-argument one, which centres the text, tints the background and text from the
 * injected theme repository's badge colours when available, and finally sets the count to zero so
 * every new badge starts hidden.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Small counter badge in the theme's badge colors; hidden while the count is zero.
 */
@AndroidEntryPoint
public class BadgeView extends Hilt_BadgeView {

    @Inject
    ThemeRepository mThemeRepository;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // A missing repository is skipped, so the badge keeps the colours from its layout and
        // style.
        if (mThemeRepository != null) {
            Object badge = mThemeRepository.getColor(Theme.Colors.Badge).getValue();
            Object badgeText = mThemeRepository.getColor(Theme.Colors.BadgeText).getValue();
            // A colour value that is null or not an Integer is ignored, leaving the current tint
            // unchanged.
            if (badge instanceof Integer) {
                setBackgroundTintList(ColorStateList.valueOf((Integer) badge));
            }
            if (badgeText instanceof Integer) {
                setTextColor((Integer) badgeText);
            }
        }
        setCount(0);
    }

    /**
     * Shows the count, or hides the badge for zero or less.
     */
    public void setCount(int count) {
        // For example, setCount(3) shows "3" and makes the badge visible, while setCount(0) or
        // setCount(-2) clears the text and uses GONE so the badge takes no layout space.
        setText(count > 0 ? String.valueOf(count) : "");
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
