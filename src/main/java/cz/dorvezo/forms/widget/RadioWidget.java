package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.collection.HidingWidgetHolder;
import cz.dorvezo.forms.collection.WidgetHolder;
import cz.dorvezo.forms.storage.Storage;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The radio Widget show a group of {@link RadioOptionWidget}. <br>
 * Root view service as a container for RadioOptionWidget which represent the selectable options.
 */
public class RadioWidget extends KeyedWidget {
    private static final Log LOG = Widget.createLog(RadioWidget.class);

    /**
     * The currently selected option.
     */
    protected final MutableLiveData<RadioOptionWidget> mSelected = new MutableLiveData<>();
    protected WidgetHolder mHolder;

    public RadioWidget(Context context, Json.Dict desc) {
        super(context, desc);
        // The holder is created before the null check, so the overrides below always have a
        // holder, even when there is no description.
        mHolder = new HidingWidgetHolder();
        if (desc == null) return;

        mHolder.inflateChildren(this, desc.get(Attributes.OPTIONS));
        // When any option's condition changes, the radio group's visibility is recomputed, so the
        // group hides when none of its options are visible.
        mHolder.bindChildConditions(this::applyVisibility);

        attachButtonListeners();
    }

    @Override
    protected void onConditionChanged(boolean conditionState) {
        applyVisibility(mHolder.anyChildVisible());
    }

    private void applyVisibility(boolean anyOptionVisible) {
        // The group is shown only when its own condition holds and at least one option is visible.
        showView(isCondition() && anyOptionVisible);
    }

    @Override
    protected void valueChanged(Object now) {
        // The previous value is read before super, because super replaces the stored value.
        final Object prev = getValue();
        super.valueChanged(now);
        // Only string values move the selection. The check compares identity, so any newly stored
        // value object re-resolves the option.
        if (now instanceof String && (prev == null || prev != getValue()))
            mSelected.setValue(findOption((String) now));
    }

    /**
     * Returns the option widget with the given value.
     *
     * @param value The option value
     * @return The option associated with the given value
     */
    protected RadioOptionWidget findOption(String value) {
        // Returns null when no option has this value or the matching option's condition fails. The
        // value must not be null.
        return getRadioOptions().stream()
                .filter(option -> value.equals(option.getValue()))
                .filter(option -> (option.getCondition() == null || option.getCondition().validate()))
                .findFirst()
                .orElse(null);
    }

    protected List<RadioOptionWidget> getRadioOptions() {
        // The holder may contain children that are not options. Those are filtered out here.
        return mHolder.getChildrenStream()
                .filter(RadioOptionWidget.class::isInstance)
                .map(RadioOptionWidget.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Connects the value option to radio buttons.
     */
    protected void attachButtonListeners() {
        // Listeners are attached once, in the constructor, to the options present at that time.
        getRadioOptions().stream().forEach(n -> n.setOnButtonPressed(() -> onButtonPressed(n)));
    }

    /**
     * When a radio button is pressed, its value is set to the radio widget.
     *
     * @param option The option
     */
    protected void onButtonPressed(RadioOptionWidget option) {
        final String val = option.getValue();
        if (val == null)
            return;

        // valueChanged is skipped when the pressed option already holds the current value.
        if (!val.equals(getValue())) {
            valueChanged(val);
        }
        // Only select the option when its value was accepted
        if (val == getValue()) {
            mSelected.setValue(option);
        }
    }

    /**
     * Select the giving option and unselect the others.
     * when the option is null no value will be selected
     *
     * @param option which need to be marked as selected
     */
    protected void switchTo(RadioOptionWidget option) {
        // Everything is cleared first, so at most one option stays checked.
        unselectAll();

        if (option == null) {
            return;
        }
        option.setChecked(true);
    }

    /**
     * Unselect all option.
     */
    protected void unselectAll() {
        getRadioOptions().stream().forEach(option -> option.setChecked(false));
    }

    @Override
    public void load(Storage storage) {
        super.load(storage);
        // The widget loads its own value first, then each child loads from the same storage.
        mHolder.getChildrenStream().forEach(option -> option.load(storage));
    }

    @Override
    protected View createView(GuiAbstractScreen<?> context) {
        LinearLayout layout = createParentLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        for (View view : mHolder.getChildrenViews(context)) {
            layout.addView(view);
        }
        // The observer is tied to the screen's lifecycle. A null selection clears every option.
        mSelected.observe(context, this::switchTo);
        return layout;
    }

    @Override
    public void collectListeners(Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
        super.collectListeners(listeners);
        mHolder.getChildrenStream().forEach(c -> c.collectListeners(listeners));
    }

    @Override
    public void bindListeners(Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
        super.bindListeners(listeners);
        mHolder.getChildrenStream().forEach(c -> c.bindListeners(listeners));
    }

    @Override
    public void bindListener(cz.dorvezo.forms.Item.Listener listener) {
        super.bindListener(listener);
        mHolder.getChildrenStream().forEach(c -> c.bindListener(listener));
    }

    @Override
    public void unbindListener(cz.dorvezo.forms.Item.Listener listener) {
        super.unbindListener(listener);
        mHolder.getChildrenStream().forEach(c -> c.unbindListener(listener));
    }

    @Override
    public void setFormController(FormController formController) {
        super.setFormController(formController);
        mHolder.getChildrenStream().forEach(c -> c.setFormController(formController));
    }

    @Override
    public boolean validate(Storage storage) {
        // The checks short-circuit, so children are not validated when the widget's own validation
        // fails.
        return super.validate(storage) && mHolder.validate(storage);
    }

    public static class Attributes extends KeyedWidget.Attributes {
        public static final String OPTIONS = "options";
    }
}
