/*
 * Holds a form's child widgets inflated from a JSON array and turns them into a list of views,
 * with divider views inserted next to titled groups. Each divider takes the condition of the
 * widget that follows it and shows or hides with it. inflateChildren should run before
 * getChildrenViews or validate; until then both work on an empty list.
 */
package cz.dorvezo.forms.collection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.GroupWidget;
import cz.dorvezo.forms.widget.Item;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class HidingWidgetHolder implements WidgetHolder {

    private static final Log LOG = Item.createLog(HidingWidgetHolder.class);

    /**
     * Starts empty, so reads and validation before inflation see no children. Inflating from an
     * array replaces the whole list rather than adding to it.
     */
    private List<Widget> mChildren = new ArrayList<>();

    @Override
    public void inflateChildren(Context context, Json json) {
        Json.Array array = Types.asArray(json);
        // A JSON value that is not an array leaves the current children unchanged and only logs a
        // warning.
        if (array ==  null) {
            LOG.warning("Invalid JSON type: %s", Types.getType(json));
            return;
        }

        inflateChildren(context, array);
    }

    @Override
    public void inflateChildren(Context context, Json.Array array) {
        mChildren = new ArrayList<>(array.size());

        for (Object json: array) {
            Widget widget = Widget.inflate(context, (Json) json);

            // Entries that fail to inflate are dropped, so there can be fewer children than array
            // elements.
            if (widget != null)
                mChildren.add(widget);
        }
    }

    @Override
    public List<View> getChildrenViews(GuiAbstractScreen<?> c) {
        List<View> views = new ArrayList<>(mChildren.size());

        // 0 means no view added yet, 1 means the last view was a plain widget, 2 means it was a
        // titled group. Example: [plain, group, plain] gives plain, divider, group, divider,
        // plain. A group at the start gets no divider before it, and a plain widget at the end
        // gets none after it.
        int state = 0;

        for (Widget widget: mChildren) {
            final View v = widget.getView(c);

            // A widget whose view is null is skipped without changing state, so the next divider
            // decision is made against the last view actually added.
            if (v == null) {
                LOG.error("Failed to inflate view for %s", widget);
                continue;
            }

            //Add the divider automatically.
            //To avoid two divider lines next to each other, this function assumes that any two groups will be separated by at least one widget.
            //To avoid adding divider lines that would be next to the beginning/end of the list, it checks for at least one child widget before it adds the line.
            if (widget instanceof GroupWidget && widget.getTitle() != null) {
                if (state > 0) {
                    views.add(createDivider(c, widget.getCondition()));
                }
                views.add(v);
                state = 2;
            } else {
                if (state == 2) {
                    views.add(createDivider(c, widget.getCondition()));
                }
                views.add(v);
                state = 1;
            }
        }

        return views;
    }

    protected View createDivider(GuiAbstractScreen<?> c, Condition condition) {
        // The divider line fills the width and takes the divider_height dimension. It is wrapped
        // in a container padded on the left and right, so the line is inset from the screen edges.
        final View divider = new View(c, null, R.attr.settingsDividerStyle);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getDimension(c, R.dimen.divider_height));
        divider.setLayoutParams(params);

        int padSize = AndroidUtil.getDimension(c, R.dimen.main_content_lr_padding);

        FrameLayout dividerContainer = new FrameLayout(c);
        dividerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dividerContainer.setPadding(padSize, 0, padSize, 0);
        dividerContainer.addView(divider);

        // The divider first takes the condition's current result, then follows its changes through
        // the listener. Without a condition the divider stays visible.
        if (condition != null) {
            setDividerVisible(dividerContainer, condition.validate());
            condition.bindListener(visibility -> setDividerVisible(dividerContainer, visibility));
        }

        return dividerContainer;
    }

    private static void setDividerVisible(View divider, boolean visibility) {
        divider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public Stream<Widget> getChildrenStream() {
        return mChildren.stream();
    }

    @Override
    public List<Widget> getChildren() {
        return mChildren;
    }

    @Override
    public boolean validate(Storage storage) {
        // Uses &= instead of short-circuit && so every child's validate runs even after an earlier
        // child fails. An empty list gives true.
        boolean valid = true;
        for (Widget widget : getChildren()) {
            valid &= widget.validate(storage);
        }
        return valid;
    }

}
