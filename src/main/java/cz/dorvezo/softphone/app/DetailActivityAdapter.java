/*
 * Puts one header row in front of the entries a subclass supplies. Position 0 is the view given to
 * setHeaderView, and adapter position n is entry n - 1. The header view must be set before the
 * RecyclerView creates its first row, and the subclass's view holders must be of type VH for the
 * cast in onBindViewHolder.
 */
package cz.dorvezo.softphone.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DetailActivityAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mInflater;
    /**
     * Single header instance. DetailActivity sets the same view again on each refresh.
     */
    private View mHeaderView;

    public DetailActivityAdapter(final Context context) {
        mInflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateEntryViewHolder(ViewGroup viewGroup);

    protected abstract void onBindEntryViewHolder(VH holder, int position);

    protected abstract int getEntriesCount();

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is any entry.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            // The header is inflated with no parent, so it gets full-width, wrap-content
            // RecyclerView params here.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            return new HeaderHolder(mHeaderView);
        } else {
            return onCreateEntryViewHolder(viewGroup);
        }
    }

    @SuppressWarnings("unchecked") // Cast from RecyclerView.ViewHolder to VH
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind. Entry positions shift down by one, so adapter
        // position 3 binds entry 2.
        if (position > 0) {
            onBindEntryViewHolder((VH) holder, position - 1);
        }
    }

    /**
     * Notify that a certain position has changed inside the entries dataset
     */
    public void notifyEntryItemChanged(int position) {
        // Converts an entry index to an adapter position: entry 2 is position 3.
        notifyItemChanged(position + 1);
    }

    @Override
    public int getItemCount() {
        // One more than the entry count, so with zero entries the list still shows the header.
        return getEntriesCount() + 1;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
