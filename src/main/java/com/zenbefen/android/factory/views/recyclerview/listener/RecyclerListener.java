package com.zenbefen.android.factory.views.recyclerview.listener;

/** A list that loads in pages: the loader ends its refresh when the data has come. */
public interface RecyclerListener {
    void stopRefresh();
}
