package cz.dorvezo.softphone.quickdial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.EditQuickDial;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.QuickdialItemBinding;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.preferences.QuickDialEditMode;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.Utils;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Quick dial tab: the entries of the engine's quick dial storage in a grid. Tapping an entry dials
 * its number. While the quick dial edit mode is editable (or unset), the home bar's add item opens
 * an empty entry, a long press opens an entry for editing and its delete button removes it.
 */
@AndroidEntryPoint
public class QuickDialFragment extends Hilt_QuickDialFragment implements QuickDialStorage.ChangeCallback {

    private static final int MENU_ADD = 20001;
    private static final int COLUMNS = 3;

    @Inject
    ThemeRepository mThemeRepository;
    @Inject
    AndroidPreferencesRepository mPreferencesRepository;

    private final ItemsAdapter mAdapter = new ItemsAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> dial(position));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!isEditable()) return false;
            edit(position);
            return true;
        });
        return grid;
    }

    @Override
    public void onStart() {
        super.onStart();
        QuickDialUtil.getStorage().registerCallback(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        QuickDialUtil.getStorage().unRegisterCallback(this);
        super.onStop();
    }

    @Override
    public void onStorageChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        if (!isEditable()) return;
        MenuItem add = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add);
        add.setIcon(R.drawable.ic_add);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() != MENU_ADD) return false;
        edit(null);
        return true;
    }

    private boolean isEditable() {
        QuickDialEditMode mode = mPreferencesRepository.getCurrentValue(GuiSoftphonePreferences.quickdialEditMode);
        return mode == null || mode == QuickDialEditMode.Editable;
    }

    private void edit(@Nullable Integer index) {
        requireScreen().getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(new EditQuickDial(index, null)));
    }

    private void dial(int position) {
        QuickDialItem item = QuickDialUtil.getStorage().getItem(position);
        if (item != null && !item.getUri().isEmpty()) {
            Utils.performCallAction(item.getUri(), DialActionSet.dialActionSetForSingleTap(), "quickdial", null);
        }
    }

    private void delete(int position) {
        QuickDialStorage storage = QuickDialUtil.getStorage();
        QuickDialItem removed = storage.deleteItem(storage.getItemId(position));
        if (removed != null) {
            QuickDialUtil.clearImageFile(removed);
            storage.save();
        }
    }

    private class ItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return QuickDialUtil.getStorage().getItemCount();
        }

        @Override
        public QuickDialItem getItem(int position) {
            return QuickDialUtil.getStorage().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuickdialItemBinding binding = convertView != null
                    ? QuickdialItemBinding.bind(convertView)
                    : QuickdialItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            QuickDialItem item = getItem(position);
            String name = item == null ? "" : item.getDisplayName();
            binding.name.setText(name.isEmpty() && item != null ? item.getUri() : name);
            binding.photo.setImageDrawable(DrawableUtil.getDefaultAvatarForQuickDial(item));
            binding.deleteQd.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
            binding.deleteQd.setOnClickListener(v -> delete(position));
            return binding.getRoot();
        }
    }
}
