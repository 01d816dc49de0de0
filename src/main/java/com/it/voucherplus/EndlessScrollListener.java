/*
 * Drives paging for a RecyclerView with a linear layout. On each scroll event it checks whether
 * the end of the loaded items has come into view and, unless a load is running or no pages remain,
 * asks the subclass for more. onScrolled is final, so subclasses change behaviour only through the
 * three abstract hooks.
 */
package com.it.voucherplus;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // For example, with first visible position 15, 5 children on screen and 20 items in
            // total, 15 + 5 >= 20 triggers a load. The check for >= 0 skips the -1 returned when
            // nothing is laid out.
            if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                onLoadMore();
            }
        }
    }

    /**
     * This runs on every qualifying scroll event. The implementation must make isLoading return
     * true until the page arrives, or one page gets requested many times.
     */
    protected abstract void onLoadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
