package cz.dorvezo.util;

import android.content.Context;
import android.util.Pair;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Small ready-made dialogs.
 */
public final class Dialog {

	private Dialog() {
	}

	/**
	 * A list dialog of the labels; tapping one closes the dialog and runs its action.
	 *
	 * @param itemLayout layout of a row, holding a TextView as its root
	 */
	public static AlertDialog showAlertDialog(@NonNull Context context, @LayoutRes int itemLayout,
	                                          @NonNull List<Pair<String, Runnable>> items) {
		List<CharSequence> labels = new ArrayList<>(items.size());
		for (Pair<String, Runnable> item : items)
			labels.add(Util.getFontSpannableString(item.first != null ? item.first : ""));
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, itemLayout, labels);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setAdapter(adapter, (d, which) -> {
					d.dismiss();
					Runnable action = items.get(which).second;
					if (action != null)
						action.run();
				})
				.create();
		ViewUtil.setDialogShowListener(dialog);
		dialog.show();
		return dialog;
	}
}
