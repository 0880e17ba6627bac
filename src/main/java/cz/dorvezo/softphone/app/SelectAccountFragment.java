/*
 * Lists the accounts in a sheet and passes the user's choices on to the hosting screen.
 * onViewCreated builds the account adapter with the engine's call-control and DND services and can
 * wire swipe-to-toggle DND. It also observes the account repository, so each emission replaces the
 * rows with the account ids. A second list shows function buttons from HomeActivity's home screen
 * config, so the host must be a HomeActivity that also implements AccountActionListener. Binding
 * and adapter exist only between onCreateView and onDestroyView.
 */
package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.gui.softphone.databinding.SelectAccountFragmentBinding;
import cz.dorvezo.libsoftphone.account.Account;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;
import cz.dorvezo.libsoftphone.dnd.DnDService;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.CallControlFeaturesService;
import cz.dorvezo.startup.Embryo;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Bottom sheet listing the accounts with their state; its host (an AccountActionListener) learns which
 * account was picked or had its DND toggled.
 */
@AndroidEntryPoint
public class SelectAccountFragment extends Hilt_SelectAccountFragment implements SelectAccountWithStatusAdapter.AccountActionListener {

    /**
     * Hilt injects these fields before onViewCreated uses them.
     */
    @Inject
    ThemeRepository mThemeRepository;
    @Inject
    AndroidPreferencesRepository mPreferencesRepository;
    @Inject
    AndroidAccountRepository mAccountRepository;

    /**
     * Both set only while the view exists and nulled in onDestroyView.
     */
    private SelectAccountFragmentBinding mBinding;
    private SelectAccountWithStatusAdapter mAdapter;

    @Inject
    public SelectAccountFragment() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = SelectAccountFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is the adapter's listener, so row taps and DND actions come back through
        // onAccountSelected and onAccountDndToggle.
        mAdapter = new SelectAccountWithStatusAdapter(
                getLayoutInflater(),
                mThemeRepository,
                Embryo.getService(CallControlFeaturesService.class),
                Embryo.getService(DnDService.class),
                this);
        mBinding.listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.listView.setAdapter(mAdapter);
        // Immediate DND, when the provisioning shows it: a swipe on an account row or the row's accessibility action.
        if (Boolean.TRUE.equals(mPreferencesRepository.getCurrentValue(GuiSoftphonePreferences.showImmediateDnd))) {
            // Reached only when the preference is exactly true; a null value counts as off.
            mAdapter.setDndToggleEnabled(true);
            // Positions outside 0 to itemCount minus one, such as a stale position after the list
            // shrank, are ignored before the id is read.
            new ItemTouchHelper(new AccountDndSwipeController(position -> {
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    onAccountDndToggle(mAdapter.getData().get(position));
                }
            })).attachToRecyclerView(mBinding.listView);
        }
        // Tied to the view lifecycle, so updates stop before mAdapter is nulled.
        FlowLiveDataConversions.asLiveData(mAccountRepository.getAccounts())
                .observe(getViewLifecycleOwner(), this::onAccountsChanged);
        // The account details' function buttons the engine gives for the home screen.
        AccountDetailsButtonsAdapter buttonsAdapter = new AccountDetailsButtonsAdapter();
        mBinding.customButtons.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.customButtons.setAdapter(buttonsAdapter);
        // The cast throws ClassCastException if the host is not HomeActivity.
        FlowLiveDataConversions.asLiveData(
                        ((HomeActivity) requireHost()).getHomeScreenConfigUseCase().getCustomAccountDetailsButtons())
                .observe(getViewLifecycleOwner(), buttonsAdapter::refreshData);
    }

    private void onAccountsChanged(List<Account> accounts) {
        // The adapter receives only the ids, in the repository's order; an empty account list is
        // passed on as an empty id list.
        mAdapter.updateData(accounts.stream().map(Account::getId).collect(Collectors.toList()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed view is not retained for the rest of the fragment's life.
        mBinding = null;
        mAdapter = null;
    }

    /**
     * Forwards the choice, then closes the sheet; dismissAllowingStateLoss still works after the
     * host has saved its state.
     */
    @Override
    public void onAccountSelected(String accountId) {
        ((SelectAccountWithStatusAdapter.AccountActionListener) requireHost()).onAccountSelected(accountId);
        dismissAllowingStateLoss();
    }

    /**
     * Unlike a selection, a DND toggle leaves the sheet open.
     */
    @Override
    public void onAccountDndToggle(String accountId) {
        ((SelectAccountWithStatusAdapter.AccountActionListener) requireHost()).onAccountDndToggle(accountId);
    }
}
