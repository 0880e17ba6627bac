package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.android.data.screen.backgesture.viewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.app.Fragment
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingConfirmFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingConfirmFragmentViewMvxImpl
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 *  A fragment that integrates with [MeetingConfirmFragmentViewMvx] and displays the
 *  meeting configuration details that the user has specified earlier.
 */
class MeetingConfirmFragment : Fragment(), MeetingConfirmFragmentViewMvx.Listener,
    WithParentInterfaceMixin<MeetingConfirmFragment.MeetingConfirmInterface> {

    override val parentType: KClass<MeetingConfirmInterface> = MeetingConfirmInterface::class

    private lateinit var viewMvx: MeetingConfirmFragmentViewMvx

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvx = MeetingConfirmFragmentViewMvxImpl(inflater, container)
        viewMvx.registerListener(this)
        // receive meeting configuration details from the arguments and show them to user
        arguments?.getParcelable<ChimeScheduleMeetingData>("meeting_schedule_data")
            ?.let {
                viewMvx.showSelectedData(it)
            }
        return viewMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back gesture takes the same path as the cancel button.
        viewLifecycleAwareOnBackPressDispatcher.addCallback { goBack() }

    }

    private fun goBack() {
        // Even on cancel, the current selection is handed back, and it may be null.
        getParentInterface()?.onConfirmMeetingCancel(viewMvx.getSelectedData())
    }

    interface MeetingConfirmInterface {
        // use to send back the selected meeting configurations from the user.
        fun onConfirmMeetingCancel(data: ChimeScheduleMeetingData?)

        // use to send back the selected meeting configurations from the user.
        fun onScheduleMeetingConfirmed(data: ChimeScheduleMeetingData?)
    }

    override fun onCancelClicked() {
        goBack()
    }

    override fun onNextClicked() {
        // The parent receives whatever the view currently holds, and it may be null.
        getParentInterface()?.onScheduleMeetingConfirmed(viewMvx.getSelectedData())
    }
}
