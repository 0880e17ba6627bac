/*
 * Shows a draggable list of contact sources, split into an enabled group and a disabled group. The
 * widget value is a comma-separated list of enabled source keys in display order. The constructor
 * builds one Item per option dictionary, keyed by its value. loadItems reads the current value to
 * order and split those items. A drag reports a new order string, which becomes the value and is
 * saved through the form controller. Tapping an enabled source opens its settings form, and
 * contact change callbacks refresh the list while the screen is running.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routes.forms.Settings;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.commons.LifecycleDisposableHolder;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.data.ItemsList;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.settings.ContactSourceAdapter;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSourcesWidget extends cz.dorvezo.forms.widget.Item implements Listeners.OnContactsChanged {

    private static final Log LOG = Widget.createLog(ContactSourcesWidget.class);

    private FormController mFormController;

    /**
     * Option items keyed by their value string; a later option with the same key replaces the
     * earlier one. As a HashMap it has no defined iteration order, so disabled items in loadItems
     * come out in unspecified order.
     */
    private HashMap<String, Item> mContactSources = new HashMap<>();

    public static class Attributes extends DraggableList.Attributes {
        public static final String OPTIONS = "options";

        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String VALUE = "value";
        public static final String FORM = "form";
    }


    public ContactSourcesWidget(Context ctx, Json.Dict dict) {
        super(ctx, dict);

        if (dict != null) {
            final Json.Array options = Types.asArray(dict.get(Attributes.OPTIONS));
            if (options != null) {
                // Entries that are not dictionaries are skipped. Title and description are looked
                // up as theme strings by name, and the optional form name is kept for navigation
                // on tap.
                for (Json option : options) {
                    final Json.Dict optionDict = option.asDict();
                    if (optionDict != null) {
                        final String key = Types.toString(optionDict.get(Attributes.VALUE));

                        String title = ThemeUtil.findThemeStringByName(this, Types.asString(optionDict.get(Attributes.TITLE)));
                        String description = ThemeUtil.findThemeStringByName(this, Types.asString(optionDict.get(Attributes.DESCRIPTION)));

                        Item item = new Item(title, description, key, Types.toString(optionDict.get(Attributes.FORM)), false);
                        mContactSources.put(key, item);
                    }
                }
            }

        }
    }


    @Override
    protected ItemsList<String> loadItems() {
        ItemsList.Builder<String> builder = new ItemsList.Builder<>();
        // A null value becomes the empty string, whose split yields one empty key. Example: value
        // "google,local" lists google then local as enabled, followed by every other option,
        // disabled, in map order.
        String activeValueString = Types.toString(getValue(), "");
        String[] strings = activeValueString.split(",");
        List<Item> ordered = new ArrayList<>();
        for (String key : strings) {
            Item enabled = mContactSources.get(key);
            // The contains check drops keys repeated in the value, so each item is listed once.
            if (enabled != null && !ordered.contains(enabled)) {
                ordered.add(enabled);
            }
        }
        for (Item item : mContactSources.values()) {
            if (!ordered.contains(item)) {
                ordered.add(item);
            }
        }
        // An item is enabled exactly when its key appears among the split keys. Enabled items show
        // their description, and only the office365 and google sources also show login status.
        for (Item item : ordered) {
            if (CollectionUtil.contains(strings, item.getValue())) {
                builder.addEnabledItem(item);
                item.setShowDescription(true);

                item.setShowLoginStatus("office365".equals(item.getValue()) || "google".equals(item.getValue()));
            } else {
                builder.addDisabledItem(item);
                item.setShowDescription(false);
                item.setShowLoginStatus(false);
            }

        }
        return builder.build();
    }

    @Override
    public void onOrderChanged(String order) {
        // Strips one trailing comma from the reported order, so "a,b," becomes "a,b" before it is
        // stored as the value.
        if (order.endsWith(",")) {
            order = order.substring(0, order.length() - 1);
        }

        // The value is updated before the form controller is asked to save, so the save sees the
        // new order.
        valueChanged(order);
        mFormController.save();
        loadItems();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Primary and secondary taps behave the same. A tap opens the item's form as a settings screen
     * titled with the item title, but only when the key is in the current value and the item has a
     * form name; otherwise nothing happens.
     */
    DraggableAdapter.ItemClickedListener mItemClickedListener = new DraggableAdapter.ItemClickedListener() {
        @Override
        public void onItemPrimaryActionClicked(String key) {
            Item item = mContactSources.get(key);
            String activeValueString = Types.toString(getValue(), "");
            String[] activeValues = activeValueString.split(",");
            if (CollectionUtil.contains(activeValues, key)) {
                if (!TextUtils.isEmpty(item.getForm())) {
                    Router.INSTANCE
                            .createIntent(ContactSourcesWidget.this, NavigationRequest.ofSingleDestination(Settings.Companion.fromFormName(item.getForm(), item.getTitle())))
                            .launch(ContactSourcesWidget.this);
                }
            }
        }

        @Override
        public void onItemSecondaryActionClicked(String key) {
            onItemPrimaryActionClicked(key);
        }
    };

    @Override
    protected DraggableAdapter getAdapter() {
        // A fresh adapter is built on each call, wired with the drag start listener, both group
        // titles and the click listener, and it reports reordering back through onOrderChanged.
        ContactSourceAdapter adapter = new ContactSourceAdapter(AndroidUtil.getContext(), mDragStartListener, getTitleEnabled(), getTitleDisabled(), mItemClickedListener);
        adapter.setOnItemOrderChanged(this);
        return adapter;
    }

    @Override
    protected View createView(GuiAbstractScreen<?> activity) {
        // Registers for contact change callbacks each time the view is created and disposes of
        // that registration when the screen stops.
        LifecycleDisposableHolder.disposeOn(activity, Lifecycle.Event.ON_STOP, Embryo.getService(SDKListenersService.class).register(this));
        return super.createView(activity);
    }

    @Override
    public void onContactsChanged(ContactSourceType sourceType) {
        // The list is found inside the widget's view by the tag set to this widget, and its
        // adapter is asked to redraw.
        RecyclerView view = (RecyclerView) getView(null).findViewWithTag(this);
        view.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setFormController(FormController controller) {
        super.setFormController(controller);
        mFormController = controller;
    }

    /**
     * List entry for one contact source. The form name is fixed at construction, while description
     * and login status visibility are reset by loadItems on every load.
     */
    public static class Item extends ItemData<String> {
        private boolean mShowLoginStatus;
        private String mForm;

        public Item(String label, String description, String key, String form, boolean showLoginStatus) {
            super(label, description, key, false, true);
            mShowLoginStatus = showLoginStatus;
            mForm = form;
        }

        public String getForm() {
            return mForm;
        }

        public boolean isShowLoginStatus() {
            return mShowLoginStatus;
        }

        public void setShowLoginStatus(boolean showLoginStatus) {
            mShowLoginStatus = showLoginStatus;
        }
    }

}
