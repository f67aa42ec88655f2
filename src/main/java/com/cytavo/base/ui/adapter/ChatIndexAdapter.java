package com.cytavo.base.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.google.common.collect.Lists;
import com.cytavo.base.chat.RecentChatUser;

import java.util.List;

/**
 * Adapter for the list of recent chat users, with an optional "load more" entry.
 * 
 */
public class ChatIndexAdapter extends BaseTypedAdapter<RecentChatUser>
{
    public static enum Types
    {
        RECENT_USER(0),
        LOAD_MORE(1);
        
        public final int type;
        
        private Types(int type) {
            this.type = type;
        }
    }
    
    /**
     * Constructs the adapter.
     * 
     * @param layoutInflater LayoutInflater
     */
    public ChatIndexAdapter(LayoutInflater layoutInflater)
    {
        super(layoutInflater);
    }
    
    public void addRecentChatUsers(List<RecentChatUser> users) {
        List<AdapterEntry<RecentChatUser>> userList = Lists.newLinkedList();
        for (RecentChatUser user : users) {
            userList.add(newRecentChatItem(user));
        }
        // Now call back to the super to add the entities
        super.add(userList);
    }
    
    public AdapterEntry<RecentChatUser> newRecentChatItem(RecentChatUser user) {
        int type = Types.RECENT_USER.type;
        // A user with this sentinel name stands for the "load more" entry
        if (TextUtils.equals("@@MORE@@", user.username)) {
            type = Types.LOAD_MORE.type;
        }
        return new AdapterEntry<RecentChatUser>(type, user);
    }
}
