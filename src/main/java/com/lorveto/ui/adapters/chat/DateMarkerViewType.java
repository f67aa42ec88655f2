/*
 * Renders a chat-log date separator row: createView inflates the date layout and keeps its text
 * view in a Holder set as the view's tag, and populateView reads that tag back to show the
 * marker's dateStr. Views passed to populateView must come from createView, or the tag cast fails.
 */
package com.lorveto.ui.adapters.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveto.ui.fragments.ChatFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;

class DateMarkerViewType implements BaseTypedAdapter.AdapterViewType<ChatLogItem> {

    private final int type;

    DateMarkerViewType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.inc_datemarker, parent, false);
        final Holder object = new Holder();
        object.date = (TextView) view.findViewById(R.id.txt_date);
        view.setTag(object);
        return view;
    }

    @Override
    public void populateView(View view, ChatLogItem data) {
        Holder holder = (Holder) view.getTag();
        // The item must be a ChatFragment.DateMarker, which LorveToChatAdapter.addDateMarker tags
        // with this row's type; any other ChatLogItem throws ClassCastException here.
        holder.date.setText(((ChatFragment.DateMarker) data).dateStr);
    }

    private final static class Holder {
        private TextView date;
    }

}
