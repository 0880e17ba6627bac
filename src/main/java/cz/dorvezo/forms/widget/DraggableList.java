package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.data.ItemsList;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.settings.ItemAdapter;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;

import java.util.Optional;

/**
 * A keyed widget shown as a list whose rows are reordered by dragging. Rows are split into enabled
 * ones (first, in the stored order) and disabled ones; the value is the order of the enabled rows.
 * Subclasses build the rows from the value in {@link #loadItems} and turn a new order into a value
 * in {@link #onOrderChanged}.
 */
public abstract class DraggableList extends KeyedWidget implements DraggableAdapter.OnItemOrderChanged
{
    public static class Attributes extends KeyedWidget.Attributes
    {
        public static final String TITLE_ENABLED = "titleEnabled";
        public static final String TITLE_DISABLED = "titleDisabled";
    }

    /**
     * Starts dragging a row when its handle is touched.
     */
    protected final DraggableAdapter.OnDragStartListener mDragStartListener = this::startDrag;

    private final String mTitleEnabled;
    private final String mTitleDisabled;
    private ItemTouchHelper mTouchHelper;
    private DraggableAdapter mAdapter;
    private ItemsList<String> mCurrentItems;

    protected DraggableList(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
        mTitleEnabled = desc != null ? ThemeUtil.findThemeStringByName(this, Types.asString(desc.get(Attributes.TITLE_ENABLED))) : null;
        mTitleDisabled = desc != null ? ThemeUtil.findThemeStringByName(this, Types.asString(desc.get(Attributes.TITLE_DISABLED))) : null;
    }

    /**
     * Builds the rows for the current value.
     */
    protected abstract ItemsList<String> loadItems();

    /**
     * The adapter showing the rows; by default enabled and disabled rows under their headers.
     */
    protected DraggableAdapter getAdapter()
    {
        final ItemAdapter adapter = new ItemAdapter(AndroidUtil.getContext(), mDragStartListener,
                getTitleEnabled(), getTitleDisabled(), null);
        adapter.setOnItemOrderChanged(this);
        return adapter;
    }

    @Nullable
    protected String getTitleEnabled()
    {
        return mTitleEnabled;
    }

    @Nullable
    protected String getTitleDisabled()
    {
        return mTitleDisabled;
    }

    /**
     * The rows last shown, if the list was shown.
     */
    protected Optional<ItemsList<String>> getCurrentItemsList()
    {
        return Optional.ofNullable(mCurrentItems);
    }

    private void startDrag(RecyclerView.ViewHolder holder)
    {
        if (mTouchHelper != null)
            mTouchHelper.startDrag(holder);
    }

    private void showItems()
    {
        if (mAdapter == null)
            return;
        mCurrentItems = loadItems();
        mAdapter.setItems(mCurrentItems);
    }

    @Override
    protected void valueChanged(Object value)
    {
        super.valueChanged(value);
        showItems();
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        final LinearLayout parent = new LinearLayout(screen);
        parent.setOrientation(LinearLayout.VERTICAL);
        final View header = createHeaderView(screen);
        if (header != null) {
            final LinearLayout titled = createParentLayout(screen);
            titled.addView(header);
            parent.addView(titled);
        }

        final RecyclerView list = new RecyclerView(screen);
        list.setTag(this);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setNestedScrollingEnabled(false);
        mAdapter = getAdapter();
        list.setAdapter(mAdapter);
        mTouchHelper = new ItemTouchHelper(mAdapter.getItemTouchHelperCallback());
        mTouchHelper.attachToRecyclerView(list);
        showItems();

        parent.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return parent;
    }
}
