/*
 * Shows step widgets one at a time and advances as their conditions change. The current index
 * lives in mPosition, starting at 0, and its observer swaps the shown step and relabels the bottom
 * button. Whenever a step's condition changes, the current step is re-checked; if its condition no
 * longer validates, the wizard jumps to the next step whose condition does. Running past the last
 * step notifies bound Listener instances that the wizard finished.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.condition.WizardSkippableCondition;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.ListenerHolder;
import cz.dorvezo.util.Types;

import java.util.List;

public class WizardWidget extends WidgetList {
    protected final MutableLiveData<Integer> mPosition = new MutableLiveData<>(0);
    /**
     * Whether the cancel button is shown on non-skippable steps; defaults to true.
     */
    protected Boolean mShowCancel = true;

    private final ListenerHolder<Listener> mListeners = new ListenerHolder<>();
    private Button mCancelView;

    public WizardWidget(Context context, Json.Dict desc) {
        super(context, desc);
        if (desc == null) return;

        mShowCancel = Types.asBool(desc.get(Attributes.SHOW_CANCEL), true);
        inflateChildren(desc.get(Attributes.STEPS));
        // Must run before conditions are bound, since isVisible calls validate on each step's
        // condition without a null check.
        requireStepConditions();
        // The visibility flag is ignored; only the current step's own condition decides whether to
        // advance.
        mHolder.bindChildConditions((anyVisible) -> checkAndMoveToNextCondition());
    }

    /**
     * The wizard's own visibility follows only its condition, not whether any step is visible.
     */
    @Override
    protected void applyVisibility(boolean visible) {
        showView(isCondition());
    }

    private void requireStepConditions() {
        for (Widget widget : mHolder.getChildren()) {
            if (widget.getCondition() == null) {
                throw new IllegalArgumentException("Wizard step doesn't have condition. Cannot determine when to progress.");
            }
        }
    }

    @Override
    protected View createView(GuiAbstractScreen<?> context) {
        final LinearLayout parent = createParentLayout(context);
        final View wizard = context.getLayoutInflater().inflate(R.layout.form_wizard_container_view, parent, false);

        FrameLayout wizardContainer = wizard.findViewById(R.id.wizard_container);
        mCancelView = wizard.findViewById(R.id.wizard_button_cancel);
        // LiveData delivers the current value once the screen's lifecycle is active, so the first
        // step is shown without an explicit call.
        mPosition.observe(context, position -> onPositionChanged(wizardContainer, context, position));

        parent.addView(wizard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The returned list is not used here; step views are added one at a time in
        // onPositionChanged.
        mHolder.getChildrenViews(context);

        return parent;
    }

    /**
     * Replaces the container contents with the view of the step at newPosition; an index outside
     * the step list throws from List.get.
     */
    protected void onPositionChanged(FrameLayout wizardContainer, GuiAbstractScreen<?> context, Integer newPosition) {
        final List<Widget> children = mHolder.getChildren();

        wizardContainer.removeAllViews();
        final Widget currentWidget = children.get(newPosition);

        if (currentWidget == null) {
            return;
        }

        updateButton(currentWidget.getCondition() instanceof WizardSkippableCondition);
        wizardContainer.addView(currentWidget.getView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * On a step with a WizardSkippableCondition, the button reads Next and moves on. Otherwise it
     * reads Cancel, sends onWizardCanceled and is shown only when mShowCancel is set.
     */
    protected void updateButton(boolean buttonSkip) {
        if (buttonSkip) {
            mCancelView.setText(AndroidUtil.getResources().getString(R.string.next));
            mCancelView.setOnClickListener(v -> moveToNextVisible());
            mCancelView.setVisibility(View.VISIBLE);
        } else {
            mCancelView.setText(AndroidUtil.getResources().getString(android.R.string.cancel));
            mCancelView.setOnClickListener(v -> mListeners.apply(Listener::onWizardCanceled));
            mCancelView.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Scans forward from the current step. For example, at step 0 with step 1 invalid and step 2
     * valid, the position becomes 2. If no later step validates, onWizardFinished is sent and the
     * position stays.
     */
    protected void moveToNextVisible() {
        Integer position = mPosition.getValue();

        if (position == null) {
            return;
        }

        final List<Widget> children = mHolder.getChildren();

        // Find next widget with satisfied conditions
        for (int i = position + 1; i < children.size(); ++i) {
            final Widget widget = children.get(i);

            if (!isVisible(widget)) {
                continue;
            }

            // First is visible, move to it
            mPosition.setValue(i);
            return;
        }

        // We haven't found another widget. We are finished.
        mListeners.apply(Listener::onWizardFinished);
    }

    private void checkAndMoveToNextCondition() {
        Integer pos = mPosition.getValue();
        if (pos == null) {
            return;
        }

        Widget currentWidget = mHolder.getChildren().get(pos);

        if (!this.isVisible(currentWidget)) {
            this.moveToNextVisible();
        }
    }

    private boolean isVisible(Widget widget) {
        return widget.getCondition().validate();
    }

    @Override
    public void bindListener(cz.dorvezo.forms.Item.Listener listener) {
        super.bindListener(listener);
        // Only listeners implementing this class's Listener get finish and cancel events, while
        // every listener still reaches the superclass.
        if (listener instanceof Listener) {
            mListeners.add((Listener) listener);
        }
    }

    @Override
    public void unbindListener(cz.dorvezo.forms.Item.Listener listener) {
        super.unbindListener(listener);
        if (listener instanceof Listener) {
            mListeners.remove((Listener) listener);
        }
    }

    @Override
    public void setFormController(FormController formController) {
        super.setFormController(formController);
        mHolder.getChildrenStream().forEach(c -> c.setFormController(formController));
    }

    public static class Attributes extends Widget.Attributes {
        public static final String STEPS = "steps";
        public static final String SHOW_CANCEL = "show_cancel";
    }

    public interface Listener extends cz.dorvezo.forms.Item.Listener {
        void onWizardFinished();

        void onWizardCanceled();
    }
}
