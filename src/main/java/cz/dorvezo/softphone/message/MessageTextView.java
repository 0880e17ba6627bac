/*
 * Builds a compose bar in code: an add-media button at the start edge and a multi-line text field
 * placed after it, both inside a relative layout. A text watcher turns every edit into a composing
 * or not-composing state, and only changes of that state reach the type listener. The disabled
 * flag gates both the media button's clicks and showInput, as well as disabling the two views.
 * Owners register listeners, read or replace the text and switch the media button on or off.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Compose field of a conversation: the message text and a button that adds media. It reports
 * when the user starts or stops typing.
 */
@AndroidEntryPoint
public class MessageTextView extends Hilt_MessageTextView {

    /** Told when the add-media button is pressed. */
    public interface OnMediaActionListener {
        void onAddMediaClicked(View view);
    }

    /** Told when the compose text turns non-empty (typing) or empty again. */
    public interface OnMessageTypeListener {
        void sendComposingMessage(boolean composing);
    }

    @Inject
    ThemeRepository mThemeRepository;

    private final EditText mEditText;
    private final ImageButton mAddMediaButton;
    private OnMediaActionListener mOnMediaActionListener;
    private OnMessageTypeListener mOnMessageTypeListener;
    /**
     * Set only through setDisabled; the click handler and showInput check it directly rather than
     * relying on the views' enabled state.
     */
    private boolean mDisabled;
    /**
     * Last composing state reported, so further edits while typing send nothing new.
     */
    private boolean mComposing;

    public MessageTextView(Context context) {
        this(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mAddMediaButton = new ImageButton(context);
        // The text field's END_OF rule refers to this id, so the button needs one before the field
        // is added.
        mAddMediaButton.setId(View.generateViewId());
        mAddMediaButton.setImageResource(android.R.drawable.ic_input_add);
        mAddMediaButton.setBackground(null);
        mAddMediaButton.setContentDescription(context.getString(cz.dorvezo.gui.softphone.R.string.message_add_media));
        mAddMediaButton.setOnClickListener(v -> {
            // The listener may be unset, and clicks while disabled are dropped.
            if (mOnMediaActionListener != null && !mDisabled) {
                mOnMediaActionListener.onAddMediaClicked(v);
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mAddMediaButton, buttonParams);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        // The field grows with its content up to five lines, then scrolls.
        mEditText.setMaxLines(5);
        mEditText.setHint(cz.dorvezo.gui.softphone.R.string.message_compose_hint);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText and clearText. Replacing the text
                // from code therefore also reports composing, and clearText after sending turns
                // composing back to false.
                setComposing(!TextUtils.isEmpty(s));
            }
        });
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.END_OF, mAddMediaButton.getId());
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mEditText, textParams);
    }

    private void setComposing(boolean composing) {
        // Only transitions are forwarded: typing "a" then "ab" reports true once, and deleting
        // back to empty reports false once.
        if (mComposing == composing) {
            return;
        }
        mComposing = composing;
        if (mOnMessageTypeListener != null) {
            mOnMessageTypeListener.sendComposingMessage(composing);
        }
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        mOnMediaActionListener = listener;
    }

    public void setOnMessageTypeListener(OnMessageTypeListener listener) {
        mOnMessageTypeListener = listener;
    }

    public void setMultimediaSupported(boolean supported) {
        mAddMediaButton.setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setSelection(int position) {
        // Clamped to the current length, so a position past the end (for example 10 in a
        // 4-character text) selects position 4 instead of throwing.
        mEditText.setSelection(Math.min(position, mEditText.length()));
    }

    public void clearText() {
        mEditText.setText("");
    }

    /**
     * Turning the field off changes neither its text nor the composing state.
     */
    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        mEditText.setEnabled(!disabled);
        mAddMediaButton.setEnabled(!disabled);
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    /**
     * Focuses the text field and shows the keyboard through the screen's insets controller.
     */
    public void showInput(DecorInsetsController insetsController) {
        // A disabled field takes neither focus nor the keyboard.
        if (mDisabled) {
            return;
        }
        mEditText.requestFocus();
        insetsController.setImeVisibility(SystemBarsVisibility.Visible);
    }
}
