/*
 * Pager that handles swipe gestures only while both the global swipeBetweenTabs preference and
 * this instance's own flag are on, and otherwise ignores touches completely.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.preferences.GuiPreferences;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean isSwipingEnabled = true;

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipingEnabled(boolean isEnabled){
        isSwipingEnabled = isEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The preference is read on every event, so changing it takes effect on the next touch
        // without calling setSwipingEnabled.
        if(GuiPreferences.instance().swipeBetweenTabs.get() && isSwipingEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here never steals the gesture from child views, and returning false from
        // onTouchEvent declines it, so the pages cannot be swiped.
        if(GuiPreferences.instance().swipeBetweenTabs.get() && isSwipingEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }
}
