package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the DTMF digits sent during a call on one line. When they do not fit, the oldest digits
 * are cut off, so the last ones typed stay visible.
 */
public class DtmfView extends AppCompatTextView {

    public DtmfView(Context context) {
        this(context, null);
    }

    public DtmfView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DtmfView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.START);
    }
}
