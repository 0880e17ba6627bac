package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.role.UserRole
import cz.dorvezo.cloudsoftphone.databinding.ChimeLeaveMeetingBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * Bottom sheet asking how to end the meeting: leave it, or, for the owner and moderators, end it
 * for everyone. The choice goes to the host implementing [Listener]; either choice closes the
 * sheet.
 */
class LeaveMeetingFragment : BottomSheetDialogFragment(), WithParentInterfaceMixin<LeaveMeetingFragment.Listener> {

    override val parentType: KClass<Listener> = Listener::class

    interface Listener {
        fun onLeaveMeetingClicked()
        fun onEndMeetingForAllClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChimeLeaveMeetingBinding.inflate(inflater, container, false)
        // Only the owner and moderators may end the meeting for everyone.
        val role = MeetingController.instance.selfAttendee?.role
        val mayEndForAll = role == UserRole.OWNER || role == UserRole.MODERATOR
        binding.endMeetingForAllView.visibility = if (mayEndForAll) View.VISIBLE else View.GONE
        binding.endMeetingForAllView.setOnClickListener {
            dismiss()
            parentInterface?.onEndMeetingForAllClicked()
        }
        binding.leaveMeetingView.setOnClickListener {
            dismiss()
            parentInterface?.onLeaveMeetingClicked()
        }
        binding.cancelView.setOnClickListener { dismiss() }
        return binding.root
    }
}
