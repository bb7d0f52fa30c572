/*
 * Replacement for the MaterialRefreshLayout library's MaterialRefreshListener: told by a
 * MaterialRefreshLayout when the user pulls down to refresh, pulls up to load more, and when a
 * refresh or load ends.
 */
package com.cjj;

public abstract class MaterialRefreshListener {
    /**
     * 下拉刷新（或 autoRefresh、updateListener）时调用
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /**
     * 上拉加载更多时调用（setLoadMore(true) 之后）
     */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /**
     * 刷新或加载结束（finishRefresh、finishRefreshLoadMore）时调用
     */
    public void onFinish() {
    }
}
