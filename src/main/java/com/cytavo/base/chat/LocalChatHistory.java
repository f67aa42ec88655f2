package com.cytavo.base.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GetUserCommand;
import com.cytavo.base.api.command.ProfilesOf;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.ChatNotificationEvent;
import com.cytavo.base.event.ChatUpdatedEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.NewChatMessageEvent;
import com.cytavo.base.event.ReadLastInterstitialEvent;
import com.cytavo.base.event.SyncingConversationEvent;
import com.cytavo.base.event.SyncingConversationIndexEvent;
import com.cytavo.base.event.UnreadMessageCountEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.utils.CurrentUserHolder;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat history kept on disk and synced with the backend: the conversation index, the messages
 * of each conversation and the unread counts. Messages are sent through the PendingMessageSender;
 * new messages (chat server, push, sent messages) arrive as NewChatMessageEvents. Requests to the
 * backend run on one background thread, so syncs never overlap.
 */
public class LocalChatHistory {
    private static final String TAG = "LocalChatHistory";

    /**
     * Set from the mobile settings; until then every message is shown.
     */
    private static volatile Predicate<Message> messageFilter = Predicates.alwaysTrue();

    private final Context context;
    private final AppApi api;
    private final BusProvider busProvider;
    private final CurrentUserHolder currentUserHolder;
    private final PendingMessageSender sender;
    private final ChatHistoryStore store;
    private final ChatHistoryApi remote;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Users whose conversation was synced since start or logout. A user is removed again when a new
     * message shows the stored messages are behind.
     */
    private final Set<String> syncedUserIds = Sets.newConcurrentHashSet();

