/*
 * Holds an ordered tab list and an initial tab, and is Parcelable so it can be passed in a Bundle.
 * build reads a comma-separated tag string from preferences, preferring the user's value over the
 * app default. It maps each tag with Tab.from and keeps only tabs the registrar service allows. It
 * then picks the initial tab from a preference with fallbacks. TabFragmentHandler compares orders
 * with equals to decide whether to rebuild its fragments.
 */
package cz.dorvezo.softphone.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Tab;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.startup.Embryo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;

public class TabOrder implements Parcelable {
    private static final Log LOG = new Log(TabOrder.class);
    private List<Tab> mTabs;
    private final Tab mInitialTab;

    public TabOrder(@NonNull List<Tab> tabs, @NonNull Tab initialTab) {
        mTabs = tabs;
        mInitialTab = initialTab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // Field order here must match the reads in CREATOR.
        parcel.writeList(mTabs);
        parcel.writeParcelable(mInitialTab, i);
    }

    public static TabOrder build(Context context) {
        List<Tab> tabs = getTabs(context);
        return new TabOrder(tabs, getInitialTabFromKeys(tabs));
    }

    public static String getTabOrderValue() {
        final var instance = GuiSoftphonePreferences.instance();
        final var userTabOrder = instance.userTabOrder.get();
        final var thisAppTabOrder = instance.tabOrder.get();
        // TextUtils.isEmpty treats null as empty, so an unset user value falls back to the app
        // value.
        return TextUtils.isEmpty(userTabOrder) ? thisAppTabOrder : userTabOrder;
    }

    public static List<Tab> getTabs(Context context) {
        return getTabs(context, getTabOrderValue());
    }

    private static List<Tab> getTabs(Context context, String tabOrderValue) {
        List<Tab> tabs = new LinkedList<>();
        // Pieces that Tab.from cannot map are skipped; duplicates are kept in order.
        for (String tag : tabOrderValue.split(",")) {
            final Tab tab = Tab.from(tag);
            if (tab == null) {
                continue;
            }
            if (shouldShowTab(context, tab)) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    private static boolean shouldShowTab(Context context, Tab tab) {
        return Embryo.getService(TabRegistrarService.class)
                .shouldShowTab(context, tab);
    }

    /**
     * Only the list is replaced; mInitialTab stays, and if it is no longer listed,
     * getInitialTabPos returns -1.
     */
    public void updateTabOrder(Context context, String tabOrder) {
        mTabs = getTabs(context, tabOrder);
    }

    /**
     * Fallback chain: the preference, or KEYPAD if the preference cannot be mapped. If that tab is
     * absent from the list, KEYPAD is used if listed, otherwise the first tab. For example, with
     * the list [A, B] lacking both, A is returned.
     */
    public static Tab getInitialTabFromKeys(List<Tab> tabs) {
        if (tabs.isEmpty()) {
            throw new IllegalArgumentException("Tab order does not contain any tabs!");
        }

        Tab initialTab = Tab.from(GuiSoftphonePreferences.instance().initialTab.get());
        if (initialTab == null) {
            initialTab = Tab.KEYPAD;
        }
        final Tab finalInitialTab = initialTab;
        // Tabs are compared by reference.
        if (tabs.stream().anyMatch(t -> t == finalInitialTab)) {
            return initialTab;
        } else {
            LOG.error("Invalid or disabled initial tab: %s", initialTab.tag);
            if (tabs.stream().anyMatch(t -> t == Tab.KEYPAD)) {
                return Tab.KEYPAD;
            }
            LOG.error("Keypad tab is not available, falling back to first tab");
            return tabs.get(0);
        }
    }

    @NonNull
    public Tab getInitialTab() {
        return mInitialTab;
    }

    public int getInitialTabPos() {
        return getTabPosition(mInitialTab);
    }

    public Tab tabForPosition(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return null;
        }
        return mTabs.get(position);
    }

    public int getTabPosition(Tab tab) {
        var pos = mTabs.indexOf(tab);
        return pos < 0 ? -1 : pos;
    }

    public Stream<Tab> stream() {
        return mTabs.stream();
    }

    public Tab findTabByTag(String tag) {
        // Only the stored tag is lowercased, in the root locale, so the argument must already be
        // lowercase to match.
        return stream()
                .filter(t -> t.tag.toLowerCase(Locale.ROOT).equals(tag))
                .findAny()
                .orElse(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TabOrder tabOrder = (TabOrder) o;
        // Lists compare element by element; the initial tab compares by reference.
        return Objects.equals(mTabs, tabOrder.mTabs) && mInitialTab == tabOrder.mInitialTab;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTabs, mInitialTab);
    }

    public static final Parcelable.Creator<TabOrder> CREATOR = new Creator<>() {
        public TabOrder createFromParcel(Parcel source) {
            return new TabOrder(source.readArrayList(Tab.class.getClassLoader()),
                    source.readParcelable(Tab.class.getClassLoader()));
        }

        public TabOrder[] newArray(int size) {
            return new TabOrder[size];
        }
    };
}
