/*
 * Keeps the items in a list the adapter owns and subclasses read through items. appendData()
 * copies the given items onto its end, deleteItemData() removes one, and each redraws the whole
 * list.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** An adapter over a list of items, adding to its end and removing items. */
public abstract class BaseSimpleRecycleAdapter<T> extends RecyclerView.Adapter<RVBaseViewHolder> {
    protected final List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    public void appendData(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void deleteItemData(Object item) {
        // remove(Object) matches by equals() and drops only the first match; when nothing matched,
        // the redraw is skipped.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }
}
