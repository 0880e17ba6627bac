/*
 * Leaves the account and calendar data to the presenter and shows them through the view. Edits are
 * read back from the view at pause and at view destruction, turned into field changes by the
 * presenter, and passed to the parent with the account's id and version. Calendar selection and
 * sign-in also go through the presenter, and the sign-in list is redrawn from it.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeSettingsFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeSettingsFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeSettingsPresenter
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * The settings tab of the meetings screen: display name, joining muted and the calendar used for
 * meeting events, plus signing in to the calendar providers. Edits are sent to the parent as account
 * changes when the tab is left.
 */
class ChimeSettingsFragment : HomeFragment(), ChimeSettingsFragmentViewMvx.Listener,
    WithParentInterfaceMixin<MeetingActionInterface> {

    override val parentType: KClass<MeetingActionInterface> = MeetingActionInterface::class

    /**
     * Created in onCreate, so view callbacks can use it.
     */
    private lateinit var presenter: ChimeSettingsPresenter
    private var viewMvx: ChimeSettingsFragmentViewMvx? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The calendar providers must be created before this fragment is started.
        presenter = ChimeSettingsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ChimeSettingsFragmentViewMvxImpl(inflater, container)
        viewMvx = view
        view.registerListener(this)
        // Every new account value redraws the form.
        presenter.userAccount.observe(viewLifecycleOwner) { account -> showAccount(account) }
        presenter.calendarsInfo.observe(viewLifecycleOwner) {
            // The observed value is not used; any change redraws the sign-in list from the
            // presenter.
            viewMvx?.showCalendarsToSingIn(presenter.getCalendarsToSignIn())
        }
        return view.rootView
    }

    override fun onDestroyView() {
        // Runs before viewMvx is cleared, because saveChanges reads the edits from the view and
        // returns early without it.
        saveChanges()
        super.onDestroyView()
        viewMvx = null
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause sends the edits when the tab is left even while the view stays alive.
        saveChanges()
    }

    override fun getImeBehavior(): InsetsBehavior = InsetsBehavior.SquishContent

    private fun showAccount(account: ChimeAccount) {
        // Tied to the view's lifecycle, so the stored-calendar lookup ends with the view; viewMvx
        // may already be null by the time it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val calendar = presenter.getStoredCalendar()
            viewMvx?.displayUserData(
                ChimeSettingsFragmentViewMvx.CloudUserData(
                    account.cloudUsername,
                    account.id,
                    account.displayName,
                    calendar,
                    account.joinAsMuted
                )
            )
        }
    }

    /**
     * Sends the edited fields of the loaded account to the parent; nothing goes out while no
     * account is loaded or nothing changed.
     */
    private fun saveChanges() {
        val view = viewMvx ?: return
        val account = presenter.userAccount.value ?: return
        // The presenter compares the selected values with the account; an empty result means
        // nothing is sent.
        val changes = presenter.processUserData(view.getSelectedData())
        if (changes.isNotEmpty()) {
            getParentInterface()?.onAccountUpdateRequest(account.id, account.version, changes)
        }
    }

    override fun onCalendarSelectClicked() {
        // The control stays disabled and pending until the calendars arrive.
        viewMvx?.updateCalendarSelectDisplay(enable = false, pending = true)
        presenter.getUserCalendars { calendars ->
            val view = viewMvx ?: return@getUserCalendars
            view.updateCalendarSelectDisplay(enable = true)
            // With no calendars the control is enabled again and no dialog appears.
            if (calendars.isEmpty()) return@getUserCalendars
            // Each label falls back from the name to the owner account, then to the id.
            val names = calendars.map { it.name ?: it.ownerAccount ?: it.id }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setItems(names) { dialog, which ->
                    view.setCalendarSelected(calendars[which])
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onCalendarSingInClicked(data: ChimeSettingsFragmentViewMvx.CalendarSingInData) {
        // The button toggles: signed in means sign out, otherwise sign in.
        if (data.isSignedIn) {
            presenter.signOutCalendar(data.calendarType)
        } else {
            presenter.signInCalendar(requirePermissionRequestLauncherOwner(), data.calendarType)
        }
        // The list is redrawn at once; the calendarsInfo observer redraws it again when that data
        // changes.
        viewMvx?.showCalendarsToSingIn(presenter.getCalendarsToSignIn())
    }
}
