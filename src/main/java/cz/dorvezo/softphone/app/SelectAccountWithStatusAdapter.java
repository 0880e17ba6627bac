/*
 * Feeds a RecyclerView of account ids and renders each one as a SelectAccountViewHolder with live
 * registration details. For each account, onBindViewHolder gathers the registration state from
 * Instance.Registration, a two-line status text, the registration color keys, the name, voicemail
 * and DND state. It passes them to bind and then refreshes the row's DND accessibility action.
 * Clicks and accessibility actions report the id at the holder's current position to
 * AccountActionListener. updateData rebinds every row, and so does setDndToggleEnabled when the
 * value changes.
 */
package cz.dorvezo.softphone.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.dnd.DnDService;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.CallControlFeaturesService;
import cz.dorvezo.softphone.call.CallForwardingType;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.AccountUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is the adapter implementation for {@link SelectAccountFragment}
 *
 */
public class SelectAccountWithStatusAdapter  extends RecyclerView.Adapter<SelectAccountViewHolder> {
    /**
     * Account ids in display order, replaced as a whole by updateData.
     */
    private final List<String> mAccounts;
    private final ThemeRepository mThemeRepository;
    private final CallControlFeaturesService mCallControlFeaturesService;
    private final DnDService mDnDService;
    private final AccountActionListener mAccountActionListener;
    private final LayoutInflater mLayoutInflater;
    /**
     * False by default, so no DND accessibility action is added until setDndToggleEnabled(true) is
     * called.
     */
    private boolean mDndToggleEnabled;

    public SelectAccountWithStatusAdapter(
            LayoutInflater layoutInflater,
            ThemeRepository themeRepository,
            CallControlFeaturesService callControlFeaturesService,
            DnDService dndService,
            AccountActionListener itemClickListener) {
        mThemeRepository = themeRepository;
        mAccounts = new ArrayList<>();
        mLayoutInflater = layoutInflater;
        mCallControlFeaturesService = callControlFeaturesService;
        mDnDService = dndService;
        mAccountActionListener = itemClickListener;
    }

    public void updateData(List<String> data) {
        mAccounts.clear();
        mAccounts.addAll(data);
        // Full refresh with no diffing; every visible row is rebound.
        notifyDataSetChanged();
    }

    public List<String> getData() {
        // A read-only view of the live list, not a snapshot, so it reflects later updateData
        // calls.
        return Collections.unmodifiableList(mAccounts);
    }

