/*
 * Saves the form and, if that succeeds and a backup file path is set in preferences, shows a
 * backup fragment whose callback reloads the form.
 */
package cz.dorvezo.forms.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.fragment.BackupActionFragment;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.gui.R;
import cz.dorvezo.preferences.GuiPreferences;

public class EventHistoryBackupAction extends Action
{
	private static final Log LOG = createLog(EventHistoryBackupAction.class);
	public EventHistoryBackupAction(Context context, Json.Dict params)
	{
		super(context, params);
	}

	@Override
	public void trigger(Widget widget)
	{
		if (!mController.save() || TextUtils.isEmpty(GuiPreferences.instance().getEventHistoryBackupFilePath())) {
			return;
		}

		BackupActionFragment fragment = new BackupActionFragment();
		fragment.setWidgetRefreshListener(this::refresh);
		fragment.show(getController().getFragmentManager(), "BackupActionFragment");
	}

	/**
	 * The form is refreshed either way; a false flag additionally shows a toast saying no file
	 * exists or it was already deleted.
	 */
	private void refresh(boolean updateSettings) {
		getController().refresh();

		if (!updateSettings) {
			Toast.makeText(this, R.string.no_file_exists_or_already_deleted, Toast.LENGTH_LONG).show();
		}
	}
}
