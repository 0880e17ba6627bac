/*
 * Lets a container of widgets tell whether any child is currently visible, and be told when that
 * may have changed. bindChildConditions attaches one listener to each child's condition. Each time
 * a listener fires, it recomputes anyChildVisible over the whole child list instead of forwarding
 * that one child's value.
 */
package cz.dorvezo.forms.collection;

import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.widget.Widget;

import java.util.List;
import java.util.function.Consumer;

public interface ChildAwareVisibility {
    default void bindChildConditions(Consumer<Boolean> listener) {
        List<Widget> children = getChildren();
        if (children != null) {
            for(Widget widget : children) {
                Condition condition = widget.getCondition();
                if (condition != null) {
                    // The child's own new value is ignored and all siblings are checked again, so
                    // one child turning false still reports true while another child passes.
                    condition.bindListener((valid) -> {
                        listener.accept(this.anyChildVisible());
                    });
                }
            }
        }
    }

    default boolean anyChildVisible() {
        List<Widget> children = getChildren();
        if (children != null && !children.isEmpty()) {
            // A null or empty child list counts as visible, so a container with no children is
            // never reported hidden by this check.
            return children.stream().anyMatch(Widget::isCondition);
        } else {
            return true;
        }
    }

    List<Widget> getChildren();
}
