/*
 * Replacement for the IRecyclerView library's OnLoadMoreListener: told by an IRecyclerView when
 * the list has been scrolled to its end.
 */
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
