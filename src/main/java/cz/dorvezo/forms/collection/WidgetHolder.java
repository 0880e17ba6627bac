/*
 * Contract for a container that inflates child widgets from JSON (any value or an array), builds
 * their views for a screen, exposes them as a list or a stream and validates them against storage.
 * The child-visibility helpers come from ChildAwareVisibility.
 */
package cz.dorvezo.forms.collection;

import android.content.Context;
import android.view.View;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.widget.Widget;

import java.util.List;
import java.util.stream.Stream;

public interface WidgetHolder extends ChildAwareVisibility {
    void inflateChildren(Context context, Json json);
    void inflateChildren(Context context, Json.Array json);
    List<View> getChildrenViews(GuiAbstractScreen<?> c);
    Stream<Widget> getChildrenStream();
    boolean validate(Storage storage);
}
