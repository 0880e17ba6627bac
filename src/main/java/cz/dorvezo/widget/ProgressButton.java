/*
 * Compound view that inflates a layout with a progress spinner and a text label into itself, then
 * lets callers show or hide the spinner, set the label, and tint both with one color.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cz.dorvezo.cloudsoftphone.R;

public class ProgressButton extends RelativeLayout {

    private final ProgressBar mSubmitProgress;
    private final AppCompatTextView mSubmit;

    public ProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.progress_button, this);
        mSubmitProgress = findViewById(R.id.button_progress);
        mSubmit = findViewById(R.id.submit);
    }

    public void setProgressStatus(boolean pProgressStatus) {
        // GONE rather than INVISIBLE, so a hidden spinner also gives up its layout space.
        mSubmitProgress.setVisibility(pProgressStatus ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(String text) {
        mSubmit.setText(text);
    }

    public void setProgressColor(int color) {
        mSubmit.setTextColor(color);
        // SRC_ATOP paints the color over the drawable's opaque pixels only, keeping the spinner's
        // shape while recoloring it.
        mSubmitProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