    public LocalChatHistory(Context context, AppApi api, BusProvider busProvider,
                            CurrentUserHolder currentUserHolder, PendingMessageSender sender) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
        this.sender = sender;
        this.store = new LocalFileChatHistoryStore(this.context);
        this.remote = new ChatHistoryApi(this.context, api);
        busProvider.register(this, BusProvider.EventThread.BACKGROUND);
    }

    /**
     * The stored messages of a conversation, oldest first, plus the messages still being sent.
     */
    public static class MessageList {
        public final List<Message> messages;
        public final List<PendingMessage> pendingMessages;

        MessageList(List<Message> messages, List<PendingMessage> pendingMessages) {
            this.messages = messages;
            this.pendingMessages = pendingMessages;
        }
    }

    public interface RecentUsersListener {
        void onRecentUsers(List<RecentChatUser> users);
    }

    /**
     * Only messages from the last {@code months} months are shown, and conversations whose last
     * message is older are left out of the recent users. 0 shows everything.
     */
    public static void setPredicateForFilterMsg(final int months) {
        messageFilter = new Predicate<Message>() {
            @Override
            public boolean apply(Message message) {
                if (months <= 0 || message.isBeforePlaceholder()) {
                    return true;
                }
                Calendar oldest = Calendar.getInstance();
                oldest.add(Calendar.MONTH, -months);
                return message.ts >= oldest.getTimeInMillis();
            }
        };
    }

    public PendingMessageSender getSender() {
        return sender;
    }

    public void send(Message message, AppUser user) {
        // The sender announces the message once it is queued.
        sender.sendMessage(message, user.getUsername(), user.getUserId());
    }

    public void deleteAndResend(PendingMessage message) {
        sender.deleteAndResend(message);
    }

    public synchronized String getCidForUserId(String userId) {
        for (ConversationMetadata md : conversations().conversations.values()) {
            if (TextUtils.equals(userId, md.getWithId())) {
                return md.getCid();
            }
        }
        return null;
    }

    /**
     * Number of conversations with unread messages.
     */
    public synchronized int getUnreadChatCount() {
        int count = 0;
        for (ConversationMetadata md : conversations().conversations.values()) {
            if (md.getUnread() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Newest first; the load-more placeholder, when present, comes last.
     */
    public synchronized List<RecentChatUser> getRecentUsers() {
        List<RecentChatUser> users = Lists.newArrayList();
        for (ConversationMetadata md : conversations().conversations.values()) {
            Message last = md.getLastMessage();
            if (last != null && !messageFilter.apply(last)) {
                continue;
            }
            boolean placeholder = ConversationMetadata.MORE_PLACEHOLDER_CID.equals(md.getCid());
            AppUser appUser = placeholder ? null : api.getUserCache().loadUser(md.getWithId());
            users.add(new RecentChatUser(md.getWithId(), md.getToLower(), md.getCid(), Math.max(0, md.getUnread()),
                    md.getTs(), last, appUser));
        }
        Collections.sort(users, RecentChatUser.BY_TIMESTAMP);
        return users;
    }

    /**
     * Fetches the profiles of chat partners missing from the user cache, then hands the recent users
     * to the listener on the activity's main thread.
     */
    public void refreshChatAppUsers(CurrentUser currentUser, final Activity activity,
                                    final RecentUsersListener listener) {
        if (currentUser.isFreeToPlayUser() || activity == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<RecentChatUser> users = getRecentUsers();
                Set<String> missing = Sets.newHashSet();
                for (RecentChatUser user : users) {
                    if (user.appUser == null && !ConversationMetadata.MORE_PLACEHOLDER_USERNAME.equals(user.username)) {
                        missing.add(user.userId);
                    }
                }
                if (!missing.isEmpty()) {
                    new ProfilesOf(api, busProvider, api.getUserCache(), missing).execute(context);
                    users = getRecentUsers();
                }
                final List<RecentChatUser> result = users;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecentUsers(result);
                    }
                });
            }
        });
    }

    /**
     * Fetches the conversations changed since the last index sync.
     */
    public void syncConversationIndex() {
        executor.execute(new IndexSyncJob(false));
    }

    /**
     * Replaces the local index with the newest conversations.
     */
    public void fullConversationIndexSync() {
        executor.execute(new IndexSyncJob(true));
    }

    /**
     * @param count entries shown in the recent chats list, the load-more entry included
     */
    public void loadMoreConversations(final int count) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                busProvider.post(new SyncingConversationIndexEvent(false));
                try {
                    mergeIndex(remote.getOlderRemoteConversations(count - 1), false, true);
                } catch (Throwable t) {
                    Log.w(TAG, "Error loading more conversations", t);
                }
                busProvider.post(new SyncingConversationIndexEvent(true));
                postUnreadCount();
            }
        });
    }

    /**
     * Returns the stored messages right away; a conversation not synced yet is synced in the
     * background, ending with a SyncingConversationEvent.
     */
    public MessageList getMessages(String userId) {
        if (syncedUserIds.add(userId)) {
            executor.execute(new ConversationSyncJob(userId));
        }
        return messageList(userId);
    }

    /**
     * Fetches the messages before {@code beforeId} and stores them. Blocks, so it must not run on
     * the main thread.
     */
    public MessageList loadMoreForConversation(String userId, String beforeId) {
        String cid = getCidForUserId(userId);
        if (cid != null) {
            busProvider.post(new SyncingConversationEvent(cid, false));
            try {
                storePage(userId, remote.getMessagesBefore(cid, beforeId, null), false, true);
            } catch (Throwable t) {
                Log.w(TAG, "Error loading older messages", t);
            }
            busProvider.post(new SyncingConversationEvent(cid, true));
        }
        return messageList(userId);
    }

    /**
     * Drops the stored messages of the conversation and fetches them again.
     */
    public void resetChat(String userId) {
        synchronized (this) {
            String cid = getCidForUserId(userId);
            if (cid != null) {
                store.storeMessages(cid, Collections.<Message>emptyList());
            }
        }
        executor.execute(new ConversationSyncJob(userId));
    }

    public void markRead(final String cid) {
        if (clearUnread(cid)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        remote.markAsRead(cid);
                    } catch (Throwable t) {
                        Log.w(TAG, "Error marking conversation as read", t);
                    }
                }
            });
        }
    }

    /**
     * Read state of the interstitial conversation goes to the backend by the current user's id.
     */
    public void markInterstitialAsRead(String cid, final String userId) {
        if (clearUnread(cid)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        remote.markInterstitialAsRead(userId);
                    } catch (Throwable t) {
                        Log.w(TAG, "Error marking interstitial as read", t);
                    }
                }
            });
        }
    }

    public void deleteConversation(final String cid) {
        if (cid == null) {
            return;
        }
        final String withId;
        synchronized (this) {
            ConversationMetadata md = conversations().conversations.get(cid);
            withId = md == null ? null : md.getWithId();
            store.deleteConversation(cid);
        }
        busProvider.post(new ChatUpdatedEvent(withId, false));
        postUnreadCount();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    remote.deleteConversation(cid);
                } catch (Throwable t) {
                    Log.w(TAG, "Error deleting conversation", t);
                }
            }
        });
    }

    @Subscribe
    public void onNewChatMessage(final NewChatMessageEvent event) {
        if (event.message == null || event.message.msgId == null || TextUtils.isEmpty(event.cid)
                || event.uid == null || !addMessage(event)) {
            return;
        }
        busProvider.post(new ChatUpdatedEvent(event.uid, true));
        postUnreadCount();
        if (event.message.incoming) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    GetUserCommand command = new GetUserCommand(api, api.getUserCache(),
                            currentUserHolder.getCurrentUser(), event.uid);
                    if (command.execute(context).getStatus() == CommandResult.Status.SUCCESS && command.getUser() != null) {
                        busProvider.post(new ChatNotificationEvent(command.getUser(), event.message));
                    }
                }
            });
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        synchronized (this) {
            store.clear();
        }
        syncedUserIds.clear();
        busProvider.post(new UnreadMessageCountEvent(0));
    }

    /**
     * The store holds no index before the first sync and after a clear.
     */
    private RecentConversations conversations() {
        RecentConversations recent = null;
        try {
            recent = store.loadConversations();
        } catch (Exception e) {
            Log.w(TAG, "Error loading conversations", e);
        }
        if (recent == null) {
            recent = new RecentConversations();
            recent.conversations = Maps.newHashMap();
        }
        return recent;
    }

    private List<Message> storedMessages(String cid) {
        try {
            return store.loadMessages(cid);
        } catch (Exception e) {
            Log.w(TAG, "Error loading messages", e);
            return Collections.emptyList();
        }
    }

    private synchronized MessageList messageList(String userId) {
        String cid = getCidForUserId(userId);
        List<Message> messages = cid == null ? Collections.<Message>emptyList()
                : Lists.newArrayList(Iterables.filter(storedMessages(cid), messageFilter));
        return new MessageList(messages, Lists.newArrayList(sender.getPendingMessages(userId)));
    }

    private synchronized boolean clearUnread(String cid) {
        RecentConversations recent = conversations();
        ConversationMetadata md = recent.conversations.get(cid);
        if (md == null || md.getUnread() <= 0) {
            return false;
        }
        md.setUnread(0);
        store.storeConversations(recent);
        postUnreadCount();
        return true;
    }

    private void postUnreadCount() {
        busProvider.post(new UnreadMessageCountEvent(getUnreadChatCount()));
    }

    /**
     * Appends the message when the stored messages are up to date; otherwise the conversation is
     * synced the next time it is shown.
     *
     * @return false for a message already known
     */
    private synchronized boolean addMessage(NewChatMessageEvent event) {
        final Message message = event.message;
        RecentConversations recent = conversations();
        ConversationMetadata md = recent.conversations.get(event.cid);
        if (md == null) {
            md = new ConversationMetadata(event.cid, event.username.toLowerCase(), event.uid);
            recent.conversations.put(event.cid, md);
        } else if (message.msgId.equals(md.getLastId())) {
            return false;
        }
        List<Message> stored = storedMessages(event.cid);
        for (Message m : stored) {
            if (message.msgId.equals(m.msgId)) {
                return false;
            }
        }
        Message newest = newest(stored);
        if (newest != null && newest.msgId.equals(md.getLastId())) {
            List<Message> messages = Lists.newArrayList(stored);
            messages.add(message);
            Collections.sort(messages, Message.BY_TIMESTAMP_DESCENDING);
            store.storeMessages(event.cid, messages);
        } else {
            syncedUserIds.remove(event.uid);
        }
        md.setLastMessage(message);
        md.setLastId(message.msgId);
        md.setTs(Math.max(md.getTs(), message.ts));
        if (message.incoming) {
            md.setUnread(Math.max(0, md.getUnread()) + 1);
        }
        store.storeConversations(recent);
        return true;
    }

    /**
     * Stores a page of messages of a conversation and updates its index entry. A replacing page
     * drops the stored messages; the before placeholder, which marks older messages left on the
     * server, comes from a replacing or older page and is kept otherwise.
     */
    private synchronized void storePage(String userId, PagedMessageResponse page, boolean replace, boolean older) {
        final String cid = page.conversationId();
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        Map<String, Message> byId = Maps.newLinkedHashMap();
        Message placeholder = null;
        if (!replace) {
            for (Message m : storedMessages(cid)) {
                if (m.isBeforePlaceholder()) {
                    placeholder = m;
                } else {
                    byId.put(m.msgId, m);
                }
            }
        }
        for (Message m : page.getMessages()) {
            byId.put(m.msgId, m);
        }
        if (replace || older) {
            placeholder = page.hasMore() ? Message.createBeforePlaceholder(page.getBeforeMsgId()) : null;
        }
        List<Message> messages = Lists.newArrayList(byId.values());
        Message newest = newest(messages);
        if (placeholder != null) {
            messages.add(placeholder);
        }
        Collections.sort(messages, Message.BY_TIMESTAMP_DESCENDING);
        store.storeMessages(cid, messages);
        if (newest == null) {
            return;
        }

        RecentConversations recent = conversations();
        ConversationMetadata md = recent.conversations.get(cid);
        if (md == null) {
            AppUser user = api.getUserCache().loadUser(userId);
            md = new ConversationMetadata(cid, user != null ? user.getUsername().toLowerCase() : userId, userId);
            recent.conversations.put(cid, md);
        }
        md.setLastMessage(newest);
        md.setLastId(newest.msgId);
        md.setTs(Math.max(md.getTs(), newest.ts));
        store.storeConversations(recent);
    }

    private static Message newest(List<Message> messages) {
        Message newest = null;
        for (Message m : messages) {
            if (!m.isBeforePlaceholder() && (newest == null || Message.BY_TIMESTAMP_DESCENDING.compare(m, newest) > 0)) {
                newest = m;
            }
        }
        return newest;
    }

    /**
     * Merges conversations from the backend into the index. A replacing merge drops the other
     * entries; replacing and older pages decide whether the load-more placeholder is shown.
     */
    private synchronized void mergeIndex(RemoteConversationIndex index, boolean replace, boolean older) {
        RecentConversations recent = conversations();
        Map<String, ConversationMetadata> conversations = replace
                ? Maps.<String, ConversationMetadata>newHashMap() : Maps.newHashMap(recent.conversations);
        for (RemoteConversation rc : index.conversations) {
            if (rc.deleted) {
                conversations.remove(rc.id);
                store.deleteConversation(rc.id);
                continue;
            }
            ConversationMetadata md = new ConversationMetadata(rc.id, rc.with.toLowerCase(), rc.withId);
            md.setTs(rc.ts == 0 && rc.lastMessage != null ? rc.lastMessage.ts : rc.ts);
            md.setUnread(rc.unreadMessages);
            md.setLastId(rc.lastId);
            md.setLastRead(rc.lastReadId);
            md.setLastDeletedId(rc.lastDeletedId);
            md.setLastMessage(rc.lastMessage);
            ConversationMetadata previous = recent.conversations.get(rc.id);
            conversations.put(rc.id, md);
            if (previous == null || !TextUtils.equals(previous.getLastId(), rc.lastId)) {
                syncedUserIds.remove(md.getWithId());
            }
            if (rc.unreadMessages > 0 && rc.lastMessage != null && rc.lastMessage.isInterstitial) {
                busProvider.post(new ReadLastInterstitialEvent(md.getWithId(), rc.lastMessage.videoUrl, rc.lastMessage.body));
            }
        }
        if (replace || older) {
            conversations.remove(ConversationMetadata.MORE_PLACEHOLDER_CID);
            if (!index.conversations.isEmpty() && index.conversations.size() >= index.limit) {
                conversations.put(ConversationMetadata.MORE_PLACEHOLDER_CID, ConversationMetadata.MORE_PLACEHOLDER);
            }
        }
        recent.conversations = conversations;
        if (!older) {
            recent.reqId = index.reqId;
        }
        store.storeConversations(recent);
    }

    private final class IndexSyncJob implements Runnable {
        private final boolean full;

        private IndexSyncJob(boolean full) {
            this.full = full;
        }

        @Override
        public void run() {
            busProvider.post(new SyncingConversationIndexEvent(false));
            try {
                String since = null;
                if (!full) {
                    synchronized (LocalChatHistory.this) {
                        since = conversations().reqId;
                    }
                }
                mergeIndex(remote.getRemoteConversations(since), full, false);
            } catch (Throwable t) {
                Log.w(TAG, "Error syncing the conversation index", t);
            }
            busProvider.post(new SyncingConversationIndexEvent(true));
            postUnreadCount();
        }
    }

    /**
     * Brings the stored messages of a conversation up to date: the newest page when nothing is
     * stored, or the messages since the newest stored one. When more than a page is missing, the
     * newest page replaces the stored messages.
     */
    private final class ConversationSyncJob implements Runnable {
        private final String userId;

        private ConversationSyncJob(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            syncedUserIds.add(userId);
            final String cid = getCidForUserId(userId);
            busProvider.post(new SyncingConversationEvent(cid, false));
            try {
                Message newest;
                synchronized (LocalChatHistory.this) {
                    newest = cid == null ? null : newest(storedMessages(cid));
                }
                if (cid == null) {
                    storePage(userId, remote.getMessagesFrom(userId), true, false);
                } else if (newest == null) {
                    storePage(userId, remote.getLatestMessages(cid, null), true, false);
                } else {
                    PagedMessageResponse page = remote.getMessagesSince(cid, newest.msgId, null);
                    if (page.hasMore()) {
                        storePage(userId, remote.getLatestMessages(cid, null), true, false);
                    } else {
                        storePage(userId, page, false, false);
                    }
                }
            } catch (Throwable t) {
                Log.w(TAG, "Error syncing conversation with " + userId, t);
            }
            busProvider.post(new SyncingConversationEvent(cid, true));
            // By user too: a chat opened before its conversation had an id matches no sync event.
            busProvider.post(new ChatUpdatedEvent(userId, false));
        }
    }
}
