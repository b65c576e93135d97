/*
 * A view holder that caches child views by id, so each lookup runs findViewById once per holder,
 * and fills text and image children through that cache; children that are not found are skipped.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T retrieveView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A null result is stored too, but get() treats it as absent, so a missing id is
            // searched again on every call.
            views.put(id, view);
        }
        // The cast is unchecked: a view of another type fails with ClassCastException where the
        // caller assigns it, as in the setters below.
        return (T) view;
    }

    public void setTextView(int id, CharSequence text) {
        TextView view = retrieveView(id);
        if (view != null) view.setText(text);
    }

    public void setImageView(int id, String url, int width, int height) {
        // Passes 0 as the default resource to ImageLoaderUtil.loadingImg.
        setImageView(id, url, width, height, 0);
    }

    public void setImageView(int id, String url, int width, int height, int defaultRes) {
        ImageView view = retrieveView(id);
        if (view != null) ImageLoaderUtil.loadingImg(view.getContext(), url, view, defaultRes, width, height);
    }
}
