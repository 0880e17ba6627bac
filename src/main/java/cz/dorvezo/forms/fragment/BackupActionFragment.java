/*
 * Shows a list dialog of actions for the event-history backup file: share, restore, delete and
 * cancel. Each tap runs the action for that row and then dismisses the dialog. Restoring shows a
 * confirmation that can only be closed with OK, and OK shuts the application down. A delete is
 * reported to an optional WidgetRefreshListener.
 */
package cz.dorvezo.forms.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.reset.Necromancer;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.TextUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class BackupActionFragment extends Hilt_BackupActionFragment
{
	/**
	 * These values are list positions and must stay in the same order as the strings built in
	 * getAdapter().
	 */
	public static final int ACTION_SHARE = 0;
	public static final int ACTION_RESTORE = 1;
	public static final int ACTION_DELETE = 2;
	public static final int ACTION_CANCEL = 3;
	/**
	 * MIME type sent with the shared backup file.
	 */
	public static final String MIME_TYPE = "text/plain";

	/**
	 * Optional; when it is unset, a delete still happens but no one is told.
	 */
	private WidgetRefreshListener mWidgetRefreshListener;
	@Inject
	public ThemeRepository mThemeRepository;

	public interface WidgetRefreshListener
	{
		void refreshOnDelete(boolean isdeleted);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.HistoryBackupBottomSheetDialogTheme);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getContext());
		// The list background follows the theme's toolbar colour for as long as this fragment's
		// lifecycle is active.
		mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, listView::setBackgroundColor);
		listView.setDividerHeight(0);
		listView.setAdapter(getAdapter());
		// The action runs before dismiss(), so it can still use requireContext() while the
		// fragment is attached. Cancel has no case and only dismisses.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			onItemClick(parent, view, position, id);
			dismiss();
		});
		return listView;
	}

	private BackupActionItemAdapter getAdapter() {
		// Row order: share, restore, delete, cancel, matching the ACTION_* positions.
		List<String> items = TextUtil.getStrings(R.string.share, R.string.restore, R.string.delete, R.string.cancel);
		List<SpannableString> spannableStringList = new ArrayList<>();
		for (String item : items) {
			spannableStringList.add(Util.getFontSpannableString(item));
		}
		return new BackupActionItemAdapter(getContext(), spannableStringList);
	}

	/**
	 * Reuses row views through a ViewHolder stored in the view tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	static class BackupActionItemAdapter extends ArrayAdapter<SpannableString>
	{
		private Context mContext;

		class ViewHolder
		{
			TextView mItemView;
		}

		public BackupActionItemAdapter(Context context, List<SpannableString> items) {
			super(context, R.layout.history_backup_action_item, items);
			mContext = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.history_backup_action_item, null);
				holder = new ViewHolder();
				holder.mItemView = view.findViewById(R.id.item_view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.mItemView.setText(getItem(position));
			return view;
		}

		/**
		 * The closed and drop-down views use the same row layout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getDropDownView(position, convertView, parent);
		}
	}

	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The backup path is read on each tap, so all three file actions act on the current
		// preference value.
		File file = new File(GuiPreferences.instance().getEventHistoryBackupFilePath());
		switch (position) {
			case ACTION_SHARE:
				// The file is copied to the cache and shared through the returned URI; when
				// saveToCache returns null, nothing is shared.
				Uri uri = FileStorageManager.getInstance().saveToCache(file, file.getName());
				if (uri != null) {
					final Util.ShareFileRequest request = new Util.ShareFileRequest.Builder()
							.setUri(uri)
							.setTitle(getString(R.string.share_event_history))
							.setMimeType(MIME_TYPE)
							.setSubject(getString(R.string.event_history_backup))
							.build();
					Util.shareFile(requireContext(), request);
				}
				break;
			case ACTION_RESTORE:
				// The success dialog appears only when restoreEventHistory() returns true;
				// otherwise a long toast reports the failure.
				if (GuiPreferences.instance().restoreEventHistory()) {
					final AlertDialog dialog = buildRestoreDialog();
					ViewUtil.setDialogShowListener(dialog);
					dialog.show();
				} else {
					Toast.makeText(getContext(), R.string.unable_to_restore_history, Toast.LENGTH_LONG).show();
				}
				break;
			case ACTION_DELETE:
				// The result of delete() is passed on unchanged, so the listener learns whether
				// the file was actually removed.
				final boolean deleteStatus = file.delete();
				if (mWidgetRefreshListener != null) {
					mWidgetRefreshListener.refreshOnDelete(deleteStatus);
				}
				break;
		}

	}

	private AlertDialog buildRestoreDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle(R.string.success);
		// OK closes the dialog and then shuts down the whole application through Necromancer.
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			dialog.dismiss();
			Embryo.getService(Necromancer.class).shutdownApplication();
		});
		builder.setMessage(R.string.backup_restored_msg);
		final AlertDialog dialog = builder.create();
		// Not cancelable, so back or an outside tap cannot skip the shutdown step.
		dialog.setCancelable(false);
		return dialog;
	}

	public void setWidgetRefreshListener(WidgetRefreshListener listener) {
		mWidgetRefreshListener = listener;
	}

}
