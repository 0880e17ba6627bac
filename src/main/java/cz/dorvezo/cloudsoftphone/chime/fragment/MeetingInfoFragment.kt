/*
 * Shows the details of the current meeting room, lets the user copy values from it and passes
 * cancel actions to a host implementing OnCancelListener. The view is built with the room value
 * that exists when it is created. The LiveData from the shared MeetingController then keeps only
 * the meetingRoom field current, and that field decides which confirmation toast follows a copy.
 * Both the cancel button and the back gesture end in onCancelClicked, which forwards to the host.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.android.data.screen.backgesture.viewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.interfaces.OnCancelListener
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingInfoFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingInfoFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.copyText
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * A fragment that integrates with [MeetingInfoFragmentViewMvx], passes the current meeting room
 * to the view and observes [MeetingController.meetingRoom] to keep it up to date.
 */
class MeetingInfoFragment : HomeFragment(), MeetingInfoFragmentViewMvx.Listener,
    WithParentInterfaceMixin<OnCancelListener> {

    companion object {
        val LOG = Log(MeetingInfoFragment::class.java)
    }

    override val parentType: KClass<OnCancelListener> = OnCancelListener::class

    private lateinit var meetingInfoFragmentViewMvx: MeetingInfoFragmentViewMvx

    private var meetingRoom: ChimeMeetingRoom? = null

    private val meetingController = MeetingController.instance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The room value at this moment is what the view receives; later changes reach only the
        // meetingRoom field.
        val liveMeetingRoom = meetingController.getMeetingRoom()
        meetingInfoFragmentViewMvx = MeetingInfoFragmentViewMvxImpl(
            inflater, container, liveMeetingRoom.value
        )
        meetingInfoFragmentViewMvx.registerListener(this)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and start again
        // with a new view.
        liveMeetingRoom.observe(
            viewLifecycleOwner
        ) { meetingRoom = it }
        viewLifecycleAwareOnBackPressDispatcher.addCallback { onCancelClicked() }
        return meetingInfoFragmentViewMvx.rootView
    }

    override fun onIconClicked(text: String) {
        copyText(text)
        // The copied text is matched against the room's id and password. An id gets a long toast,
        // a password gets a short one, and any other text is copied without a toast.
        if (meetingRoom?.id.toString() == text) {
            ToastUtil.longToast(R.string.chime_meeting_meeting_id_copied)
        } else if (meetingRoom?.password == text) {
            ToastUtil.shortToast(R.string.chime_meeting_password_copied)
        }
    }

    /**
     * With no host implementing OnCancelListener, the safe call makes this a no-op.
     */
    override fun onCancelClicked() {
        getParentInterface()?.onCancelClicked()
    }

    override fun getImeBehavior(): InsetsBehavior {
        return InsetsBehavior.SquishContent
    }
}
