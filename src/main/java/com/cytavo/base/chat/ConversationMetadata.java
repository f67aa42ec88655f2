/*
 * Holds per-conversation state for the chat history store: the conversation id, timestamp, unread
 * counters, last read, received and deleted message ids, and the last message.
 * LocalFileChatHistoryStore writes these fields to JSON and drops any conversation whose cid
 * starts with LEGACY_. A shared MORE_PLACEHOLDER instance uses one marker string for both its cid
 * and its toLower.
 */
package com.cytavo.base.chat;

public class ConversationMetadata {

    /**
     * TODO figure out how to remove this
     */
    @Deprecated
    void setDeleted(boolean deleted) {
    }

    /**
     * TODO figure out how to remove this
     */
    @Deprecated
    void setTotal(int total) {
    }

    static final String LEGACY_PREFIX = "LEGACY_";
    /**
     * The same marker string is both the cid and the toLower of MORE_PLACEHOLDER, so the
     * placeholder can be recognized by either field.
     */
    static final String MORE_PLACEHOLDER_CID = "@@MORE@@";
    public static final String MORE_PLACEHOLDER_USERNAME = MORE_PLACEHOLDER_CID;  //just an alias, for readability
    /**
     * This object exists before the static block below runs, because static initializers run in
     * textual order, so the block can give it ts 0 and unread Integer.MIN_VALUE.
     */
    static final ConversationMetadata MORE_PLACEHOLDER = new ConversationMetadata(MORE_PLACEHOLDER_CID, MORE_PLACEHOLDER_USERNAME, "123");

    static {
        MORE_PLACEHOLDER.ts = 0;
        MORE_PLACEHOLDER.unread = Integer.MIN_VALUE;
    }

    private final String toLower;
    private long ts;
    private int unread;
    /**
     * Starts at -1. The store writes unread_local to JSON only when the value is 0 or more, so the
     * default keeps the key out of the file.
     */
    private int unreadLocal = -1;
    private String lastRead;
    private Message lastMessage;
    private String cid;
    private String lastId;
    private String lastReceivedId;
    private String lastDeletedId;
    private final String withId;

    ConversationMetadata(String cid, String toLower, String withId) {
        this.cid = cid;
        this.toLower = toLower;
        this.withId = withId;
    }

    int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }

    long getTs() {
        return ts;
    }

    void setTs(long ts) {
        this.ts = ts;
    }

    void setConversationId(String cid) {
        this.cid = cid;
    }

    String getCid() {
        return cid;
    }

    String getToLower() {
        return toLower;
    }

    String getLastRead() {
        return lastRead;
    }

    void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    Message getLastMessage() {
        return lastMessage;
    }

    void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    String getLastId() {
        return lastId;
    }

    void setLastId(String lastId) {
        this.lastId = lastId;
    }

    int getUnreadLocal() {
        return unreadLocal;
    }

    void setUnreadLocal(int unreadLocal) {
        this.unreadLocal = unreadLocal;
    }

    String getLastReceivedId() {
        return lastReceivedId;
    }

    void setLastReceivedId(String lastReceivedId) {
        this.lastReceivedId = lastReceivedId;
    }

    boolean isLegacy() {
        // A null cid counts as not legacy. The store calls this to drop conversations before it
        // persists them.
        return cid != null && cid.startsWith(LEGACY_PREFIX);
    }

    String getLastDeletedId() {
        return lastDeletedId;
    }

    void setLastDeletedId(String lastDeletedId) {
        this.lastDeletedId = lastDeletedId;
    }

    /**
     * Returns the withId, falling back to {@link #getCid()} when none is set.
     */
    String getWithId() {
        return withId == null ? cid : withId;
    }
}
