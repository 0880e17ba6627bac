/*
 * Keypad button that recomputes its maximum ripple radius on every measure pass, so any
 * rippleMaxRadius given in XML is overwritten.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import cz.dorvezo.ali.Log;
import cz.dorvezo.util.Units;

public class KeypadButton extends Hilt_KeypadButton {
    private static final Log LOG = new Log(KeypadButton.class);
    
    public KeypadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 is treated as unset; any other value only logs a warning.
        if(getMaxRippleRadius() != -1) {
            LOG.warning("XML Attribute rippleMaxRadius set for Keypad Button. It will be ignored.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes rather than the measured dimensions; a 200 by 160 spec gives
        // min(100, 80) = 80, minus the value of Units.dp(2.0F).
        setMaxRippleRadius(Math.min(actualWidth / 2, actualHeight / 2) - Units.dp(2.0F));
    }
}
