package com.zenbefen.android.factory.views.recyclerview.listener;

public interface RecyclerDataLoadListener {
    /** Pull to refresh (loadMore false) or to load more (loadMore true). */
    void onLoadMore(RecyclerListener recyclerLayout, boolean loadMore);
}
