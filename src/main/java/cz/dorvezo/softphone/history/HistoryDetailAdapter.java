/*
 * Binds the call events of one HistoryGroup to list rows, showing per-row time, duration, result,
 * optional diversion and account labels, and recording playback controls, with a date header only
 * where the day differs from the row above. An edit mode, entered with startEditMode and left with
 * endEditMode, turns row clicks into toggles of event ids in a selection set. While it is on,
 * bound rows get a gray or transparent background instead of the theme's selectable background.
 * deleteSelectedItems removes the selected events from the event store and from the group, then
 * leaves edit mode; deleteUnprotectedSelectedItems first drops ids whose recording is protected.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.app.DetailActivityAdapter;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.widget.PlaybackControlsView;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.DateTimeFormatter;
import cz.dorvezo.util.ToastUtil;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class HistoryDetailAdapter extends DetailActivityAdapter<HistoryDetailAdapter.HistoryDetailHolder>
{
	private static final Log LOG = new Log(HistoryDetailAdapter.class);

	private final Context mContext;

	private final HistoryGroup mHistoryGroup;
	/**
	 * Chosen once at construction from the device's 24-hour setting, so a later change of that
	 * setting only shows up in a new adapter.
	 */
	private final String mTimeFormat;
	private final int mHeaderColor;

	/**
	 * While false, row clicks are ignored and rows keep the theme background.
	 */
	private boolean mEditMode;
	/**
	 * Lazily loaded template; getDefaultInfoBg hands out fresh copies of it rather than this
	 * instance.
	 */
	private Drawable mDefaultInfoBg;
	/**
	 * Read once from the callBackUsingSameAccount preference; when false, no account name is shown
	 * on any row.
	 */
	private final boolean mShowAccountTitle;

	/**
	 * Holds event ids, not positions, and is emptied both on entering and on leaving edit mode.
	 */
	private final HashSet<Long> mSelectedItems = new HashSet<>();

	public HistoryDetailAdapter(@NonNull Context context, HistoryGroup historyGroup, int headerColor)
	{
		super(context);
		mContext = context;
		mHistoryGroup = historyGroup;
		mTimeFormat = android.text.format.DateFormat.is24HourFormat(AndroidUtil.getApplicationContext()) ?
				"kk:mm" : "hh:mm a";
		mHeaderColor = headerColor;
		mShowAccountTitle = GuiSoftphonePreferences.instance().callBackUsingSameAccount.get();
	}

	@NonNull
	@Override
	public HistoryDetailHolder onCreateEntryViewHolder(@NonNull ViewGroup parent)
	{
		View view = mInflater.inflate(R.layout.history_detail_child, parent, false);
		// The holder reports clicks by the position it last stored, which onBindEntryViewHolder
		// refreshes on every bind.
		return new HistoryDetailHolder(view, this::handleItemClick);
	}

	@Override
	protected int getEntriesCount()
	{
		return mHistoryGroup.size();
	}

	@Override
	public void onBindEntryViewHolder(@NonNull HistoryDetailHolder holder, int position)
	{
		CallEvent callEvent = mHistoryGroup.get(position);
		// Stored so the click listener, set once when the holder is created, reports the row this
		// recycled holder currently shows.
		holder.position = position;
		// The background is set on every bind because holders are recycled; a holder last bound as
		// selected would otherwise keep its gray color.
		if (mEditMode) {
			handleHolderSelected(holder, mSelectedItems.contains(callEvent.getEventId()));
		} else {
			restoreHolderInfoBg(holder);
		}

		Date previousItemDate;
		final Date eventDate = callEvent.getDate();
		if (position == 0 ) {
			previousItemDate = null;
		} else {
			previousItemDate = mHistoryGroup.get(position - 1).getDate();
		}

		// Example: three rows at 18:00 and 09:00 on one day and 20:00 on another day show a header
		// on rows 0 and 2 and hide it on row 1.
		if (previousItemDate == null || !DateTimeFormatter.INSTANCE.isSameDay(eventDate, previousItemDate)) {
			long time = eventDate.getTime();
			holder.dateView.setText(DateUtils.formatDateTime(AndroidUtil.getApplicationContext(), time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
			holder.dateView.setVisibility(View.VISIBLE);
		} else {
			holder.dateView.setVisibility(View.GONE);
		}

		CharSequence timeStr = android.text.format.DateFormat.format(mTimeFormat, callEvent.getDate());
		holder.timeView.setText(timeStr);

		holder.duration.setText(DateTimeFormatter.formatDuration(mContext, callEvent.getDuration(), DateTimeFormatter.FormatType.Number));

		holder.resultView.setText(CallUtil.getResultLabel(callEvent.getResult(), callEvent.getAttribute("callErrorCode")));

		String diversionHeader = callEvent.getAttribute("Diversion");

		// The diversion label needs both a non-empty Diversion attribute and the account-level
		// setting for that event's account.
		if (!TextUtils.isEmpty(diversionHeader) && AccountUtil.isAccountLevelDiversionHeaderEnabled(callEvent.getAccountId()))
		{
			holder.calledLabelView.setVisibility(View.VISIBLE);
			holder.calledLabelView.setText(diversionHeader);
		}
		else
		{
			holder.calledLabelView.setVisibility(View.GONE);
		}

		String accountName = null;
		if (mShowAccountTitle)
		{
			accountName = callEvent.getAccountName();
		}
		if (!TextUtils.isEmpty(accountName)) {
			holder.accountView.setText(accountName);
			holder.accountView.setVisibility(View.VISIBLE);
		} else {
			holder.accountView.setVisibility(View.GONE);
		}

		// The menu listener captures this row's callEvent and is replaced on each bind, so a
		// recycled holder acts on the event it now shows.
		if (callEvent.hasRecording()) {
			holder.recordingPlayBackControls.setRecording(callEvent.getRecording());
			holder.recordingPlayBackControls.setPlayerProgress();
			holder.recordingPlayBackControls.setVisibility(View.VISIBLE);
			holder.recordingPlayBackControls.setControlsColor(mHeaderColor);
			holder.recordingPlayBackControls.setOnMenuListener(new PlaybackControlsView.OnMenuListener()
			{
				@Override
				public void onDeleteRecording() {
					// A protected recording is left in place when delete is chosen from the menu.
					if (!callEvent.hasRecordingProtected()) {
						callEvent.removeRecording();
					}
				}

				@Override
				public void onProtectionChange()
				{
					callEvent.setRecordingProtected(!callEvent.hasRecordingProtected());
				}

				@Override
				public boolean isRecordingProtected()
				{
					return callEvent.hasRecordingProtected();
				}
			});
		} else {
			holder.recordingPlayBackControls.setVisibility(View.GONE);
		}

		// Playback controls are disabled while edit mode is on and re-enabled on the next bind
		// after it ends.
		holder.recordingPlayBackControls.setEnabled(!mEditMode);

		// The protection icon appears only when a recording exists and is protected.
		final int protectedVisibility = callEvent.hasRecording() && callEvent.hasRecordingProtected() ?
				View.VISIBLE : View.GONE;
		holder.recordingProtected.setVisibility(protectedVisibility);
	}

	/**
	 * Copies the selected ids into an array for the store call, then finds their positions in the
	 * group in ascending order.
	 */
	public void deleteSelectedItems() {
		long[] selectedEventIds = new long[mSelectedItems.size()];
		int i = 0;
		for (long selectedItem : mSelectedItems) {
			selectedEventIds[i++] = selectedItem;
		}

		Instance.Events.remove(selectedEventIds);

		ArrayDeque<Integer> toBeDeletedIndexes = new ArrayDeque<>();
		for (i = 0; i < mHistoryGroup.size(); i++) {
			long eventId = mHistoryGroup.get(i).getEventId();
			if (mSelectedItems.contains(eventId)) {
				toBeDeletedIndexes.add(i);
			}
		}

		// remove from the end so the remaining indexes stay valid
		Integer removedItemIndex;
		// Example: selected positions 1 and 3 are removed as 3 then 1; removing 1 first would
		// shift the second target to position 2.
		while ((removedItemIndex = toBeDeletedIndexes.pollLast()) != null) {
			mHistoryGroup.remove(removedItemIndex.intValue());
		}

		// Clears the selection and rebinds all rows, so the removed positions never get redrawn
		// from stale data.
		endEditMode();
	}

	/**
	 * Asks the event store which selected ids have a protected recording and drops those from the
	 * selection; those events stay in the group and edit mode still ends.
	 */
	public void deleteUnprotectedSelectedItems() {
		CallEventQuery query = new CallEventQuery();
		query.eventIds = mSelectedItems.toArray(new Long[0]);
		query.withRecordingProtected = true;
		Event[] protectedEvents = Instance.Events.fetch(query).events;
		for (Event event : protectedEvents) {
			mSelectedItems.remove(event.getEventId());
		}

		deleteSelectedItems();
	}

	/**
	 * A repeated call returns early, so an existing selection is not cleared and the toast is not
	 * shown again.
	 */
	public void startEditMode() {
		if (mEditMode) {
			return;
		}
		final String string = AndroidUtil.getResources().getString(R.string.select_items_to_delete);
		ToastUtil.longToast(string);
		mEditMode = true;
		mSelectedItems.clear();
		notifyDataSetChanged();
	}

	public void endEditMode() {
		mEditMode = false;
		mSelectedItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live selection set itself, so callers see later toggles and the clearing done by
	 * endEditMode.
	 */
	public Set<Long> getSelectedItems() {
		return mSelectedItems;
	}

	private void handleItemClick(int position) {
		if (!mEditMode) {
			return;
		}

		long eventId = mHistoryGroup.get(position).getEventId();
		// remove returns false when the id was absent, in which case it is added instead, giving a
		// toggle.
		if (!mSelectedItems.remove(eventId)) {
			mSelectedItems.add(eventId);
		}
		// Only the clicked row is rebound, which updates its gray or transparent background.
		notifyEntryItemChanged(position);
	}

	private void handleHolderSelected(HistoryDetailHolder holder, boolean selected) {
		holder.infoView.setBackgroundColor(selected ? Color.LTGRAY: Color.TRANSPARENT);
	}

	private void restoreHolderInfoBg(HistoryDetailHolder holder) {
		holder.infoView.setBackground(getDefaultInfoBg());
	}

	@NonNull
	public Drawable getDefaultInfoBg() {
		if (mDefaultInfoBg == null) {
			mDefaultInfoBg = loadDefaultInfoBgDrawable();
		}
		// Each call builds a new, mutated drawable from the cached constant state, so rows do not
		// share one drawable's state.
		return mDefaultInfoBg.getConstantState().newDrawable().mutate();
	}

	@NonNull
	private Drawable loadDefaultInfoBgDrawable() {
		TypedValue outVal = new TypedValue();
		Context context = AndroidUtil.getContext();
		// resourceId stays 0 when the theme does not resolve the attribute, which leads to the
		// transparent fallback below.
		context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outVal, true);
		int selectableBgResId = outVal.resourceId;
		if (selectableBgResId == 0) {
			LOG.debug("Failed to find selectableItemBackground resource");
			return new ColorDrawable(Color.TRANSPARENT);
		}
		return AndroidUtil.getDrawable(selectableBgResId);
	}

	public static class HistoryDetailHolder extends RecyclerView.ViewHolder {
		int position;
		TextView dateView;
		TextView timeView;
		TextView duration;
		TextView accountView;
		TextView resultView;
		PlaybackControlsView recordingPlayBackControls;
		ImageView recordingProtected;
		TextView calledLabelView;
		View infoView;

		public HistoryDetailHolder(View itemView, OnItemClickListener listener) {
			super(itemView);
			dateView = itemView.findViewById(R.id.date_header);
			timeView = itemView.findViewById(R.id.time);
			duration = itemView.findViewById(R.id.duration);
			accountView = itemView.findViewById(R.id.account_title);
			resultView = itemView.findViewById(R.id.call_result);
			recordingPlayBackControls = itemView.findViewById(R.id.recording_playback_controls);
			recordingProtected = itemView.findViewById(R.id.recording_protected);
			calledLabelView = itemView.findViewById(R.id.called_label);
			infoView = itemView.findViewById(R.id.info_row);
			// The lambda reads the position field at click time, not at construction, so it
			// follows later binds.
			itemView.setOnClickListener(view -> listener.onItemClick(position));
		}

		@FunctionalInterface
		interface OnItemClickListener {
			void onItemClick(int position);
		}
	}
}
