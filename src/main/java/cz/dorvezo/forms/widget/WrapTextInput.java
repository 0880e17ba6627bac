/*
 * Edit text that resizes itself to its content by rewriting its layout params after every text
 * change and every measure. The width becomes the measured text width plus horizontal padding, and
 * the height becomes the font's line extent plus vertical padding. Each axis is wrapped only when
 * enabled; otherwise the size first found in the layout params is restored.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;

/**
 * TextInput with the ability to adjust its size.
 */
public class WrapTextInput extends TextInputEditText {

    /**
     * -5 marks the size as not yet captured, a value distinct from MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2).
     */
    int mOriginalHeight = -5;
    int mOriginalWidth = -5;

    /**
     * First non-null layout params; later passes edit and reapply this same object.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    private boolean mWrapWidth = true;
    private boolean mWrapHeight = true;
    private Drawable mPendingBackGround;

    public WrapTextInput(Context context) {
        super(context);
    }

    public WrapTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        wrapTextContent();
    }

    /**
     * @param wrapWidth  wrap width opposed to the {@link ViewGroup.LayoutParams} width
     * @param wrapHeight wrap height opposed to the {@link ViewGroup.LayoutParams} height
     */
    public void setWrap(boolean wrapWidth, boolean wrapHeight) {
        // Takes effect on the next text change or measure, since both call wrapTextContent.
        this.mWrapWidth = wrapWidth;
        this.mWrapHeight = wrapHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        wrapTextContent();
    }

    @Override
    public void setBackground(Drawable background) {
        // Backgrounds other than InsetDrawable are deferred until the layout params are available.
        if (background instanceof InsetDrawable || mLayoutParams != null) {
            super.setBackground(background);
        } else {
            mPendingBackGround = background;
        }
    }

    private void wrapTextContent() {
        if (mLayoutParams == null) {
            mLayoutParams = getLayoutParams();
        }
        if (mLayoutParams == null) {
            return;
        }
        // Captured only once, so the size given in XML or code can be restored when wrapping is
        // turned off for an axis.
        if (mOriginalWidth == -5) {
            mOriginalWidth = mLayoutParams.width;
        }
        if (mOriginalHeight == -5) {
            mOriginalHeight = mLayoutParams.height;
        }

        if (mPendingBackGround != null) {
            super.setBackground(mPendingBackGround);
            mPendingBackGround = null;
        }

        if (mWrapWidth) {
            // For text measuring 42.3 px with 8 px of total padding on each side, the width
            // becomes 43 + 16 = 59 px.
            final float textWidth = getPaint().measureText(getText().toString());
            // The padding also included as width
            mLayoutParams.width = (int) Math.ceil(textWidth) + getTotalPaddingLeft() + getTotalPaddingRight();
        } else {
            mLayoutParams.width = mOriginalWidth;
        }
        if (mWrapHeight) {
            final Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Top to bottom of the font metrics is a single line's full extent, whatever the text,
            // so the height wraps to one line.
            final float textHeight = fontMetrics.bottom - fontMetrics.top;
            // the padding also included as height
            mLayoutParams.height = (int) Math.ceil(textHeight) + getTotalPaddingTop() + getTotalPaddingBottom();
        } else {
            mLayoutParams.height = mOriginalHeight;
        }
        setLayoutParams(mLayoutParams);
    }
}
