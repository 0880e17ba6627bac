/*
 * Builds the settings screen from a view binding and keeps it in step with the settings data.
 * displayUserData fills the fields, and getSelectedData reads them back together with the last
 * calendar chosen. Taps on the calendar field and on sign-in rows become listener callbacks. The
 * chosen calendar is held only in selectedCalendar, so setCalendarSelected, called directly or
 * through displayUserData, must run before getSelectedData can return a calendar.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.cloudsoftphone.chime.adapter.CalendarsSignInAdapter
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText
import cz.dorvezo.cloudsoftphone.databinding.ChimeSettingsBinding
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeSettingsFragmentViewMvx.CloudUserData
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

class ChimeSettingsFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?
) : BaseObservableViewMvx<ChimeSettingsFragmentViewMvx.Listener>(),
    ChimeSettingsFragmentViewMvx,
    ChimeEditText.Listener {

    /**
     * Set only by setCalendarSelected, it stays null until a calendar is chosen, and
     * getSelectedData passes it on unchanged.
     */
    private var selectedCalendar: ChimeCalendar? = null
    private val chimeSettingsBinding = ChimeSettingsBinding.inflate(inflater, container, false)
    private var calendarsSignInAdapter: CalendarsSignInAdapter

    init {
        rootView = chimeSettingsBinding.root
        // A sign-in row click is forwarded, as its CalendarSingInData, to every listener.
        calendarsSignInAdapter = CalendarsSignInAdapter(rootView.context) {
            listeners.forEach { listener -> listener.onCalendarSingInClicked(it) }
        }
        chimeSettingsBinding.calendarAccountsView.adapter = calendarsSignInAdapter
        chimeSettingsBinding.calendarAccountsView.layoutManager = LinearLayoutManager(
            rootView.context, RecyclerView.VERTICAL, false
        )
        // Both text views report to onTextClicked, but only the calendar view has an action there,
        // so clicks on the display-name view are ignored.
        chimeSettingsBinding.settingsDisplayNameView.setListener(this)
        chimeSettingsBinding.settingsCalendarSelectView.setListener(this)
    }

    override fun onTextClicked(editText: ChimeEditText) {
        when (editText) {
            chimeSettingsBinding.settingsCalendarSelectView -> listeners.forEach { it.onCalendarSelectClicked() }
            else -> {}
        }
    }

    override fun displayUserData(data: CloudUserData) {
        // The fields are cleared first so that an empty value in data leaves its field blank
        // instead of keeping the text shown before.
        chimeSettingsBinding.settingsDisplayNameView.clear()
        chimeSettingsBinding.settingsCloudUsernameView.clear()
        chimeSettingsBinding.settingsCloudIdView.clear()

        chimeSettingsBinding.joinAsMuted .setChecked(data.joinAsMuted)
        if (data.cloudUserName.isNotEmpty()) {
            chimeSettingsBinding.settingsCloudUsernameView.setText(data.cloudUserName)
        }
        if (data.cloudUserId.isNotEmpty()) {
            chimeSettingsBinding.settingsCloudIdView.setText(data.cloudUserId)
        }
        if (data.userDisplayName.isNotEmpty()) {
            chimeSettingsBinding.settingsDisplayNameView.setText(data.userDisplayName)
        }
        // A null calendar leaves any earlier selection in place, both on screen and in
        // selectedCalendar.
        data.calendar?.let { setCalendarSelected(it) }
    }

    override fun getSelectedData(): CloudUserData {
        return CloudUserData(
            chimeSettingsBinding.settingsCloudUsernameView.getText(),
            chimeSettingsBinding.settingsCloudIdView.getText(),
            chimeSettingsBinding.settingsDisplayNameView.getText(),
            selectedCalendar,
            chimeSettingsBinding.joinAsMuted.isChecked()
        )
    }

    override fun setCalendarSelected(calendar: ChimeCalendar) {
        selectedCalendar = calendar
        chimeSettingsBinding.settingsCalendarSelectView.setText(calendar.name)
    }

    override fun updateCalendarSelectDisplay(enable: Boolean, pending: Boolean) {
        // When disabled, the view is half transparent and its listener is removed, so taps do
        // nothing. For example, enable false with pending true shows a dimmed field with the
        // spinner in place of its icon.
        chimeSettingsBinding.settingsCalendarSelectView.alpha = if (enable) 1.0f else 0.5f
        chimeSettingsBinding.settingsCalendarSelectView.setListener(if (enable) this else null)
        chimeSettingsBinding.settingsCalendarSelectView.showIconView(!pending)
        chimeSettingsBinding.settingsCalendarSelectViewProgress.isVisible = pending
    }

    override fun showCalendarsToSingIn(calendars: Collection<ChimeSettingsFragmentViewMvx.CalendarSingInData>) {
        calendarsSignInAdapter.refreshData(calendars)
    }

    override fun showLoadingData(loading: Boolean) {
        // The progress indicator and the fields are shown in turn, never together.
        chimeSettingsBinding.settingsInitProgress.isVisible = loading
        chimeSettingsBinding.settingsFieldsLayout.isVisible = !loading
    }
}
