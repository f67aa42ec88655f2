/*
 * Shows the loading-more indicator and, as a side effect of binding, asks the listener for the
 * next page. Scrolling the row into view drives paging: the first time a LoadMoreRow is populated,
 * its command goes to the listener.
 */
package com.lorveto.ui.adapters.activitystream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveto.ui.adapters.OnLoadMoreListener;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;

public class LoadMoreViewType implements BaseTypedAdapter.AdapterViewType<ActivityStreamRow> {

    private final int type;
    private final OnLoadMoreListener<PaginatedCommand<ActivityStreamEvent>> listener;

    public LoadMoreViewType(int type, OnLoadMoreListener<PaginatedCommand<ActivityStreamEvent>> listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.inc_loadingmore, parent, false);
        // Forces the indicator visible whatever visibility the layout declares.
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void populateView(View view, ActivityStreamRow row) {
        final LoadMoreRow loadMoreEntry = (LoadMoreRow) row;
        // The flag is set after the callback, so rebinding the same row, e.g. while scrolling,
        // does not request the page again; each new row from addLoadMoreCommand starts
        // untriggered.
        if (!loadMoreEntry.isTriggered()) {
            listener.onLoadMoreTriggered(loadMoreEntry.getCommand());
            loadMoreEntry.setTriggered(true);
        }
    }
}