    /**
     * Set whether DND can be toggled via accessibility gestures
     *
     * @param enabled If this is true, an accessibility action to toggle DND is offered for each account
     */
    public void setDndToggleEnabled(boolean enabled){
        // Skipping an unchanged value avoids rebinding every row.
        if(this.mDndToggleEnabled == enabled)
            return;

        this.mDndToggleEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    @Override
    public SelectAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.select_account_with_status_item, parent, false);
        SelectAccountViewHolder holder = new SelectAccountViewHolder(view, mThemeRepository);
        // The listener is created once per holder and reused across binds. It therefore looks up
        // the account from the holder's current position when clicked instead of capturing one.
        holder.mMainView.setOnClickListener(v -> {
            String accountId = getAccountAt(holder.getBindingAdapterPosition());
            if (accountId != null) {
                mAccountActionListener.onAccountSelected(accountId);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectAccountViewHolder holder, int position) {
        String accountId = mAccounts.get(position);

        RegistrationState registrationState =
                Instance.Registration.getRegistrationState(accountId);

        AccountStateText stateText = resolveStateText(holder.itemView.getContext(), accountId, registrationState);

        List<Theme.Colors> colors = resolveRegistrationColors(registrationState, accountId);

        String accountName = resolveAccountName(accountId);

        Voicemail.Record voicemailRecord = resolveVoicemail(accountId);

        boolean isDndEnabled = resolveDndEnabled(accountId);

        holder.bind(accountId, accountName, stateText, voicemailRecord, colors, isDndEnabled);

        updateDndAccessibilityAction(holder);
    }

    @Override
    public void onViewRecycled(SelectAccountViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the endless pulse animator so a holder waiting in the pool doesn't keep
        // repainting.
        holder.stopRegistrationStateAnimation();
    }

    @Nullable
    private String getAccountAt(int position) {
        // getBindingAdapterPosition returns -1 for a holder that is no longer bound, and a
        // position can be out of range after updateData. Both cases yield null, so callers ignore
        // the event.
        if (position >= 0 && position < mAccounts.size()) {
            return mAccounts.get(position);
        }
        return null;
    }

    private void updateDndAccessibilityAction(SelectAccountViewHolder holder) {
        // Removing the previous action first keeps a reused holder from gathering one action per
        // bind. The id is then reset, so it is -1 whenever no action is registered.
        ViewCompat.removeAccessibilityAction(holder.mMainView, holder.mDndAccessibilityActionId);
        holder.mDndAccessibilityActionId = -1;
        if (!mDndToggleEnabled) {
            return;
        }

        String label = holder.itemView.getContext().getString(R.string.immediate_dnd);
        holder.mDndAccessibilityActionId = ViewCompat.addAccessibilityAction(holder.mMainView, label, (view, arguments) -> {
            String accountId = getAccountAt(holder.getBindingAdapterPosition());
            // Returning false reports the action as not handled when the row has no current
            // account.
            if (accountId == null) {
                return false;
            }
            mAccountActionListener.onAccountDndToggle(accountId);
            return true;
        });
    }

    @Nullable
    private String resolveAccountName(String accountId) {
        return AccountUtil.getAccountName(accountId).orElse(null);
    }

    @Nullable
    private Voicemail.Record resolveVoicemail(String accountId) {
        return Instance.Registration.getVoicemail(accountId);
    }

    private boolean resolveDndEnabled(String accountId) {
        return mDnDService.isDnDForAccountEnabled(accountId);
    }

    private AccountStateText resolveStateText(Context context, String accountId, RegistrationState registrationState) {
        // No network takes precedence over everything and drops the forwarding line.
        if (Instance.Network.get() == Network.None) {
            return AccountStateText.of(context.getString(cz.dorvezo.gui.R.string.alert_no_network), null);
        }
        String callForward = getAccountForwardingLabel(context, accountId);

        // SSID and communication restrictions are reported only while not registered; any other
        // state shows its own label. Example: NotRegistered on a disallowed Wi-Fi shows
        // not_on_configure_ssid, plus the forwarding label if there is one.
        if (registrationState == RegistrationState.NotRegistered) {
            if (!GuiSoftphonePreferences.instance().isCurrentWifiSSIDAllowed(accountId)) {
                return AccountStateText.of(context.getString(R.string.not_on_configure_ssid), callForward);
            }

            if (!GuiSoftphonePreferences.instance().isCommunicationAllowed(accountId)) {
                return AccountStateText.of(context.getString(R.string.network_not_allowed), callForward);
            }
        }

        return AccountStateText.of(registrationState.getLabel(), callForward);
    }

    private List<Theme.Colors> resolveRegistrationColors(RegistrationState registrationState, String accountId) {
        List<Theme.Colors> statusColors = Utils.getRegistrationStateColorArray(registrationState);

        // A list of two or more keys means a pulse and is returned unchanged; only a single static
        // key may be replaced.
        if(statusColors.size() != 1){
            return statusColors;
        }

        return Collections.singletonList(resolveRegistrationColor(statusColors.get(0), registrationState, accountId));
    }

    private Theme.Colors resolveRegistrationColor(Theme.Colors baseRegistrationColor, RegistrationState registrationState, String accountId) {
        // An empty id skips the restriction checks. A disallowed SSID or communication gives
        // StatusError in any registration state, even where resolveStateText shows the plain state
        // label.
        if (!TextUtils.isEmpty(accountId)) {
            if (!GuiSoftphonePreferences.instance().isCurrentWifiSSIDAllowed(accountId) ||
                    !GuiSoftphonePreferences.instance().isCommunicationAllowed(accountId)) {
                return Theme.Colors.StatusError;
            }
        }

        // The forwarding color applies only to a registered account, and the error color above
        // takes priority over it.
        if (registrationState == RegistrationState.Registered &&
                mCallControlFeaturesService.isForwardingEnabled(accountId)) {
            return Theme.Colors.StatusForwarding;
        }

        return baseRegistrationColor;
    }

    @Nullable
    private String getAccountForwardingLabel(Context context, String accountId) {
        CallForwardingType callForwardingType = mCallControlFeaturesService.getCallForwardingType(accountId);
        switch (callForwardingType) {
            case Disabled:
                return null;
            case Always:
                return context.getString(R.string.account_forwarding);
            case Busy:
                return context.getString(R.string.account_forwarding_busy);
            case NoAnswer:
                return context.getString(R.string.account_forwarding_no_answer);
            case NotReachable:
                return context.getString(R.string.account_forwarding_when_not_reachable);
            // Reached only by a CallForwardingType constant not listed above. Disabled returns
            // null, which hides the second state line.
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    /** This interface is used to provide a way to handle clicks on this component */
    public interface AccountActionListener {
        /**
         * Called when an account on the {@link SelectAccountFragment} is selected.
         * @param accountId The id of the account to use as default.
         */
        void onAccountSelected(String accountId);

        /**
         * Called when a toggle the DND state is triggered.
         * @param accountId The id of the account of which the DND state should be toggled.
         */
        void onAccountDndToggle(final String accountId);
    }
}
