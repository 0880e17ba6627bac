package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.Home;
import cz.dorvezo.app.Tab;
import cz.dorvezo.gui.softphone.databinding.AccountOvalBinding;
import cz.dorvezo.gui.softphone.databinding.HomeBarBinding;
import cz.dorvezo.gui.softphone.databinding.HomeBinding;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;
import cz.dorvezo.libsoftphone.badge.BadgeChannel;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.SmartLink;
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService;
import cz.dorvezo.libsoftphone.dnd.DnDService;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.support.service.LocaleService;
import cz.dorvezo.placeholder.service.PlaceholderService;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.provisioning.PreferenceKeyService;
import cz.dorvezo.provisioning.ProvisioningService;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.softphone.app.usecase.HomeScreenAccountDisplayUseCase;
import cz.dorvezo.softphone.app.usecase.HomeScreenConfigUseCase;
import cz.dorvezo.softphone.call.CallControlFeaturesService;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.functions.CallButtonService;
import cz.dorvezo.softphone.functions.usecase.FunctionButtonsUseCase;
import cz.dorvezo.softphone.keypad.KeypadFragment;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.HomeActionBarAdapter;

import javax.inject.Inject;

/**
 * Main screen: a pager of tab fragments in the order given by {@link TabOrder}, each resolved by
 * the {@link TabRegistrarService}.
 */
