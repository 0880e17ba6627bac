/*
 * Builds the in-call keypad: the layout is inflated and each key button tagged with a keypad
 * symbol gets its matching icon. Touch and click listeners are stored, then applied to every
 * KeypadButton found by a recursive walk under R.id.keys. The separate dismiss button gets its own
 * click listener.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ActionButton;
import cz.dorvezo.softphone.widget.KeypadButton;

import java.util.HashMap;
import java.util.Map;

public class KeypadView extends RelativeLayout {
	/**
	 * Keys are the view tags the constructor searches for in the inflated layout; values are the
	 * icons to apply.
	 */
	private final static Map<String, Integer> BUTTON_IMAGE_MAP = new HashMap<String, Integer>() {{
		put("1", R.drawable.call_keypad_1);
		put("2", R.drawable.call_keypad_2);
		put("3", R.drawable.call_keypad_3);
		put("4", R.drawable.call_keypad_4);
		put("5", R.drawable.call_keypad_5);
		put("6", R.drawable.call_keypad_6);
		put("7", R.drawable.call_keypad_7);
		put("8", R.drawable.call_keypad_8);
		put("9", R.drawable.call_keypad_9);
		put("*", R.drawable.call_keypad_star);
		put("0", R.drawable.call_keypad_0);
		put("#", R.drawable.call_keypad_hash);
	}};
	private final ActionButton mDismissButton;
	private OnTouchListener mDigitsOnTouchListener;
	private OnClickListener mDigitsOnClickListener;

	public KeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.call_keypad, this);
		mDismissButton = findViewById(R.id.call_keypad_dismiss);

		// A symbol with no tagged KeypadButton in the layout is skipped.
		for (Map.Entry<String, Integer> entry : BUTTON_IMAGE_MAP.entrySet()) {
			KeypadButton button = findViewWithTag(entry.getKey());
			if (button != null) {
				button.setIconDrawable(ResourcesCompat.getDrawable(context.getResources(), entry.getValue(), null));
			}
		}
	}

	/**
	 * Walks nested ViewGroups depth-first. Non-button views that are not groups are left alone.
	 */
	public void setDigitsOnTouchListener(ViewGroup keypadRoot) {
		for (int i = 0, childCount = keypadRoot.getChildCount(); i < childCount; ++i) {
			View child = keypadRoot.getChildAt(i);
			if (child instanceof KeypadButton) {
				child.setOnTouchListener(mDigitsOnTouchListener);
			}
			else if (child instanceof ViewGroup) {
				setDigitsOnTouchListener((ViewGroup) child);
			}
		}
	}

	public void setDigitsOnClickListener(ViewGroup keypadRoot) {
		for (int i = 0, childCount = keypadRoot.getChildCount(); i < childCount; ++i) {
			View child = keypadRoot.getChildAt(i);
			if (child instanceof KeypadButton) {
				child.setOnClickListener(mDigitsOnClickListener);
			}
			else if (child instanceof ViewGroup) {
				setDigitsOnClickListener((ViewGroup) child);
			}
		}
	}

	/**
	 * The listener is applied only to buttons present now; buttons added under R.id.keys later
	 * will not get it.
	 */
	public void setOnDigitsTouchListener(OnTouchListener onTouchListener) {
		mDigitsOnTouchListener = onTouchListener;
		setDigitsOnTouchListener((ViewGroup) findViewById(R.id.keys));
	}

	public void setOnDigitsClickListener(OnClickListener onClickListener) {
		mDigitsOnClickListener = onClickListener;
		setDigitsOnClickListener((ViewGroup) findViewById(R.id.keys));
	}

	public void setOnDismissClickedListener(OnClickListener onClickListener) {
		mDismissButton.setOnClickListener(onClickListener);
	}
}
