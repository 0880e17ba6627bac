/*
 * Drives the home screen toolbar: it lays a full-size search view over the toolbar's parent
 * FrameLayout, shows the history or contact filter button for the selected tab, and builds the
 * toolbar menu. The menu is the provider's global action items plus a search item while the search
 * state is enabled, followed by the items of the selected fragment acting as menu provider. Menu
 * hosting and provider registration are delegated to a MenuHostDispatcher attached to the toolbar,
 * and changes to the action list or toolbar colour call invalidateMenu so the menu is rebuilt.
 * Callers report tab changes through onFragmentSelected and onFragmentDeselected.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

import cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcher;
import cz.dorvezo.android.data.screen.ui.menu.MenuHostDispatcherOwner;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.app.HomeActionMenuProvider;
import cz.dorvezo.softphone.app.HomeActionMenuProvider.HomeActionMenuItem;
import cz.dorvezo.softphone.app.HomeFragment;
import cz.dorvezo.softphone.contact.ContactsFragment;
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment;
import cz.dorvezo.softphone.util.CheatSheet;
import cz.dorvezo.softphone.widget.search.SearchClient;
import cz.dorvezo.softphone.widget.search.SearchSupport;
import cz.dorvezo.softphone.widget.search.SearchView;
import cz.dorvezo.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kotlin.Unit;

public class HomeActionBarAdapter implements MenuHost, MenuProvider {
    /**
     * Menu id of the search item from createActionMenu; onMenuItemSelected matches by id with
     * findFirst, and the search item is appended last, so a provider action using the same id
     * would be matched instead.
     */
    private static final int SEARCH_MENU_ITEM = 10001;

    private final TextView mHistoryFilter;
    private final TextView mContactFilter;
    private final MenuHostDispatcher mMenuHostDispatcher;
    private final SearchView mSearchView;
    private final ThemeRepository mThemeRepository;
    /**
     * Selected fragment as menu provider, or null when no tab is selected; every delegating
     * callback checks get() for null, so a collected fragment simply contributes nothing.
     */
    private WeakReference<MenuProvider> mCurrentMenuProvider;
    /**
     * Latest combined action list; it may still be null before the sources emit, which
     * getActionMenu turns into an empty list.
     */
    @NonNull
    private final LiveData<List<HomeActionMenuItem>> mActionMenu;

    public HomeActionBarAdapter(@NotNull Context context, @NonNull ThemeRepository themeRepository, Toolbar toolbar, LifecycleOwner lifecycleOwner, HomeActionMenuProvider menuProvider, @NotNull MenuHostDispatcherOwner menuHostDispatcherOwner) {
        mThemeRepository = themeRepository;
        toolbar.setNavigationIcon(null);

        // The cast requires the toolbar's direct parent to be a FrameLayout; any other parent
        // throws ClassCastException here.
        final FrameLayout inflatorParent = (FrameLayout) toolbar.getParent();

        mSearchView = new SearchView(toolbar.getContext());
        mSearchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last with MATCH_PARENT, the search view is drawn above the toolbar across the
        // whole FrameLayout.
        inflatorParent.addView(mSearchView);

        mHistoryFilter = toolbar.findViewById(R.id.button_history_filter);
        mContactFilter = toolbar.findViewById(R.id.button_contact_filter);

        CheatSheet.setup(mContactFilter);
        CheatSheet.setup(mHistoryFilter);

        // Starts empty so menu callbacks before any tab is selected skip the fragment provider.
        mCurrentMenuProvider = new WeakReference<>(null);
        mMenuHostDispatcher = menuHostDispatcherOwner.getMenuHostDispatcher();
        mMenuHostDispatcher.attachHost(toolbar, lifecycleOwner);

        // Search state and provider actions are combined through createActionMenu, so a change to
        // either yields a new list.
        mActionMenu = FluentLiveData.of(mSearchView.getState())
                .combineLatest(FluentLiveData.of(menuProvider.getActionMenu()), this::createActionMenu)
                .get();
        // Added once the action menu exists: adding a provider builds the menu at once.
        mMenuHostDispatcher.addMenuProvider(this, lifecycleOwner);

        // Both observers only request a rebuild; onCreateMenu then reads the current action list
        // and the current toolbar colour.
        mActionMenu.observe(lifecycleOwner, v -> invalidateMenu());
        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(lifecycleOwner, v -> invalidateMenu());
    }

    public TextView getContactFilter() {
        return mContactFilter;
    }

    public TextView getHistoryFilterTextView() {
        return mHistoryFilter;
    }

    /**
     * HomeFragment is passed on to updateMenu as a MenuProvider, so the selected fragment also
     * contributes menu items.
     */
    public void onFragmentSelected(HomeFragment t) {
        showTabControls(t);
    }

    /**
     * Hides both filter buttons, gives the search view a null client and replaces the fragment
     * provider with null.
     */
    public void onFragmentDeselected() {
        showTabControls(null);
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Action items come first in list order, always shown as action buttons and tinted with
        // the current toolbar colour; the fragment provider adds its items after them.
        getActionMenu().stream().forEachOrdered(e -> {
            var item = menu.add(Menu.NONE, e.getId(), Menu.NONE, e.getTitle());
            item.setIcon(e.getIcon());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIconTintList(ColorStateList.valueOf(mThemeRepository.getColor(Theme.Colors.Toolbar).getValue()));
        });
        final var provider = mCurrentMenuProvider.get();
        if (provider != null) {
            provider.onCreateMenu(menu, menuInflater);
        }

        // Runs after the fragment provider so its items get the font too.
        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
        final var provider = mCurrentMenuProvider.get();
        if (provider != null) {
            provider.onPrepareMenu(menu);
        }
    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {
        final var provider = mCurrentMenuProvider.get();
        if (provider != null) {
            provider.onMenuClosed(menu);
        }
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Action items are matched first; only an unmatched item reaches the fragment provider,
        // and with no provider the result is false.
        Optional<HomeActionMenuItem> matchedItem = getActionMenu().stream().filter(e -> e.getId() == menuItem.getItemId()).findFirst();
        if (matchedItem.isPresent()) {
            matchedItem.get().getAction().invoke();
            return true;
        }
        final var provider = mCurrentMenuProvider.get();
        return provider!= null && provider.onMenuItemSelected(menuItem);
    }

    /**
     * These MenuHost methods register on the shared dispatcher, not in the single fragment slot
     * that updateMenu fills.
     */
    @Override
    public void addMenuProvider(@NonNull MenuProvider menuProvider) {
        mMenuHostDispatcher.addMenuProvider(menuProvider);
    }

    @Override
    public void addMenuProvider(@NonNull MenuProvider menuProvider, @NonNull LifecycleOwner lifecycleOwner) {
        mMenuHostDispatcher.addMenuProvider(menuProvider, lifecycleOwner);
    }

    @Override
    public void addMenuProvider(@NonNull MenuProvider menuProvider, @NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.State state) {
        mMenuHostDispatcher.addMenuProvider(menuProvider, lifecycleOwner, state);
    }

    @Override
    public void removeMenuProvider(@NonNull MenuProvider menuProvider) {
        mMenuHostDispatcher.removeMenuProvider(menuProvider);
    }

    @Override
    public void invalidateMenu() {
        mMenuHostDispatcher.invalidateMenu();
    }

    private void showTabControls(HomeFragment currentFragment) {
        // Both buttons are hidden first so at most one ends up visible; contacts show a filter
        // only when there are multiple contact sources.
        mContactFilter.setVisibility(View.GONE);
        mHistoryFilter.setVisibility(View.GONE);

        if(currentFragment instanceof BaseHistoryFragment) {
            mHistoryFilter.setVisibility(View.VISIBLE);
        } else if(currentFragment instanceof ContactsFragment && ContactFilterHelper.isMultipleContactSources()) {
            mContactFilter.setVisibility(View.VISIBLE);
        }

        // A null fragment or one that is not SearchSupport leaves the search view with a null
        // client.
        SearchClient searchClient = currentFragment instanceof SearchSupport ? ((SearchSupport)currentFragment).getSearchClient() : null;
        mSearchView.setClient(searchClient);
        updateMenu(currentFragment);
    }

    /**
     * Swaps in the new fragment provider and invalidates so onCreateMenu rebuilds with its items.
     */
    private void updateMenu(MenuProvider menuProvider) {
        mCurrentMenuProvider.clear();
        mCurrentMenuProvider = new WeakReference<>(menuProvider);
        invalidateMenu();
    }

    private List<HomeActionMenuItem> getActionMenu() {
        if (mActionMenu.getValue() != null) {
            return mActionMenu.getValue();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Copies the provider list so appending never changes the source; for example two provider
     * actions with search enabled give three items, search last, and with search disabled the copy
     * equals the input.
     */
    @NotNull
    private List<HomeActionMenuItem> createActionMenu(SearchClient.SearchState searchState, List<HomeActionMenuItem> actions) {
        var items = new ArrayList<>(actions);
        if (searchState.isEnabled()) {
            final var context = mSearchView.getContext();
            final var title = context.getString(cz.dorvezo.gui.R.string.search);
            final var icon = ContextCompat.getDrawable(context, R.drawable.ic_search_white_24px);
            items.add(new HomeActionMenuItem(
                    SEARCH_MENU_ITEM,
                    title,
                    icon,
                    () -> {
                        // The action is a Kotlin function type, so the lambda returns
                        // Unit.INSTANCE to be invoked from onMenuItemSelected.
                        mSearchView.startSearch();
                        return Unit.INSTANCE;
                    }
            ));
        }
        return items;
    }

    /**
     * Lets code reach the adapter through an activity that implements this interface.
     */
    public interface HomeActionBarActivity {
        HomeActionBarAdapter getHomeActionBarAdapter();
    }

}
