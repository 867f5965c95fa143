// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
// written from the app's callers: the switches and state calls they make on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Starts loading more by itself when the content is scrolled to its end. */
    RefreshLayout setEnableAutoLoadmore(boolean enable);

    /** After a load-more ends, scrolls the content so that the newly loaded items show. */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enable);

    /** Content ignores touches while a refresh runs. */
    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    /** Content ignores touches while a load-more runs. */
    RefreshLayout setDisableContentWhenLoading(boolean disable);

    /** true: there is no more data, load-more stops and the footer says so. */
    RefreshLayout setLoadmoreFinished(boolean finished);

    RefreshLayout setPrimaryColors(int... colors);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /** Shows the header and calls the refresh listener, as a pull would. */
    boolean autoRefresh();

    boolean isRefreshing();

    boolean isLoading();
}
