/*
 * Lists the meeting's audio routes in a dialog and reports the tapped row to the parent Listener.
 * Labels are styled names of the controller's routes, while the inner adapter picks icons from the
 * controller at the same index. From view creation until onDestroy the dialog observes device
 * changes, rebuilds the list, and closes itself when two or fewer routes remain.
 * setAudioRouteController must be called before the view is created.
 */
package cz.dorvezo.cloudsoftphone.chime.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.AdapterView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.controller.AudioRouteController
import cz.dorvezo.cloudsoftphone.chime.utils.getAudioDeviceName
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter
import cz.dorvezo.softphone.call.dialog.CallActionDialogFragment
import cz.dorvezo.util.Util
import cz.dorvezo.util.WithParentInterfaceMixin

class ChimeAudioRouteDialogFragment :
    CallActionDialogFragment(), DeviceChangeObserver,
    WithParentInterfaceMixin<ChimeAudioRouteDialogFragment.Listener> {
    companion object {
        const val TAG = "ChimeAudioRouteDialogFragment"
    }

    /**
     * Set only through setAudioRouteController; any callback that runs before that call throws.
     */
    private lateinit var audioRouteController: AudioRouteController
    private lateinit var audioRouteAdapter: ChimeAudioRouteAdapter
    override val parentType = Listener::class
    /**
     * Labels handed to the adapter; getAdapter fills this list and onAudioDeviceChanged rebuilds
     * it.
     */
    private val routes = mutableListOf<SpannableString>()

    interface Listener {
        fun onAudioRouteChangeRequest(index: Int)
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.ChimeLeaveMeetingBottomSheetDialogTheme
        )
    }

    fun setAudioRouteController(controller: AudioRouteController) {
        this.audioRouteController = controller
    }

    override fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>) {
        // Speaker, handset and Bluetooth give three rows and a rebuilt list, but once one
        // disconnects and two remain, the dialog is dismissed instead.
        if (audioRouteController.getAudioRoutes().size > 2) {
            routes.clear()
            for (route in audioRouteController.getAudioRoutes()) {
                routes.add(Util.getFontSpannableString(route.getAudioDeviceName()))
            }
            // The active position is set before refreshData, so the redraw already shows the new
            // highlight.
            audioRouteAdapter.setActivePosition(audioRouteController.getActiveAudioRouteIndex())
            audioRouteAdapter.refreshData(routes)
        } else {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every change in the controller's media device type schedules a re-highlight of the
        // active route.
        audioRouteController.getMediaDeviceType().observe(viewLifecycleOwner) {
            // Refresh the highlighted route after a short delay
            AndroidUtil.handler.postDelayed({
                audioRouteAdapter.setActivePosition(audioRouteController.getActiveAudioRouteIndex())
                audioRouteAdapter.notifyDataSetChanged()
            }, 900)
        }
        // Paired with removeDeviceChangeObserver in onDestroy.
        audioRouteController.addDeviceChangeObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        audioRouteController.removeDeviceChangeObserver(this)
    }

    /**
     * Builds labels from the controller's current routes, then creates the adapter with them and
     * the active index. audioRouteAdapter is first assigned here, so the change callback and the
     * delayed task need this to have run.
     */
    override fun getAdapter(): ChimeAudioRouteAdapter {
        for (route in audioRouteController.getAudioRoutes())
            routes.add(Util.getFontSpannableString(route.getAudioDeviceName()))
		audioRouteAdapter = ChimeAudioRouteAdapter(
            requireContext(),
            audioRouteController,
            routes,
            audioRouteController.getActiveAudioRouteIndex()
		)
		audioRouteAdapter.refreshData(routes)
        return audioRouteAdapter
    }

    override fun onItemClick(
        parent: AdapterView<*>, view: View, position: Int, id: Long
    ) {
        // The clicked position is used as the route index; when getParentInterface returns null,
        // nothing happens.
        getParentInterface()?.onAudioRouteChangeRequest(position)
    }

    override fun getViewBgColor(): Int {
        return (AndroidUtil.getColor(R.color.chime_meeting_leave_meeting_btn_bg_color))
    }

    class ChimeAudioRouteAdapter(
        context: Context,
        private val audioRouteController: AudioRouteController,
        routes: List<SpannableString>,
        activePosition: Int
    ) : CallActionItemAdapter(context, routes, activePosition) {

        /**
         * This list is separate from the one passed to the superclass; getCount and getItem read
         * it, and refreshData replaces it.
         */
        private val routes = mutableListOf<SpannableString>()

        @SuppressLint("NotifyDataSetChanged")
        fun refreshData(routeList: Collection<SpannableString>) {
            this.routes.clear()
            this.routes.addAll(routeList)
            notifyDataSetChanged()
        }

        override fun getCount() = routes.size

        override fun getItem(position: Int): SpannableString {
            return routes[position]
        }

        override fun getItemDrawable(position: Int): Drawable? {
            // The icon is looked up in the controller's current route list, so it matches the
            // label only while both lists keep the same order; types other than these four get no
            // icon.
            return when (audioRouteController.getAudioRoutes()[position]) {
                MediaDeviceType.AUDIO_BUILTIN_SPEAKER ->
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ic_volume_up_24dp, null)
                MediaDeviceType.AUDIO_BLUETOOTH ->
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ic_route_bluetooth, null)
                MediaDeviceType.AUDIO_WIRED_HEADSET ->
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ic_route_headset, null)
                MediaDeviceType.AUDIO_HANDSET ->
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ic_route_receiver, null)
                else -> null
            }
        }
    }
}
