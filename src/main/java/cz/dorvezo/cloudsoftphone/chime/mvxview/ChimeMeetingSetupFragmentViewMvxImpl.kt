/*
 * Builds the meeting room setup screen from a ChimeMeetingRoom and passes every user action to the
 * registered listeners. The class fills the bound views from the room, then keeps text edits in
 * private fields (region, password, expiry, dial-in password) through ChimeEditText callbacks;
 * checkboxes and radio buttons are read directly when needed. getChangedFields compares these
 * values against the current room and builds the FieldChange list that is sent out on join, cancel
 * or exit. onRoomUpdate swaps in a newer room, so later comparisons and the room id used by
 * buttons come from it. The moderator checkbox and the password radio group are kept in step by
 * updateModeratorRequired and updatePasswordRequired, which call each other and skip setting a
 * state that is already set.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.adapter.DialInNumbersAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.RoomModeratorsAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType
import cz.dorvezo.cloudsoftphone.chime.utils.getAlphaNumericPassword
import cz.dorvezo.cloudsoftphone.chime.utils.getLayoutManager
import cz.dorvezo.cloudsoftphone.chime.utils.getParsedDate
import cz.dorvezo.cloudsoftphone.chime.utils.getParsedDateClient
import cz.dorvezo.cloudsoftphone.chime.utils.getStringDateClient
import cz.dorvezo.cloudsoftphone.chime.utils.getStringDateServer
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeDualButton
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingSetupBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.Timestamp
import java.security.SecureRandom
import java.util.Date

/**
 * room is a var because onRoomUpdate replaces it, and the click lambdas read it when they run, so
 * they use the latest room id. regionName is only display text; the region value reported as a
 * change comes from onRegionSelected.
 */
