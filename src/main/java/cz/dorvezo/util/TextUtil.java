/*
 * Holds two standalone text helpers. One loads several string resources into a list in argument
 * order. The other blocks selecting, copying and cutting in an EditText by turning off long-press
 * and selection and installing action-mode callbacks that refuse to open.
 */
package cz.dorvezo.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cz.dorvezo.ali.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers.
 */
public final class TextUtil {

	private TextUtil() {
	}

	@NonNull
	public static List<String> getStrings(@StringRes int... ids) {
		List<String> strings = new ArrayList<>(ids.length);
		for (int id : ids)
			strings.add(AndroidUtil.getResources().getString(id));
		return strings;
	}

	/**
	 * Stops the text of the field from being selected, copied or cut.
	 */
	public static void disableCopy(@NonNull EditText editText) {
		editText.setLongClickable(false);
		editText.setTextIsSelectable(false);
		// Returning false from onCreateActionMode stops the mode from starting, so no Copy, Cut or
		// Paste toolbar appears even if a selection is reached another way.
		ActionMode.Callback noActions = new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		};
		editText.setCustomSelectionActionModeCallback(noActions);
		// The same callback on the insertion mode also blocks the menu shown from the cursor
		// handle.
		editText.setCustomInsertionActionModeCallback(noActions);
	}
}
