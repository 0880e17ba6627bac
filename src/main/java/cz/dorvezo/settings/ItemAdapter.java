/*
 * Supplies the row list for its draggable base adapter from an items list. The header and footer
 * texts are fixed at construction, and the list's enabled and disabled sides are split by the
 * footer row.
 */
package cz.dorvezo.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.data.ItemData;
import cz.dorvezo.data.ItemsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Enabled rows under a header, then a footer row, then the disabled rows. Dragging a row across
 * the footer enables or disables it.
 */
public class ItemAdapter extends DraggableAdapter {

    @Nullable
    private final String mHeaderText;
    @Nullable
    private final String mFooterText;

    public ItemAdapter(Context context, OnDragStartListener startListener, @Nullable String headerText,
                       @Nullable String footerText, @Nullable ItemClickedListener itemClickedListener) {
        super(context, startListener, itemClickedListener);
        mHeaderText = headerText;
        mFooterText = footerText;
    }

    @Override
    protected List<Row> buildRows(@NonNull ItemsList<String> items) {
        final List<Row> rows = new ArrayList<>();
        // The header row holds the header text and no item; the text may be null.
        rows.add(new Row(VIEW_TYPE_HEADER, mHeaderText, null));
        for (ItemData<String> item : items.getEnabledItems()) rows.add(Row.item(item));
        // The footer sits one past the last enabled row. For example, 3 enabled items put the
        // header at 0, the items at 1 to 3, the footer at 4 and the disabled items from 5 on.
        rows.add(new Row(VIEW_TYPE_FOOTER, mFooterText, null));
        for (ItemData<String> item : items.getDisabledItems()) rows.add(Row.item(item));
        return rows;
    }
}
