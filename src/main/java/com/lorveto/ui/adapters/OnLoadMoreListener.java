/*
 * Callback that a view type fires with a row's paging payload when more items should be loaded.
 */
package com.lorveto.ui.adapters;

public interface OnLoadMoreListener<T> {
    void onLoadMoreTriggered(T loadMore);
}
