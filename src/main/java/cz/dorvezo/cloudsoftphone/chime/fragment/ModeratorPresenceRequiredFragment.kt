/*
 * Waiting screen for a meeting that cannot be joined yet, which keeps asking the parent
 * MeetingActionInterface to join the meeting named in its arguments. A join request is posted as
 * soon as the view is created, and waitAndJoinAgain can be called again to schedule further
 * attempts. A network change from Network.None to any other state triggers an immediate join. The
 * join-as-muted choice is seeded from the arguments and read back through shouldJoinAsMuted.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.android.data.screen.backgesture.getViewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.mvxview.ModeratorPresenceRequiredFragmentMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ModeratorPresenceRequiredFragmentMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.hideSoftKeyboard
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.util.WithParentInterfaceMixin

internal class ModeratorPresenceRequiredFragment : HomeFragment(), ModeratorPresenceRequiredFragmentMvx.Listener,
    WithParentInterfaceMixin<MeetingActionInterface>, Listeners.OnNetworkChangeDetected {
    override val parentType = MeetingActionInterface::class

    private lateinit var moderatorPresenceRequiredFragmentMvx: ModeratorPresenceRequiredFragmentMvx

    /**
     * Filled in onCreate from the arguments; Bundle.getLong yields 0 if the key is absent.
     */
    private var meetingId: Long = 0L

    /**
     * Last observed network state
     */
    private lateinit var lastNetwork: Network

    /**
     *  Time keeping track to not spam the meeting joining action
     */
    private var lastRequestCheckTime: Long = 0L

    companion object {
        fun newInstance(meetingId: Long, joinAsMuted: Boolean): ModeratorPresenceRequiredFragment {
            return ModeratorPresenceRequiredFragment().apply {
                arguments = Bundle().apply {
                    putLong(EXTRA_MEETING_ID, meetingId)
                    putBoolean(EXTRA_JOIN_AS_MUTED, joinAsMuted)
                }
            }
        }

        const val EXTRA_JOIN_AS_MUTED = "extra_join_as_muted"
        private const val EXTRA_MEETING_ID = "extra_meeting_id"
        /**
         * Milliseconds, because it is compared with currentTimeMillis differences and used as a
         * postDelayed delay.
         */
        const val REQUEST_THRESH_HOLD = 10_000
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // requireArguments throws if the fragment was not created through newInstance or otherwise
        // given arguments.
        meetingId = requireArguments().getLong(EXTRA_MEETING_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        moderatorPresenceRequiredFragmentMvx = ModeratorPresenceRequiredFragmentMvxImpl(
            inflater,
            container,
            arguments?.getBoolean(EXTRA_JOIN_AS_MUTED) ?: false
        )
        moderatorPresenceRequiredFragmentMvx.registerListener(this)
        return moderatorPresenceRequiredFragmentMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideSoftKeyboard(context)

        waitAndJoinAgain()

        // The back gesture is routed to the same cancel path as the cancel button, and the
        // callback lives only as long as the view.
        getViewLifecycleAwareOnBackPressDispatcher().addCallback { onCancelClicked() }
    }

    override fun onCancelClicked() {
        parentInterface?.onCancelClicked()
    }

    /**
     * Only valid after onCreateView, because the lateinit view field throws before then.
     */
    fun shouldJoinAsMuted(): Boolean = moderatorPresenceRequiredFragmentMvx.shouldJoinAsMuted()

    override fun getImeBehavior(): InsetsBehavior = InsetsBehavior.SquishContent

    override fun onNetworkChangeDetected(network: Network) {
        // The first reported state is only recorded. A join fires only on a transition out of
        // None, for example None then a connected network. This path does not check or update
        // lastRequestCheckTime.
        if (::lastNetwork.isInitialized && lastNetwork == Network.None && network != Network.None) {
            parentInterface?.onJoinMeeting(meetingId)
        }
        lastNetwork = network
    }

    fun waitAndJoinAgain() {
        // delay by the time elapsed since the last attempt while it is below [REQUEST_THRESH_HOLD], otherwise retry right away
        val timeDifference = System.currentTimeMillis() - lastRequestCheckTime
        // Worked example: if the last attempt was 4000 ms ago, the delay is 4000 ms; if it was
        // 15000 ms ago, or on the first call when lastRequestCheckTime is 0, the delay is 1 ms.
        AndroidUtil.handler.postDelayed({
            // The timestamp is taken when the posted runnable runs, not when it is scheduled.
            lastRequestCheckTime = System.currentTimeMillis()

            // The runnable can fire after the fragment has left, so the join is skipped when the
            // fragment has no context or is being removed or detached.
            if (context != null && !isRemoving && !isDetached) {
                parentInterface?.onJoinMeeting(meetingId)
            }
        }, if (timeDifference in 1 until REQUEST_THRESH_HOLD) timeDifference else 1L)
    }
}
