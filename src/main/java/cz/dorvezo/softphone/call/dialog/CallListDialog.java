/*
 * Shows the non-terminal calls so the user can pick one for a conference join, an attended
 * transfer, a switch, or another call, and reports the choice to a listener. init must run before
 * the view is created; otherwise onCreateView logs a warning, dismisses and returns no view. The
 * view builds a CallAdapter, sets a header from the pick type and gives the adapter an integer
 * code for that type, which the click handler maps back to a PickType and sends with the picked
 * call's event and conference value. Call state and repository events always refresh the list,
 * while hold and media events refresh it only when they match the stored event; a refresh
 * dismisses the dialog once fewer than two non-terminal calls remain.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.call.adapter.CallAdapter;

/**
 * Represents a dialog which would pick a proper call from a list of non-terminal calls.
 */
public class CallListDialog extends BaseDialogFragment implements Listeners.OnCallStateChanged, Listeners.OnCallRepositoryChanged, Listeners.OnCallHoldStateChanged, Listeners.OnMediaStatusChanged {
	private static final Log LOG = new Log(CallListDialog.class);

	private CallDialogManager.CallListItemClickListener mCallListItemClickListener;

	/** Used to filter {@link Listeners.OnCallHoldStateChanged} and media status events. */
	private CallEvent mCallEvent;

	private TextView mListHeaderView;
	private CallAdapter mCallAdapter;
	private ListView mCallListView;

	private CallDialogManager.PickType mPickType;

	/**
	 * Package-private flag that only init sets; onCreateView reads it to refuse showing a dialog
	 * with no pick type or listener.
	 */
	boolean mIsInitialized = false;

	/**
	 * Stores the dialog's parameters; must be called before the dialog is shown.
	 * @param pickType               Type of pick.
	 */
	public void init(CallEvent callEvent, CallDialogManager.PickType pickType, CallDialogManager.CallListItemClickListener callListItemClickListener) {
		mCallEvent = callEvent;
		mCallListItemClickListener = callListItemClickListener;
		mPickType = pickType;

		mIsInitialized = true;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!mIsInitialized) {
			LOG.warning("CallListDialog is not initialized. Call init() before showing the dialog. Dismissing...");
			dismiss();

			// After dismissing, returning null leaves the fragment without a view.
			return null;
		}

		View v = inflater.inflate(R.layout.call_list, container, false);

		mListHeaderView = v.findViewById(R.id.call_list_header);
		mCallListView = v.findViewById(R.id.callList);

		// The adapter gets the context from AndroidUtil rather than from the fragment, and each
		// view creation makes a new ImageLoader.
		Context context = AndroidUtil.getContext();
		ImageLoader imageLoader = ImageLoader.create(context);
		mCallAdapter = new CallAdapter(context, imageLoader);
		mCallListView.setAdapter(mCallAdapter);
		mCallListView.setOnItemClickListener(mOnItemClickListener);

		// This may dismiss the dialog at once when fewer than two non-terminal calls exist, before
		// the header is set.
		updateCallList();

		setListHeaderText(getHeaderText(mPickType));
		setCallPickType(mPickType);
		return v;
	}

	/**
	 * Dismisses the dialog when fewer than two non-terminal calls remain; otherwise refreshes the list.
	 */
	private void updateCallList() {
		if(Instance.Calls.getNonTerminalCount() < 2) {
			dismiss();
		} else {
			mCallAdapter.notifyDataSetChanged();
		}
	}

	private void setListHeaderText(String headerText) {
		mListHeaderView.setText(headerText);
		// The header is hidden when the text is null or empty, which happens for any pick type
		// that getHeaderText does not list.
		mListHeaderView.setVisibility(!TextUtils.isEmpty(headerText) ? View.VISIBLE : View.GONE);
	}

	private String getHeaderText(CallDialogManager.PickType pickType) {
		// Stays null for pick types other than Conference, AttendedTransfer and Switch.
		String headerText = null;

		switch (pickType) {
			case Conference:
				headerText = getResources().getString(R.string.pick_a_call_to_join_into_conference);
				break;
			case AttendedTransfer:
				headerText = getResources().getString(R.string.pick_a_call_to_transfer_to);
				break;
			case Switch:
				headerText = getResources().getString(R.string.pick_call_switch);
				break;
			default:
				break;
		}

		return headerText;
	}

	/**
	 * Sets proper CallAdapter's pickType for dialog's setting.
	 */
	public void setCallPickType(CallDialogManager.PickType pickType) {

		int callPickType;

		// adapter pick types: 1 = conference, 2 = attended transfer, 3 = switch, 0 = default
		switch(pickType) {
			case Conference:
				callPickType = 1;
				break;
			case AttendedTransfer:
				callPickType = 2;
				break;
			case Switch:
				callPickType = 3;
				break;
			default:
				callPickType = 0;
		}

		// The click handler reads this code back through getPickType, so both switches must use
		// the same numbers.
		mCallAdapter.setPickType(callPickType);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {
		// The conference value is read for every pick type and always passed to the listener.
		final String conference = mCallAdapter.getItem(position).mConference;
		final CallDialogManager.PickType pickType;
		// The event passed to the listener stays null except for a non-conference item in the
		// default pick type and the picked call of an attended transfer.
		CallEvent mCallEvent = null;

		// The local mCallEvent declared above hides the field, so a click never changes the field
		// that the hold and media filters compare against.
		switch (mCallAdapter.getPickType()) {
			case 1:
				pickType = CallDialogManager.PickType.Conference;

				break;
			case 2:
				pickType = CallDialogManager.PickType.AttendedTransfer;
				// The transfer goes to the picked call itself (the list holds single calls only).
				mCallEvent = ((CallAdapter.CallItem) mCallAdapter.getItem(position)).mEvent;

				break;
			case 3:
				pickType = CallDialogManager.PickType.Switch;

				break;
			default:
				// Code 0 means none of the three named pick types: a conference row reports
				// AnotherCallConference and a single call reports AnotherCall.
				if(mCallAdapter.getItem(position).isConference()) {
					pickType = CallDialogManager.PickType.AnotherCallConference;
				} else {
					pickType = CallDialogManager.PickType.AnotherCall;
				}

				if (!mCallAdapter.getItem(position).isConference()) {
					CallAdapter.CallItem item = (CallAdapter.CallItem) mCallAdapter.getItem(position);
					mCallEvent = item.mEvent;
				}

				break;
		}

		// With no listener the click is dropped, but the dialog still dismisses.
		if (mCallListItemClickListener != null) {
			mCallListItemClickListener.onCallListItemClick(pickType, mCallEvent, conference);
		}

		dismiss();
	};

	@Override
	public void onCallStateChanged(CallEvent callEvent, Call.State callState) {
		updateCallList();
	}

	@Override
	public void onCallRepositoryChanged() {
		updateCallList();
	}

	@Override
	public void onCallHoldStateChanged(CallEvent event, Call.HoldStates status) {
		// Hold events refresh only for the event given to init; if that was null, every hold event
		// is ignored.
		if (mCallEvent != null && event.getEventId() == mCallEvent.getEventId()) {
			updateCallList();
		}
	}

	@Override
	public void onMediaStatusChanged(CallEvent call) {
		if (mCallEvent != null && call.getEventId() == mCallEvent.getEventId()) {
			updateCallList();
		}
	}
}
