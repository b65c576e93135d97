/*
 * Puts a RecyclerView with a vertical linear layout inside a SmartRefreshLayout that has a classic
 * header and load-more turned off, so only the pull-down path reaches the loader. The loader gets
 * this layout as its RecyclerListener and ends the header animation by calling stopRefresh(). The
 * list starts invisible and appears only through showSuccess().
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/** A vertical list under a pull-to-refresh header; a pull asks the load listener for data. */
public class RecyclerViewLayout extends SmartRefreshLayout implements RecyclerListener {
    private final RecyclerView recyclerView;
    private RecyclerDataLoadListener loadCall;

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // INVISIBLE rather than GONE keeps the list measured and laid out while it is hidden.
        recyclerView.setVisibility(View.INVISIBLE);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setRefreshHeader(new ClassicsHeader(context));
        setEnableLoadMore(false);
        setOnRefreshListener(layout -> {
            // Always false, because load-more is disabled and every pull is therefore a refresh;
            // with no loader set, a pull does nothing here.
            if (loadCall != null) loadCall.onLoadMore(this, false);
        });
    }

    public void setListLoadCall(RecyclerDataLoadListener loadCall) {
        this.loadCall = loadCall;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    /** Shows the list (it stays hidden until its first data state is known). */
    public void showSuccess() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopRefresh() {
        // Ends the refresh header's animation; the loader calls this once its data has arrived.
        finishRefresh();
    }
}
