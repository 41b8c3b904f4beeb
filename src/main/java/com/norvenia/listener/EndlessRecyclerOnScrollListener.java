/*
 * Two values are tracked across scroll events: the item count at the last finished load, and
 * whether a load is pending. Each scroll first checks whether a pending load has delivered, then
 * whether the end is near enough to ask for more. This way onLoadMore fires at most once per page.
 */
package com.norvenia.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore() when the list is scrolled down near its end. A load counts as finished once the
 * item total grows past the total seen before it; a load that adds nothing keeps it waiting.
 * Callers reset it for a reloaded list with setmLoading(true) and setmPreviousTotal(0).
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** How many items from the end the last visible one may be before the next page is asked. */
    private static final int VISIBLE_THRESHOLD = 2;

    private int mPreviousTotal = 0;
    private boolean mLoading = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled; any
        // other layout manager is ignored.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        // Example: with 10 items it fires once the last visible index reaches 7, since 7 + 2 >= 9.
        // Upward or sideways scrolls (dy <= 0) never fire.
        if (!mLoading && dy > 0 && lastVisibleItem != RecyclerView.NO_POSITION
                && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            mLoading = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public void setmLoading(boolean loading) {
        mLoading = loading;
    }

    public void setmPreviousTotal(int previousTotal) {
        mPreviousTotal = previousTotal;
    }
}
