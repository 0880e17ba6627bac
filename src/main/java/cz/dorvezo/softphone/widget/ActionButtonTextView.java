/*
 * Shrinks an action button label when its text no longer fits. After each layout pass, onLayout
 * asks LayoutUtil whether the text is ellipsized. On the first ellipsized pass it saves the
 * current padding, then applies half the drawable padding, the secondary text size and padding
 * taken from dimensions. When the text fits again it restores the normal drawable padding, the
 * normal text size and the saved padding, and isEllipsisFound carries this state between passes.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.util.LayoutUtil;

/**
 * A text view that shrinks its text and padding in {@link #onLayout(boolean, int, int, int, int)}
 * when its text gets ellipsized.
 */
public class ActionButtonTextView extends AppCompatTextView {

    /**
     * Start padding of the text view
     */
    private int mPaddingStart;
    /**
     * Top padding of the text view
     */
    private int mPaddingTop;
    /**
     * End padding of the text view
     */
    private int mPaddingEnd;
    /**
     * Bottom padding of the text view
     */
    private int mPaddingBottom;

    /**
     * True while the reduced style is applied; it tells onLayout whether saved padding exists and
     * whether a restore is due.
     */
    private boolean isEllipsisFound;

    public ActionButtonTextView(final Context context) {
        this(context, null);
    }

    public ActionButtonTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (LayoutUtil.ifEllipsisFound(getLayout())) {
            // Saving only on the switch into the reduced style keeps the original values; a second
            // ellipsized pass would otherwise record the reduced padding and later restore that.
            if (!isEllipsisFound) {
                mPaddingStart = getPaddingStart();
                mPaddingTop = getPaddingTop();
                mPaddingEnd = getPaddingEnd();
                mPaddingBottom = getPaddingBottom();
            }
            // Dimensions arrive in pixels, hence COMPLEX_UNIT_PX; integer halving turns a 15 px
            // drawable padding into 7 px.
            setCompoundDrawablePadding(AndroidUtil.getDimension(R.dimen.call_action_button_drawable_padding) / 2);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimension(R.dimen.call_action_button_secondary_text_size));
            setPadding(AndroidUtil.getDimension(R.dimen.call_action_button_l_margin),
                    AndroidUtil.getDimension(R.dimen.call_action_button_tb_margin),
                    AndroidUtil.getDimension(R.dimen.call_action_button_r_margin),
                    AndroidUtil.getDimension(R.dimen.call_action_button_tb_margin));
            isEllipsisFound = true;
        } else {
            // The restore runs only when leaving the reduced style, so ordinary layouts with no
            // ellipsis leave text size and padding alone.
            if (isEllipsisFound) {
                setCompoundDrawablePadding(AndroidUtil.getDimension(R.dimen.call_action_button_drawable_padding));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimension(R.dimen.call_action_button_text_size));
                setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
            }
            isEllipsisFound = false;
        }
    }
}
