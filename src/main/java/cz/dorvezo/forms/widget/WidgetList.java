/*
 * Builds the child widgets from the array under the description's "widgets" key and keeps them in
 * a holder that tracks which of them are visible. The list's own view is shown only when the
 * list's condition holds and at least one child is visible. That visibility is recomputed whenever
 * a child's condition changes, the list's own condition changes, the list is refreshed, or it is
 * loaded. Each lifecycle call is run on the list itself first and then handed to every child in
 * holder order.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.collection.HidingWidgetHolder;
import cz.dorvezo.forms.collection.WidgetHolder;
import cz.dorvezo.forms.storage.Storage;

import java.util.Set;

/**
 * A widget made of child widgets, shown one below another. It hides itself when its own
 * condition fails or when none of its children is visible. Loading, saving, validation, the form
 * controller and binding reach every child.
 */
public class WidgetList extends Widget
{
    public static class Attributes extends Widget.Attributes
    {
        public static final String WIDGETS = "widgets";
    }

    protected final WidgetHolder mHolder = new HidingWidgetHolder();

    public WidgetList(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
        // A null description is allowed; then no key is looked up and the list starts with no
        // children.
        final Json widgets = desc != null ? desc.get(Attributes.WIDGETS) : null;
        if (widgets != null)
            inflateChildren(widgets);
        else
            mHolder.inflateChildren(this, new Json.Array());
    }

    /**
     * Replaces the children with the widgets described by the JSON array, and follows their
     * conditions.
     */
    protected void inflateChildren(@Nullable Json json)
    {
        // A value that is present but not an array also gives an empty child list, and child
        // conditions are then not bound.
        if (json == null || json.asArray() == null) {
            mHolder.inflateChildren(this, new Json.Array());
            return;
        }
        mHolder.inflateChildren(this, json);
        // After this, each child's condition change calls applyVisibility with whether any child
        // is now visible.
        mHolder.bindChildConditions(this::applyVisibility);
    }

    protected void applyVisibility(boolean anyChildVisible)
    {
        // Both parts must hold: with its own condition true but all three children hidden, the
        // list hides too.
        showView(isCondition() && anyChildVisible);
    }

    @Override
    protected void onConditionChanged(boolean conditionState)
    {
        // The passed state is not used; applyVisibility reads isCondition() itself and asks the
        // holder again about the children.
        applyVisibility(mHolder.anyChildVisible());
    }

    @Override
    public void refreshWidget()
    {
        // Children refresh first, so the visibility check that follows sees their updated state.
        mHolder.getChildrenStream().forEach(Widget::refreshWidget);
        applyVisibility(mHolder.anyChildVisible());
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        // The header, when there is one, goes on top inside its own parent layout, and the child
        // views follow below it in holder order.
        final LinearLayout layout = new LinearLayout(screen);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View header = createHeaderView(screen);
        if (header != null) {
            final LinearLayout titled = createParentLayout(screen);
            titled.addView(header);
            layout.addView(titled);
        }
        for (View view : mHolder.getChildrenViews(screen))
            layout.addView(view);
        return layout;
    }

    @Override
    public void load(Storage storage)
    {
        super.load(storage);
        mHolder.getChildrenStream().forEach(child -> child.load(storage));
        // Loading can change child values and so their visibility, which is why it is recomputed
        // here.
        applyVisibility(mHolder.anyChildVisible());
    }

    @Override
    public void save(Storage storage)
    {
        super.save(storage);
        mHolder.getChildrenStream().forEach(child -> child.save(storage));
    }

    @Override
    public boolean validate(Storage storage)
    {
        // The && short-circuits, so when the list's own validation fails the children are not
        // validated.
        return super.validate(storage) && mHolder.validate(storage);
    }

    @Override
    public void setFormController(FormController formController)
    {
        super.setFormController(formController);
        mHolder.getChildrenStream().forEach(child -> child.setFormController(formController));
    }

    @Override
    public void collectListeners(Set<Item.BindingListener> listeners)
    {
        super.collectListeners(listeners);
        mHolder.getChildrenStream().forEach(child -> child.collectListeners(listeners));
    }

    @Override
    public void bindListeners(Set<Item.BindingListener> listeners)
    {
        super.bindListeners(listeners);
        mHolder.getChildrenStream().forEach(child -> child.bindListeners(listeners));
    }
}