public class HomeActivity extends GuiAbstractScreen<Home> implements HomeActionBarAdapter.HomeActionBarActivity,
        Listeners.OnRegistrationStateChanged, SelectAccountWithStatusAdapter.AccountActionListener {

    private final ThemeRepository mThemeRepository;
    private final AndroidAccountRepository mAccountRepository;

    private HomeBinding mBinding;
    private AccountOvalBinding mAccountOval;
    private TabOrder mTabOrder;
    private TabFragmentHandler mTabFragmentHandler;
    private PagerAdapter mPagerAdapter;
    private HomeScreenConfigUseCase mHomeScreenConfigUseCase;
    private HomeActionBarAdapter mHomeActionBarAdapter;

    @Inject
    public HomeActivity(ThemeRepository themeRepository, AndroidAccountRepository accountRepository) {
        mThemeRepository = themeRepository;
        mAccountRepository = accountRepository;
    }

    @Override
    protected void onCreate(Home route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mBinding = HomeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        HomeBarBinding bar = HomeBarBinding.bind(findViewById(R.id.app_bar));
        mHomeScreenConfigUseCase = new HomeScreenConfigUseCase(getService(CallButtonService.class),
                new FunctionButtonsUseCase(SDKServices.get(LocaleService.class)));
        showAccountBar(bar);

        mTabOrder = TabOrder.build(this);
        mTabFragmentHandler = new TabFragmentHandler(this, getService(TabRegistrarService.class));
        mTabFragmentHandler.setTabs(mTabOrder);
        mTabFragmentHandler.restoreState(savedInstanceState);

        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mTabFragmentHandler.getTabFragment(position);
            }

            @Override
            public long getItemId(int position) {
                // Fragments are told apart by their tab, so a reordered tab keeps its page.
                HomeFragment fragment = mTabFragmentHandler.getTabFragment(position);
                return fragment != null && fragment.getFragmentTag() != null
                        ? fragment.getFragmentTag().hashCode() : position;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                int position = object instanceof HomeFragment
                        ? mTabFragmentHandler.getFragmentPosition((HomeFragment) object) : -1;
                return position < 0 ? POSITION_NONE : position;
            }

            @Override
            public int getCount() {
                return mTabFragmentHandler.getTabFragmentsCount();
            }

            // The tab row shows the tab's name only when the provisioning turns tab titles on.
            @Override
            public CharSequence getPageTitle(int position) {
                return GuiSoftphonePreferences.instance().showTabTitles.get()
                        ? getString(TabsKt.getTabNameRes(mTabOrder.tabForPosition(position))) : null;
            }
        };
        // The tab fragments are built once the screen is created, after the pager got its first
        // position; the pager then moves to the handler's current tab.
        mTabFragmentHandler.setOnInvalidatedListener(() -> {
            mPagerAdapter.notifyDataSetChanged();
            bar.tabs.rebuildTabs();
            int current = mTabFragmentHandler.getCurrentPosition();
            if (current >= 0 && current != mBinding.pager.getCurrentItem()) {
                mBinding.pager.setCurrentItem(current, false);
            }
            // The handler selects the current tab on resume, before the pager's first layout attaches its page (the
            // pager has no window yet then), and tabs use their fragment there (e.g. the server call log's view model).
            if (current >= 0) {
                mPagerAdapter.startUpdate(mBinding.pager);
                mPagerAdapter.instantiateItem(mBinding.pager, current);
                mPagerAdapter.finishUpdate(mBinding.pager);
            }
        });

        ViewPager pager = mBinding.pager;
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(mPagerAdapter);
        bar.tabs.setViewPager(pager, position -> TabsKt.getTabImage(mTabOrder.tabForPosition(position)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabFragmentHandler.onPageSelected(position, true);
            }
        });

        int position = resolveInitialPosition(route, savedInstanceState);
        pager.setCurrentItem(position, false);
        mTabFragmentHandler.onPageSelected(position, false);
        // The tab fragments exist once the screen is created (the handler builds them then); a re-created screen has
        // handed its route on before.
        if (savedInstanceState == null) {
            getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onCreate(@NonNull LifecycleOwner owner) {
                    handOnRoute(route);
                }
            });
        }
    }

    /**
     * A tab shown only while an account is ready (the Messages tab) comes and goes with the registration, also while this
     * screen shows: the handler rebuilds the tabs when the order changed.
     */
    @Override
    public void onRegistrationStateChanged(@Nullable String accountId, @NonNull RegistrationState state) {
        mTabOrder = TabOrder.build(this);
        mTabFragmentHandler.setTabs(mTabOrder);
    }

    /**
     * The keypad shows the route's number and the route's dial action is performed on it; the missed calls are read
     * as the history tab reads them; the smart link goes to the tab it navigates to.
     */
    private void handOnRoute(Home route) {
        KeypadFragment keypad = findTabFragment(KeypadFragment.class);
        if (route.getPhoneNumber() != null && keypad != null) {
            keypad.setNumber(route.getPhoneNumber());
        }
        DialAction dialAction = DialAction.from(route.getDialAction());
        if (route.getPhoneNumber() != null && !DialAction.isEmpty(dialAction)) {
            Utils.performCallAction(route.getPhoneNumber(), DialActionSet.dialActionSetForDialAction(dialAction), "keypad", null);
        }
        if (route.getMarkMissedCallAsRead()) {
            getService(BadgeService.class).clearCount(new BadgeChannel.Calls().getAddress());
            getService(GuiCallHandler.class).cancelMissedCallNotifications();
        }
        SmartLink.Action action = route.getEncodedSmartLink() != null
                ? getService(SmartLinkService.class).decodeSmartLinkAction(route.getEncodedSmartLink()) : null;
        Object target = action instanceof SmartLink.NavigateAction ? ((SmartLink.NavigateAction) action).get_target() : null;
        for (int i = 0; target instanceof SmartLink.NavigateAction.TabNavigation && i < mTabFragmentHandler.getTabFragmentsCount(); i++) {
            mTabFragmentHandler.getTabFragment(i).navigateSmartLink((SmartLink.NavigateAction.TabNavigation) target);
        }
    }

    /**
     * The home bar's account oval shows the selected account, its registration state and DND; a tap on it opens the
     * account selection.
     */
    private void showAccountBar(HomeBarBinding bar) {
        // The oval keeps its registration colours; the toolbar tints the rest of its text.
        bar.toolbar.setTintExcludeIds(R.id.account_layout);
        mAccountOval = AccountOvalBinding.inflate(getLayoutInflater(), bar.accountLayout, true);
        mAccountOval.accountOval.setOnClickListener(v -> {
            new SelectAccountFragment().show(getSupportFragmentManager(), SelectAccountFragment.class.getName());
        });
        new HomeScreenAccountDisplayUseCase(this, this, getService(SDKListenersService.class),
                getService(PreferenceKeyService.class), getService(PlaceholderService.class),
                getService(ProvisioningService.class), getService(DnDService.class),
                getService(CallControlFeaturesService.class), GuiSoftphonePreferences.instance())
                .getAccountDisplayLiveData().observe(this, this::showAccount);
    }

    /** The account selection's choice, reached through its host, so a selection the system recreates keeps it. */
    @Override
    public void onAccountSelected(String accountId) {
        Instance.Registration.setDefaultAccount(accountId);
    }

    @Override
    public void onAccountDndToggle(String accountId) {
        Instance.Registration.setDndActive(accountId, !getService(DnDService.class).isDnDForAccountEnabled(accountId));
    }

    private void showAccount(HomeScreenAccountDisplayUseCase.AccountDisplayData account) {
        mAccountOval.tvSelectAccountView.setText(account.getDisplayLabel());
        mAccountOval.tvSelectAccountView.setTextColor(mThemeRepository.getColor(
                Utils.getRegistrationStateColorArray(account.getRegistrationState()).get(0)).getValue());
        mAccountOval.tvAccountBalance.setText(account.getBalanceString());
        mAccountOval.tvAccountBalance.setVisibility(account.isBalanceAvailable() ? View.VISIBLE : View.GONE);
        mAccountOval.dndAutoView.setDndState(account.getDnd());
    }

    /**
     * The tab named by the route wins; then the restored tab; then the configured initial tab.
     */
    private int resolveInitialPosition(Home route, Bundle savedInstanceState) {
        if (route != null && route.getInitialTab() != null) {
            Tab tab = mTabOrder.findTabByTag(route.getInitialTab().toLowerCase(java.util.Locale.ROOT));
            if (tab != null) {
                return mTabOrder.getTabPosition(tab);
            }
        }
        if (savedInstanceState != null && mTabFragmentHandler.getCurrentPosition() >= 0) {
            return mTabFragmentHandler.getCurrentPosition();
        }
        return mTabOrder.getInitialTabPos();
    }

    /**
     * The tab fragment of the given class, or null when no such tab is shown.
     */
    public <T extends HomeFragment> T findTabFragment(Class<T> fragmentClass) {
        return mTabFragmentHandler != null ? mTabFragmentHandler.findTabFragment(fragmentClass) : null;
    }

    /**
     * Moves the pager to the given tab, if it is shown.
     */
    public void selectTab(Tab tab) {
        if (mTabOrder == null || mBinding == null) {
            return;
        }
        int position = mTabOrder.getTabPosition(tab);
        if (position >= 0) {
            mBinding.pager.setCurrentItem(position, true);
        }
    }

    /**
     * The action bar of the home toolbar, shared by the tab fragments; built on first use, once the
     * content view is set.
     */
    @Override
    public HomeActionBarAdapter getHomeActionBarAdapter() {
        if (mHomeActionBarAdapter == null) {
            mHomeActionBarAdapter = new HomeActionBarAdapter(this, mThemeRepository, findViewById(R.id.toolbar), this,
                    new HomeActionMenuProvider(this, mHomeScreenConfigUseCase), this);
        }
        return mHomeActionBarAdapter;
    }

    /**
     * The home screen's function buttons, for its action bar and the account selection it opens.
     */
    HomeScreenConfigUseCase getHomeScreenConfigUseCase() {
        return mHomeScreenConfigUseCase;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTabFragmentHandler != null) {
            mTabFragmentHandler.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (mTabFragmentHandler != null && !mTabFragmentHandler.isDisposed()) {
            mTabFragmentHandler.dispose();
        }
        super.onDestroy();
    }
}
