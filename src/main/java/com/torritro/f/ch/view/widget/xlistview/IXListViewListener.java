package com.torritro.f.ch.view.widget.xlistview;

/**
 * Told by XListView when the user pulls to refresh or asks for the next page.
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
