/*
 * Base for bottom-sheet dialogs that show one list of actions. Subclasses supply the adapter and
 * the click handling, and every click closes the dialog after the subclass has acted on it.
 */
package cz.dorvezo.softphone.call.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter;

public abstract class CallActionDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView view = new ListView(requireContext());
        view.setBackgroundColor(getViewBgColor());
        view.setDividerHeight(0);
        // getAdapter is called once per view creation, so subclasses may build their adapter state
        // inside it.
        view.setAdapter(getAdapter());
        // The subclass handler runs first; the dialog then closes whatever the handler did.
        view.setOnItemClickListener((parent, itemView, position, id) -> {
            onItemClick(parent, itemView, position, id);
            dismiss();
        });
        return view;
    }

    protected int getViewBgColor() {
        return AndroidUtil.getColor(R.color.call_info_screen_bg);
    }

    protected abstract CallActionItemAdapter getAdapter();

    protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
