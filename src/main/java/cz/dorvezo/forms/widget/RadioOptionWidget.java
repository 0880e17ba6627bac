/*
 * Renders a single selectable radio option with a title, a description and an optional settings
 * button, and holds the option's configured value. Its checked state lives in a LiveData that the
 * screen observes, so setChecked updates the radio button while the screen is active. Clicking the
 * row runs a caller-supplied runnable and does not toggle the state itself. The settings button
 * triggers the widget action and is shown only when an action exists.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.gui.R;

@SuppressWarnings("unused")
public class RadioOptionWidget extends Widget {
    protected Runnable mOnButtonPressed;
    protected final MutableLiveData<Boolean> mChecked = new MutableLiveData<>();
    /**
     * Null when the definition is missing or has no value attribute.
     */
    protected String mValue = null;

    public RadioOptionWidget(Context ctx, @Nullable Json.Dict definition) {
        super(ctx, definition);
        // Without a definition the constructor returns here, so the auto-bind setting is left
        // untouched.
        if (definition == null) {
            return;
        }
        Json value = definition.get(Attributes.VALUE);
        if (value != null) {
            mValue = value.getString();
        }
        setAutoBindAction(false);
    }

    /**
     * Configuration attributes:
     * <li>{@link Attributes#VALUE}</li>
     */
    public static class Attributes extends KeyedWidget.Attributes {
        public static final String VALUE = "value";
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen) {
        LinearLayout parent = createParentLayout(screen);
        parent.setOrientation(LinearLayout.VERTICAL);

        // The inflated layout provides the radio button, the settings button and the divider. The
        // title and the description are added into it with constraints below.
        ConstraintLayout option =
                (ConstraintLayout) screen.getLayoutInflater().inflate(R.layout.form_radio_button,
                        parent, false);

        int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        option.setPadding(0, padding, 0, padding);

        View titleView = createTitleView(screen);
        View descriptionView = createDescriptionView(screen);

        View radioButton = option.findViewById(R.id.radio_button);
        View radioButtonSettings = option.findViewById(R.id.radio_button_settings);
        View divider = option.findViewById(R.id.radio_button_divider);

        option.setOnClickListener(v -> {
            if (mOnButtonPressed != null) {
                mOnButtonPressed.run();
            }
        });

        // The observer is bound to the screen's lifecycle, so updates reach the button only while
        // the screen is active.
        mChecked.observe(screen, checked -> {
            ((RadioButton) option.findViewById(R.id.radio_button)).setChecked(checked);
        });

        radioButtonSettings.setOnClickListener(v -> {
            mAction.trigger(this);
        });
        // With no action, the settings button and the divider are hidden.
        if (mAction == null) {
            radioButtonSettings.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            radioButtonSettings.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        if (titleView != null) {
            titleView.setId(View.generateViewId()); //required to allow constraints
            titleView.setPadding(titleView.getPaddingLeft(), 0, titleView.getPaddingRight(), 0);
            // A width of 0 makes ConstraintLayout size the view from its start and end
            // constraints.
            option.addView(titleView, new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (descriptionView != null) {
            descriptionView.setId(View.generateViewId());
            descriptionView.setPadding(descriptionView.getPaddingLeft(), 0,
                    descriptionView.getPaddingRight(), 0);
            option.addView(descriptionView, new ConstraintLayout.LayoutParams(0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }

        ConstraintSet constraints = new ConstraintSet();
        // Cloning keeps the constraints from the inflated layout, so applyTo adds to them instead
        // of replacing them.
        constraints.clone(option);

        if (titleView != null) {
            constraints.setHorizontalBias(titleView.getId(), 0f);
            // Title: top to parent, start after the radio button, end before the divider, bottom
            // above the description, or to the parent when there is no description.
            bindToSurroundingsOrParent(constraints, titleView, null, radioButton,
                    divider, descriptionView);
        }

        if (descriptionView != null) {
            constraints.setHorizontalBias(descriptionView.getId(), 0f);
            // Description: top below the title, or to the parent when there is no title; same
            // horizontal bounds; bottom to the parent.
            bindToSurroundingsOrParent(constraints, descriptionView, titleView, radioButton,
                    divider, null);
        }

        constraints.applyTo(option);
        parent.addView(option, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return parent;
    }

    /**
     * Connects each side to the neighbouring view's opposite side, or to the same side of the
     * parent when that neighbour is null.
     */
    private void bindToSurroundingsOrParent(ConstraintSet constraintSet, final View current,
                                            @Nullable final View top, @Nullable final View left,
                                            @Nullable final View right, @Nullable final View bottom) {
        bindToSurroundingsOrParent(constraintSet, current, top, ConstraintSet.TOP, ConstraintSet.BOTTOM);
        bindToSurroundingsOrParent(constraintSet, current, left, ConstraintSet.START, ConstraintSet.END);
        bindToSurroundingsOrParent(constraintSet, current, right, ConstraintSet.END, ConstraintSet.START);
        bindToSurroundingsOrParent(constraintSet, current, bottom, ConstraintSet.BOTTOM, ConstraintSet.TOP);
    }

    private void bindToSurroundingsOrParent(ConstraintSet constraintSet, final View current,
                                            @Nullable final View target, int fromSide, int toSide) {
        if (target == null) {
            constraintSet.connect(current.getId(), fromSide, ConstraintSet.PARENT_ID, fromSide);
        } else {
            constraintSet.connect(current.getId(), fromSide, target.getId(), toSide);
        }
    }

    /**
     * This runnable should also set a checked value to true {@link RadioOptionWidget#setChecked(Boolean)}
     *
     * @param runnable which runs when the form item was clicked.
     */
    public void setOnButtonPressed(Runnable runnable) {
        mOnButtonPressed = runnable;
    }

    /**
     * Sets whether the radio option should be checked or not.
     */
    public void setChecked(Boolean checked) {
        mChecked.setValue(checked);
    }

    @Override
    public String getValue() {
        // Returns the value from the definition, or null.
        return mValue;
    }

    public Boolean isChecked() {
        // Null until setChecked is first called.
        return mChecked.getValue();
    }
}
