package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The bottom sheet of the call screen that holds the call controls, stacked vertically.
 */
public class BottomSheetControlsView extends LinearLayout {

    public BottomSheetControlsView(Context context) {
        this(context, null);
    }

    public BottomSheetControlsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetControlsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
