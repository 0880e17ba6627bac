package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * One row of the call info screen: a label (android:text of the layout) followed by the value,
 * shown as text or as an image.
 */
public class CallInfoItem extends LinearLayout {

    private final TextView mLabelView;
    private final TextView mInfoView;
    private final ImageView mInfoImageView;

    public CallInfoItem(Context context) {
        this(context, null);
    }

    public CallInfoItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallInfoItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mLabelView = new TextView(context);
        mInfoView = new TextView(context);
        mInfoView.setGravity(Gravity.END);
        mInfoImageView = new ImageView(context);
        mInfoImageView.setVisibility(GONE);

        addView(mLabelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mInfoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mInfoImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mLabelView.setText(a.getText(0));
            a.recycle();
        }
    }

    /**
     * Shows the value as text; the image is hidden.
     */
    public void setInfoText(@Nullable String text) {
        mInfoView.setText(text);
        mInfoView.setVisibility(VISIBLE);
        mInfoImageView.setVisibility(GONE);
    }

    /**
     * What accessibility services read for the value instead of its text.
     */
    public void setInfoContentDescription(@Nullable String description) {
        mInfoView.setContentDescription(description);
    }

    /**
     * Shows the value as an image with the given description; the text is hidden. 0 means no
     * image, and the text is shown again.
     */
    public void setInfoDrawable(@DrawableRes int drawableRes, @Nullable String contentDescription) {
        if (drawableRes == 0) {
            mInfoImageView.setImageDrawable(null);
        } else {
            mInfoImageView.setImageResource(drawableRes);
        }
        mInfoImageView.setContentDescription(contentDescription);
        mInfoImageView.setVisibility(drawableRes != 0 ? VISIBLE : GONE);
        mInfoView.setVisibility(drawableRes != 0 ? GONE : VISIBLE);
    }
}
