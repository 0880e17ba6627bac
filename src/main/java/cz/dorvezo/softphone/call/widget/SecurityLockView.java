/*
 * Builds a horizontal row in code: an image view followed by a text view, both centred vertically.
 * Callers fill the two parts through separate setters, and neither setter touches the other part.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * Shows the security of one media stream of the call: a lock image followed by the name of the
 * key exchange.
 */
public class SecurityLockView extends LinearLayout {

    private final ImageView mLockView;
    private final TextView mTextView;

    public SecurityLockView(Context context) {
        this(context, null);
    }

    public SecurityLockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The children are added in this order, so the image always comes
     * before the text, and each child takes only the space its content needs.
     */
    public SecurityLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLockView = new ImageView(context);
        mTextView = new TextView(context);
        addView(mLockView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSecurityText(@Nullable String text) {
        mTextView.setText(text);
    }

    public void setSecureImage(@DrawableRes int imageRes) {
        mLockView.setImageResource(imageRes);
    }
}
