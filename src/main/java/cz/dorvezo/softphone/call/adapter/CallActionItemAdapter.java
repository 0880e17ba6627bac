package cz.dorvezo.softphone.call.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Rows of a call action dialog: a label with the icon the subclass gives for its position. The row
 * at the active position (if any, -1 for none) is shown activated and in bold.
 */
public abstract class CallActionItemAdapter extends ArrayAdapter<SpannableString> {

    private int mActivePosition;

    public CallActionItemAdapter(@NonNull Context context, @NonNull List<SpannableString> items, int activePosition) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        mActivePosition = activePosition;
    }

    /**
     * Marks the row at the given position as active; -1 marks none. Redraws the list.
     */
    public void setActivePosition(int activePosition) {
        mActivePosition = activePosition;
        notifyDataSetChanged();
    }

    public int getActivePosition() {
        return mActivePosition;
    }

    /**
     * The icon shown before the label of the row, or null for none.
     */
    @Nullable
    protected abstract Drawable getItemDrawable(int position);

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final TextView label = view.findViewById(android.R.id.text1);
        final boolean active = position == mActivePosition;
        label.setCompoundDrawablesRelativeWithIntrinsicBounds(getItemDrawable(position), null, null, null);
        label.setCompoundDrawablePadding(label.getPaddingStart());
        label.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        view.setActivated(active);
        return view;
    }
}
