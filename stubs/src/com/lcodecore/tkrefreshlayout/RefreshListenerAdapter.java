/*
 * Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (not served): override the calls
 * wanted; the layout makes them when a pull starts a refresh or a load.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