internal class ChimeMeetingSetupFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    private var room: ChimeMeetingRoom,
    regionName: String,
    cloudUserName: String?
) : BaseObservableViewMvx<ChimeMeetingSetupFragmentViewMvx.Listener>(),
    ChimeMeetingSetupFragmentViewMvx, ChimeEditText.Listener,
    RoomModeratorsAdapter.Listener {
    private val chimeMeetingSetupBinding =
        ChimeMeetingSetupBinding.inflate(inflater, container, false)
    private val roomModeratorsAdapter: RoomModeratorsAdapter
    /**
     * Initialized only when the room has dial-in numbers, so any access on a room without them
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dialInNumbersAdapter: DialInNumbersAdapter

    /**
     * These four fields stay null until the user edits the matching field, and getChangedFields
     * skips null ones. pstnPassword is the exception: it is seeded from the room when dial-in
     * numbers exist.
     */
    private var regionValue: String? = null
    private var password: String? = null
    private var expiresAt: String? = null
    private var pstnPassword: Long? = null

    /**
     * Derived from the radio group on every read; if no button or an unexpected id is checked, it
     * falls back to Guests.
     */
    private val passwordRequired: PasswordRequiredType
        get() = when (chimeMeetingSetupBinding.passwordChoiceRadioGroup.checkedRadioButtonId) {
            chimeMeetingSetupBinding.requiredGuestsRadioButton.id -> PasswordRequiredType.Guests
            chimeMeetingSetupBinding.requiredAllRadioButton.id -> PasswordRequiredType.All
            chimeMeetingSetupBinding.noPasswordRequiredRadioButton.id -> PasswordRequiredType.NotRequired
            else -> PasswordRequiredType.Guests
        }

    init {
        // The root must be set before the view is used as the screen content.
        setRootView(chimeMeetingSetupBinding.root)

        // Moderator state is applied first because it shows or hides the NotRequired radio button
        // that the password choice may then select.
        updateModeratorRequired(room.moderatorRequired)
        updatePasswordRequired(room.passwordRequired)

        chimeMeetingSetupBinding.roomNameView.setText(room.name)
        chimeMeetingSetupBinding.securityPasswordView.setText(room.password)
        chimeMeetingSetupBinding.meetingIdView.text =
            AndroidUtil.getResources().getString(R.string.chime_meeting_id, room.id)
        chimeMeetingSetupBinding.hostRegionView.setText(regionName)

        chimeMeetingSetupBinding.enableHistoryCheckbox.isChecked = room.chatHistoryEnabled
        chimeMeetingSetupBinding.lockScreenSharingCheckbox.isChecked = room.lockedScreenSharing

        chimeMeetingSetupBinding.dualButtonView.setListener(object :
            ChimeDualButton.Listener {
            override fun onLeftButtonClicked() {
                onShareMeetingClicked()
            }

            override fun onRightButtonClicked() {
                onJoinClicked(room.id)
            }
        })

        chimeMeetingSetupBinding.cancelButton.setOnClickListener {
            onCancelClicked()
        }

        chimeMeetingSetupBinding.deleteButton.setOnClickListener {
            onDeleteClicked(room.id)
        }

        chimeMeetingSetupBinding.addModeratorButton.setOnClickListener {
            onAddModerator()
        }

        chimeMeetingSetupBinding.resetPasswordButton.setOnClickListener {
            val password = getAlphaNumericPassword()
            chimeMeetingSetupBinding.securityPasswordView.setText(password)
        }

        chimeMeetingSetupBinding.moderatorCheckbox.setOnCheckedChangeListener { _, isChecked ->
            updateModeratorRequired(isChecked)
        }

        // The listener calls updatePasswordRequired with its default argument, so the id is
        // already checked and check() is skipped, which keeps this listener from firing again.
        chimeMeetingSetupBinding.passwordChoiceRadioGroup.setOnCheckedChangeListener { _, _ ->
            // ignore the id passed by radio group - read the current choice from passwordRequired value
            updatePasswordRequired()
        }

        // Personal rooms cannot change the moderator requirement or be deleted, so both controls
        // are hidden.
        chimeMeetingSetupBinding.moderatorCheckbox.updateVisibility(!room.personal)
        chimeMeetingSetupBinding.deleteButton.updateVisibility(!room.personal)

        // hide expiry date views for personal rooms
        if (room.personal) {
            chimeMeetingSetupBinding.expiryDateLayout.visibility = View.GONE
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.visibility = View.GONE
        } else {
            // A timestamp of zero or less is treated as having no expiry.
            val hasExpiry = room.expiresAt > 0
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.setOnCheckedChangeListener { _, isChecked ->
                val transition = ChangeBounds().apply {
                    duration = 150
                }
                // Any exception from starting the transition is swallowed so the visibility change
                // below still happens, just without animation.
                try {
                    TransitionManager.beginDelayedTransition(
                        chimeMeetingSetupBinding.root,
                        transition
                    )
                } catch (_: Exception) {
                }

                chimeMeetingSetupBinding.expiryDateLayout.updateVisibility(isChecked)
            }
            // Setting isChecked fires the listener only when the value changes, so the layout
            // visibility is also set directly on the next line.
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.isChecked = hasExpiry
            //Update layout visibility
            chimeMeetingSetupBinding.expiryDateLayout.updateVisibility(hasExpiry)
            // Fills the date view from the room timestamp even when expiry is disabled. expiresAt
            // stays null because the edit-text listener is attached later.
            onDateSelected(Timestamp(room.expiresAt).toDate())
        }

        roomModeratorsAdapter = RoomModeratorsAdapter(context, cloudUserName, this)
        chimeMeetingSetupBinding.moderatorsListView.run {
            layoutManager = getLayoutManager(this@ChimeMeetingSetupFragmentViewMvxImpl.context, 1)
            isNestedScrollingEnabled = false
            adapter = roomModeratorsAdapter
        }
        roomModeratorsAdapter.refreshData(room.moderators.toList())
        if (room.pstnPhoneNumbers.isNotEmpty()) {
            dialInNumbersAdapter = DialInNumbersAdapter(context)
            chimeMeetingSetupBinding.pstnNumbersView.run {
                layoutManager = getLayoutManager(this@ChimeMeetingSetupFragmentViewMvxImpl.context, 1)
                isNestedScrollingEnabled = false
                adapter = dialInNumbersAdapter
            }
            dialInNumbersAdapter.refreshData(room.pstnPhoneNumbers.toList())
            // pstnPassword starts equal to the room value, so it only shows up as a change after
            // the user edits it.
            chimeMeetingSetupBinding.dialInPasswordEditText.setText(room.pstnPassword.toString())
            pstnPassword = room.pstnPassword
            handlePstnUpdate()
            // Produces a new five-digit dial-in password. See generatePassword for its range.
            chimeMeetingSetupBinding.resetDialInPasswordButton.setOnClickListener {
                chimeMeetingSetupBinding.dialInPasswordEditText.setText(
                    generatePassword().toString()
                )
            }
            chimeMeetingSetupBinding.pstnAssignPinButton.setOnClickListener {
                listeners.forEach {
                    it.onAssignPstnPin(room.id)
                }
            }
            chimeMeetingSetupBinding.pstnUnassignPinButton.setOnClickListener {
                listeners.forEach {
                    it.onDeletePstnPin(room.id)
                }
            }
        } else {
            // Hide Pstn views if the room has no dial-in phone numbers
            chimeMeetingSetupBinding.pstnNumbersContainerView.visibility = View.GONE
        }

        // The text listeners are attached only after all initial values are set.
        chimeMeetingSetupBinding.hostRegionView.setListener(this)
        chimeMeetingSetupBinding.securityPasswordView.setListener(this)
        chimeMeetingSetupBinding.roomNameView.setListener(this)
        chimeMeetingSetupBinding.expiryDateView.setListener(this)
        chimeMeetingSetupBinding.dialInPasswordEditText.setListener(this)
    }

    /**
     * The internal value is kept for the change list, while the readable name is what the field
     * shows.
     */
    override fun onRegionSelected(name: String, value: String) {
        regionValue = value
        chimeMeetingSetupBinding.hostRegionView.setText(name)
    }

    /**
     * Dispatch goes by which edit text was clicked. The room name and any other edit texts are
     * ignored here.
     */
    override fun onTextClicked(editText: ChimeEditText) {
        when (editText) {
            chimeMeetingSetupBinding.hostRegionView -> listeners.forEach { listener ->
                listener.onRegionPickerClicked()
            }

            chimeMeetingSetupBinding.expiryDateView -> listeners.forEach { listener ->
                listener.onDatePickerClicked()
            }

            chimeMeetingSetupBinding.securityPasswordView -> listeners.forEach { listener ->
                listener.onCopyTextClicked(chimeMeetingSetupBinding.securityPasswordView.getText())
            }

            chimeMeetingSetupBinding.dialInPasswordEditText -> listeners.forEach { listener ->
                listener.onCopyTextClicked(chimeMeetingSetupBinding.dialInPasswordEditText.getText())
            }
        }
    }

    override fun onChange(editText: ChimeEditText, text: String) {
        when (editText) {
            chimeMeetingSetupBinding.securityPasswordView -> password = text
            // Parsed with the same "MMMM dd, yyyy" pattern that onDateSelected writes, then turned
            // into the server string that getChangedFields compares and sends.
            chimeMeetingSetupBinding.expiryDateView -> expiresAt =
                getStringDateServer(getParsedDateClient(text, "MMMM dd, yyyy"))

            // Text that is not a number gives null, so no pstnPassword change is reported.
            chimeMeetingSetupBinding.dialInPasswordEditText -> pstnPassword = text.toLongOrNull()
        }
    }

    /**
     * Later diffs are made against this room. handlePstnUpdate runs even when the dial-in section
     * is hidden.
     */
    override fun onRoomUpdate(room: ChimeMeetingRoom) {
        this.room = room
        roomModeratorsAdapter.refreshData(room.moderators.toList())
        handlePstnUpdate()
    }

    override fun onExitSetup() {
        // just behave like the cancel button was clicked,
        // which passes the changed fields to the listeners
        onCancelClicked()
    }

    /**
     * A PIN greater than zero is shown and switches the info text and buttons to the unassign
     * state. Otherwise the PIN field is cleared and only the assign button is shown.
     */
    private fun handlePstnUpdate() {
        val hasPin = room.pstnPin > 0
        if (hasPin) {
            chimeMeetingSetupBinding.dialInPinEditText.setText(room.pstnPin.toString())
        } else {
            chimeMeetingSetupBinding.dialInPinEditText.clear()
        }

        val pstnInfoTextResId = if (hasPin) {
            R.string.chime_meeting_setup_dial_in_pin_info
        } else {
            R.string.chime_meeting_setup_dial_in_room_id_info
        }
        chimeMeetingSetupBinding.pstnInfoView.text = getString(pstnInfoTextResId)
        chimeMeetingSetupBinding.updatePstnButtons(hasPin)
    }

    /**
     * nextInt(9) gives 0..8, so the first part is 10000..90000. Adding 0..9999 yields
     * 10000..99999, always five digits. For example, draws of 3 and 42 give 3*10000+10000+42 =
     * 40042.
     */
    private fun generatePassword(): Int {
        val random = SecureRandom()
        // Start from 10000 to exclude numbers starting with 0
        return random.nextInt(9) * 10000 + 10000 + random.nextInt(10000)
    }

    /**
     * Parses a server-style date string with getParsedDate and hands it to the Date overload.
     */
    private fun onDateSelected(date: String) {
        onDateSelected(getParsedDate(date))
    }

    /**
     * The name and all checkbox and radio values are always compared with the room. Password,
     * region and dial-in password are compared only once the user has set them. Expiry has three
     * cases handled at the end.
     */
    private fun getChangedFields(): ArrayList<FieldChange> {
        val changedFields = arrayListOf<FieldChange>()
        if (room.name != chimeMeetingSetupBinding.roomNameView.getText()) {
            changedFields.add(
                FieldChange("name", Json(chimeMeetingSetupBinding.roomNameView.getText()))
            )
        }
        password?.let {
            if (room.password != it) {
                changedFields.add(FieldChange("password", Json(it)))
            }
        }
        regionValue?.let {
            if (room.mediaRegion != it) {
                changedFields.add(FieldChange("mediaRegion", Json(it)))
            }
        }
        if (room.moderatorRequired != chimeMeetingSetupBinding.moderatorCheckbox.isChecked) {
            changedFields.add(
                FieldChange(
                    "moderatorRequired",
                    Json(chimeMeetingSetupBinding.moderatorCheckbox.isChecked)
                )
            )
        }
        if (room.passwordRequired != passwordRequired) {
            // The enum's displayName string is sent, not the enum itself.
            changedFields.add(FieldChange("passwordRequired", Json(passwordRequired.displayName())))
        }
        if (room.chatHistoryEnabled != chimeMeetingSetupBinding.enableHistoryCheckbox.isChecked) {
            changedFields.add(
                FieldChange(
                    "chatHistoryEnabled",
                    Json(chimeMeetingSetupBinding.enableHistoryCheckbox.isChecked)
                )
            )
        }
        if (room.lockedScreenSharing != chimeMeetingSetupBinding.lockScreenSharingCheckbox.isChecked) {
            changedFields.add(
                FieldChange(
                    "lockedScreenSharing",
                    Json(chimeMeetingSetupBinding.lockScreenSharingCheckbox.isChecked)
                )
            )
        }
        pstnPassword?.let {
            if (room.pstnPassword != it)
                changedFields.add(FieldChange("pstnPassword", Json(it)))
        }
        // If expiry is enabled, a value is sent only when the user edited the date and it differs
        // from the room's formatted expiry. If it is disabled but the room had one, an empty Json
        // clears it. Otherwise nothing is sent.
        if (chimeMeetingSetupBinding.enableExpiryDateCheckbox.isChecked) {
            if (this.expiresAt != null && this.expiresAt != getStringDateServer(
                    Timestamp(room.expiresAt).toDate()
                )
            ) {
                changedFields.add(FieldChange("expiresAt", Json(this.expiresAt!!)))
            }
        } else if (room.expiresAt > 0) {
            // Expiry date was disabled: send empty json
            changedFields.add(FieldChange("expiresAt", Json()))
        }

        return changedFields
    }

    /**
     * Animates the layout change, then shows the moderator list and the NotRequired option only
     * while a moderator is required.
     */
    private fun updateModeratorRequired(required: Boolean) {
        val transition = ChangeBounds().apply {
            duration = 150
        }
        try {
            TransitionManager.beginDelayedTransition(
                chimeMeetingSetupBinding.root,
                transition
            )
        } catch (_: Exception) {
        }

        chimeMeetingSetupBinding.moderatorsView.updateVisibility(required)
        chimeMeetingSetupBinding.noPasswordRequiredRadioButton.updateVisibility(required)
        // The NotRequired option is hidden without a moderator, so a selection of it is moved to
        // Guests.
        if (!required && passwordRequired == PasswordRequiredType.NotRequired) {
            updatePasswordRequired(PasswordRequiredType.Guests)
        }
        // This guard prevents a loop, because setting the checkbox fires its listener, which calls
        // this method again.
        if (chimeMeetingSetupBinding.moderatorCheckbox.isChecked != required) {
            chimeMeetingSetupBinding.moderatorCheckbox.isChecked = required
        }
    }

    /**
     * Unknown is shown as Guests. Choosing NotRequired dims the password areas and disables their
     * reset buttons.
     */
    private fun updatePasswordRequired(required: PasswordRequiredType = passwordRequired) {
        val notRequired = required == PasswordRequiredType.NotRequired
        val id = when (required) {
            PasswordRequiredType.Guests -> chimeMeetingSetupBinding.requiredGuestsRadioButton.id
            PasswordRequiredType.All -> chimeMeetingSetupBinding.requiredAllRadioButton.id
            PasswordRequiredType.NotRequired -> chimeMeetingSetupBinding.noPasswordRequiredRadioButton.id
            PasswordRequiredType.Unknown -> chimeMeetingSetupBinding.requiredGuestsRadioButton.id
        }
        enablePasswordEdit(!notRequired)
        // Checking only on a mismatch keeps the group's listener from firing again.
        if (chimeMeetingSetupBinding.passwordChoiceRadioGroup.checkedRadioButtonId != id) {
            chimeMeetingSetupBinding.passwordChoiceRadioGroup.check(id)
        }
    }

    /**
     * Both the meeting password and the dial-in password areas are dimmed to 0.3 alpha when
     * disabled.
     */
    private fun enablePasswordEdit(enable: Boolean) {
        chimeMeetingSetupBinding.securityPasswordLayout.alpha = if (enable) 1f else 0.3f
        chimeMeetingSetupBinding.dialInPasswordLayout.alpha = if (enable) 1f else 0.3f
        chimeMeetingSetupBinding.resetPasswordButton.isEnabled = enable
        chimeMeetingSetupBinding.resetDialInPasswordButton.isEnabled = enable
    }

    /**
     * show means a PIN is assigned: the unassign button is visible and the assign button is
     * hidden, never both.
     */
    private fun ChimeMeetingSetupBinding.updatePstnButtons(show: Boolean) {
        this.pstnAssignPinButton.updateVisibility(!show)
        this.pstnUnassignPinButton.updateVisibility(show)
    }

    /**
     * Empty input does nothing. The field is cleared before listeners are told, so they receive
     * the captured id.
     */
    private fun onAddModerator() {
        val moderatorId = chimeMeetingSetupBinding.moderatorEditText.getText()
        if (moderatorId.isEmpty()) return
        chimeMeetingSetupBinding.moderatorEditText.clear()

        listeners.forEach { listener ->
            listener.onAddModerator(moderatorId)
        }
    }

    private fun View.updateVisibility(show: Boolean) {
        this.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * getChangedFields runs once per listener, so each listener gets its own list.
     */
    private fun onJoinClicked(meetingId: Long) {
        listeners.forEach { listener ->
            listener.onJoinClicked(meetingId, getChangedFields())
        }
    }

    /**
     * Writes the client-format date. The text listener on expiryDateView then updates expiresAt
     * through onChange.
     */
    override fun onDateSelected(date: Date) {
        chimeMeetingSetupBinding.expiryDateView.setText(
            getStringDateClient(date, "MMMM dd, yyyy")
        )
    }

    override fun onRemoveModerator(userId: String) {
        listeners.forEach { listener ->
            listener.onRemoveModerator(userId)
        }
    }

    /**
     * Cancel still reports the pending changes, and onExitSetup uses this same path.
     */
    private fun onCancelClicked() {
        listeners.forEach { listener ->
            listener.onCancelClicked(getChangedFields())
        }
    }

    private fun onDeleteClicked(roomId: Long) {
        listeners.forEach { listener ->
            listener.onDeleteClicked(roomId)
        }
    }

    private fun onShareMeetingClicked() {
        listeners.forEach { listener ->
            listener.onShareMeetingClicked()
        }
    }
}
