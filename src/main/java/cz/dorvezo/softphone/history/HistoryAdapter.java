/*
 * Binds call log rows from a CallLogModel to row views and turns taps into Listener calls. Edit
 * mode is a flag plus a set of selected row positions. startEditMode and endEditMode clear that
 * set and redraw; getView then shows or hides the checkboxes and the info button, and each
 * checkbox change goes through setSelected, which updates the set and tells the listener. A
 * selected position stands for whatever row sits at that index, so selections follow indices, not
 * events.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.EditModeFragment;
import cz.dorvezo.softphone.history.data.CallLogInfo;
import cz.dorvezo.softphone.history.model.CallLogModel;

/**
 * Rows of a {@link CallLogModel}: who, when, direction and result of the last call of each row.
 * A tap calls back with the single tap actions and a long press with the long press actions; in
 * edit mode a tap selects the row instead.
 */
public class HistoryAdapter extends BaseAdapter implements EditModeFragment.EditModeAdapter {

    /**
     * Told about the actions taken on the rows.
     */
    public interface Listener {
        void onInitiateCall(int position, @NonNull DialActionSet das);

        void onCheckedChanged(boolean checked);

        void onInfoClicked(int position);
    }

    /**
     * The getDirection value that marks an outgoing call. Any other value shows the incoming icon.
     */
    private static final int DIRECTION_OUTGOING = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final CallLogModel mModel;
    private final Listener mListener;
    private final boolean mHideInfo;
    private final boolean mShowRecordings;
    /**
     * A LinkedHashSet keeps positions in the order they were checked and ignores repeats.
     */
    private final Set<Integer> mSelectedEvents = new LinkedHashSet<>();
    private boolean mEditMode = false;

    /**
     * @param hideInfo       rows have no details button.
     * @param showRecordings rows with a call recording show the recording icon.
     */
    public HistoryAdapter(@NonNull Context context, @NonNull LayoutInflater inflater, @NonNull CallLogModel model,
            @NonNull Listener listener, boolean hideInfo, boolean showRecordings) {
        mContext = context;
        mInflater = inflater;
        mModel = model;
        mListener = listener;
        mHideInfo = hideInfo;
        mShowRecordings = showRecordings;
    }

    @Override
    public int getCount() {
        return mModel.getCount();
    }

    @Override
    public CallLogInfo getItem(int position) {
        return mModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEditMode() {
        return mEditMode;
    }

    @NonNull
    @Override
    public Set<Integer> getSelectedEvents() {
        // The live set is returned, so callers see later selections and any change they make
        // affects the adapter.
        return mSelectedEvents;
    }

    @Override
    public void startEditMode() {
        mEditMode = true;
        mSelectedEvents.clear();
        // Notifying makes every visible row rebind, which shows the now unchecked checkboxes and
        // hides the info buttons.
        notifyDataSetChanged();
    }

    @Override
    public void endEditMode() {
        mEditMode = false;
        mSelectedEvents.clear();
        // Clearing before the redraw leaves no checkbox ticked if edit mode is entered again.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView : mInflater.inflate(R.layout.history_list_item, parent, false);
        final CallLogInfo info = getItem(position);

        final CheckBox check = view.findViewById(R.id.history_item_check);
        final ImageView direction = view.findViewById(R.id.history_item_direction);
        final TextView name = view.findViewById(R.id.history_item_name);
        final TextView label = view.findViewById(R.id.history_item_label);
        final TextView result = view.findViewById(R.id.history_item_result);
        final TextView time = view.findViewById(R.id.history_item_time);
        final ImageView recording = view.findViewById(R.id.history_item_recording);
        final ImageView infoButton = view.findViewById(R.id.history_item_info);

        // A missed call turns the name text to the unsuccessful-call colour.
        final boolean missed = info.getResult() == CallEvent.Result.Missed;
        direction.setImageResource(info.getDirection() == DIRECTION_OUTGOING
                ? R.drawable.ic_call_outgoing : R.drawable.ic_call_incoming);

        // A group of 3 calls shows "name (3)"; a group size of 1 or less shows the name alone.
        final String groupSuffix = info.getGroupSize() > 1 ? " (" + info.getGroupSize() + ")" : "";
        name.setText(info.getName() + groupSuffix);
        name.setTextColor(ContextCompat.getColor(mContext, missed
                ? cz.dorvezo.gui.R.color.call_not_succesful_text_color : cz.dorvezo.gui.R.color.contact_text_color));

        // A transfer label wins over a forward label, and both win over the plain label.
        final String secondary = info.getTransferredLabel() != null ? info.getTransferredLabel()
                : info.getForwardedLabel() != null ? info.getForwardedLabel() : info.getLabel();
        label.setText(secondary);
        label.setVisibility(secondary != null && !secondary.isEmpty() ? View.VISIBLE : View.GONE);

        result.setText(CallEvent.Result.toString(info.getResult()));
        time.setText(HistoryDateFormatter.formatDate(mContext, info.getTime().toDate()));
        recording.setVisibility(mShowRecordings && info.getHasRecording() ? View.VISIBLE : View.GONE);

        // In edit mode the info button is hidden so that taps go to row selection.
        infoButton.setVisibility(mHideInfo || mEditMode ? View.GONE : View.VISIBLE);
        infoButton.setOnClickListener(v -> mListener.onInfoClicked(position));

        check.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        // The listener is removed first because setChecked would otherwise fire the listener left
        // on a recycled row for its old position, changing the selection set and calling
        // onCheckedChanged without any user action.
        check.setOnCheckedChangeListener(null);
        check.setChecked(mSelectedEvents.contains(position));
        check.setOnCheckedChangeListener((button, checked) -> setSelected(position, checked));

        view.setOnClickListener(v -> {
            if (mEditMode) {
                // Toggling the checkbox fires its listener, so a row tap in edit mode updates the
                // selection through setSelected as well.
                check.setChecked(!check.isChecked());
            } else {
                mListener.onInitiateCall(position, DialActionSet.dialActionSetForSingleTap());
            }
        });
        view.setOnLongClickListener(v -> {
            if (mEditMode) {
                // Returning false leaves the long press unconsumed in edit mode, and no call is
                // started.
                return false;
            }
            mListener.onInitiateCall(position, DialActionSet.dialActionSetForLongPress());
            return true;
        });
        return view;
    }

    private void setSelected(int position, boolean checked) {
        if (checked) {
            mSelectedEvents.add(position);
        } else {
            // position is boxed to an Integer here because Set only has remove(Object), so this
            // removes the value, not an element at an index.
            mSelectedEvents.remove(position);
        }
        // The listener hears every change, whether it came from the checkbox or from a row tap.
        mListener.onCheckedChanged(checked);
    }
}
