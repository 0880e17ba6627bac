package cz.dorvezo.softphone.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.RemoteUser;

/**
 * A home tab whose list can be switched into edit mode, where rows are selected and the selected
 * rows deleted together.
 */
public abstract class EditModeFragment extends HomeFragment {

    /**
     * The list adapter of an edit mode tab.
     */
    public interface EditModeAdapter {
        boolean isEditMode();

        /**
         * Positions of the rows selected in edit mode.
         */
        @NonNull
        Set<Integer> getSelectedEvents();

        void startEditMode();

        /**
         * Leaves edit mode and drops the selection.
         */
        void endEditMode();
    }

    /**
     * Told when a row is checked or unchecked in edit mode.
     */
    public interface OnCheckedChangedListener {
        void onGroupCheckedChanged(boolean checked);
    }

    /**
     * Does nothing until the host sets a listener.
     */
    @NonNull
    protected OnCheckedChangedListener onCheckedChangedListener = checked -> {
    };

    public void setOnCheckedChangedListener(@NonNull OnCheckedChangedListener listener) {
        onCheckedChangedListener = listener;
    }

    public abstract EditModeAdapter getAdapter();

    /**
     * Which kind of list this tab edits.
     */
    public abstract int getEditModeType();

    public abstract void deleteSelectedItems();

    @Nullable
    public abstract RemoteUser getEventForId(int position);

    /**
     * Leaves edit mode, if the list is in it.
     */
    public void exitEditMode() {
        final EditModeAdapter adapter = getAdapter();
        if (adapter != null && adapter.isEditMode()) {
            adapter.endEditMode();
        }
    }

    /**
     * The confirmation asked before the selected rows are deleted: confirming deletes them and
     * leaves edit mode.
     */
    @NonNull
    protected AlertDialog.Builder createDeleteDialog() {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_selected_items)
                .setPositiveButton(cz.dorvezo.gui.R.string.delete, (dialog, which) -> {
                    deleteSelectedItems();
                    getAdapter().getSelectedEvents().clear();
                    exitEditMode();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
    }
}
