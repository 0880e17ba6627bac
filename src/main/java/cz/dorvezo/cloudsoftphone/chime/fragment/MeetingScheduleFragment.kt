/*
 * Runs a meeting-schedule screen that ties together a view, a presenter and a room picker dialog,
 * then reports cancel or completion to a parent. In onCreateView, the view and the presenter
 * register this fragment as their listener and the picker is built. The presenter's room data then
 * feeds the picker's items for as long as the view lives. The picker calls back here for paging,
 * item layouts, binding and selection, and a chosen room is passed on to the view. The cancel
 * button and system back both end in the parent's cancel callback. presenter, viewMvx and
 * roomSelectionPicker are lateinit and set only in onCreateView, so any callback reaching them
 * earlier throws.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.backgesture.addCallback
import cz.dorvezo.android.data.screen.backgesture.viewLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.app.Fragment
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleFragmentPresenter
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.MeetingScheduleFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.databinding.ChimeSelectRoomItemBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass
import java.util.Locale

/**
 * Lets the user pick the data for a new meeting schedule
 * and reports the result to the parent.
 */
class MeetingScheduleFragment :
    Fragment(),
    MeetingScheduleFragmentViewMvx.Listener,
    MeetingScheduleFragmentPresenter.Listener,
    ListItemPickerDialog.DialogInterface<ChimeMeetingRoom>,
    WithParentInterfaceMixin<MeetingScheduleFragment.MeetingScheduleInterface> {

    /**
     * Names the interface the parent must implement; parentInterface is read through safe calls,
     * so when it is null the cancel and completion events are dropped.
     */
    override val parentType: KClass<MeetingScheduleFragment.MeetingScheduleInterface>
        get() = MeetingScheduleFragment.MeetingScheduleInterface::class

    private lateinit var presenter: MeetingScheduleFragmentPresenter
    private lateinit var roomSelectionPicker: ListItemPickerDialog<ChimeMeetingRoom>

    private lateinit var viewMvx: MeetingScheduleFragmentViewMvx

    /**
     * A simple callback that can be used by the parent
     * to receive events from this fragment.
     */
    interface MeetingScheduleInterface {

        /**
         * Callback called when the user goes back
         */
        fun onScheduleMeetingCancel()

        /**
         * Callback called when the user commits
         * the selected meeting data
         */
        fun onScheduleMeetingCompleted(data: ChimeScheduleMeetingData)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        viewMvx = MeetingScheduleFragmentViewMvxImpl(inflater, container)
        viewMvx.registerListener(this)

        presenter = MeetingScheduleFragmentPresenter()
        presenter.registerListener(this)

        roomSelectionPicker = ListItemPickerDialog<ChimeMeetingRoom>().apply {
            setTitle(
                AndroidUtil.getResources().getString(
                    R.string.chime_meeting_schedule_event_select_room_hint
                )
            )

        }

        val roomsSelectionDataLiveData = presenter.getRoomsSelectionData()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and each
        // emitted value replaces the picker's items through setItems.
        roomsSelectionDataLiveData.observe(viewLifecycleOwner, roomSelectionPicker::setItems)

        // Always check the arguments for any existing data yet.
        arguments?.getParcelable<ChimeScheduleMeetingData>("meeting_schedule_data")?.let {
            // When there are no arguments or no parcel under this key, nothing is shown and the
            // view keeps its defaults.
            viewMvx.showSelectedData(it)
        }

        return viewMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // handle back pressed
        viewLifecycleAwareOnBackPressDispatcher.addCallback {
            // Back press goes to the same parent cancel callback as the cancel button.
            goBack()
        }
    }

    override fun isNextPageAvailable(): Boolean {
        // The picker asks here whether more pages exist; fetched pages arrive through the LiveData
        // observed in onCreateView, not as a return value.
        return presenter.isRoomsSelectionDataAvailable()
    }

    override fun onRequestNextPage() {
        presenter.fetchRoomsSelectionData()
    }

    override fun getItemBinding(context: Context, parent: ViewGroup): ViewBinding {
        // Passing false for attachToRoot leaves attaching the row to the picker's container.
        return ChimeSelectRoomItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun onBindItemHolder(itemHolder: ListItemPickerDialog.ListItemPickerHolder, item: ChimeMeetingRoom) {

        (itemHolder.itemBinding as? ChimeSelectRoomItemBinding)?.run {
            // An unnamed room shows its id as the main text alone, while a named room shows the
            // name above the id. For example, id 42 with an empty name shows only "42", and
            // "Board" shows "Board" over "42". If the holder carries another binding type, the as?
            // cast skips binding.
            if (item.name.isEmpty()) {
                mainTextView.text = String.format(
                    Locale.getDefault(),
                    "%d", item.id
                )

                secondaryTextView.visibility = View.GONE

            } else {
                mainTextView.text = item.name
                secondaryTextView.text = String.format(
                    Locale.getDefault(),
                    "%d", item.id
                )
                // Visibility is set in both branches, so a row shown earlier for an unnamed room
                // does not keep its secondary line hidden.
                secondaryTextView.visibility = View.VISIBLE
            }

        }
    }

    override fun onItemSelected(item: ChimeMeetingRoom) {
        viewMvx.setRoomSelected(item)
    }

    override fun onError(message: String) {
    }

    private fun goBack() {
        parentInterface?.onScheduleMeetingCancel()
    }

    override fun onCancelClicked() {
        goBack()
    }

    override fun onSelectRoomsClicked() {
        roomSelectionPicker.show(childFragmentManager, "ListItemPickerDialog")
    }

    override fun onNextClicked() {
        // If the view returns null, the click does nothing and the parent is not called.
        viewMvx.getSelectedData()?.let { data ->
            parentInterface?.onScheduleMeetingCompleted(data)
        }
    }
}
