package com.cytavo.base.chat;

import android.content.Context;
import android.text.TextUtils;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiRequest;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.HttpMethod;
import com.cytavo.base.api.command.MarkInterstetialAsReadCommand;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Collections;

import org.json.JSONException;

/**
 * Chat cloud API wrapper. Used to interact with the conversation/message sync service
 */
class ChatHistoryApi {
    private static final String TAG = "ChatHistoryApi";

    private final Context context;
    private final AppApi api;

    ChatHistoryApi(Context context, AppApi api) {
        this.context = context;
        this.api = api;
    }

    /**
     * Gets a list of recent conversations from the server
     *
     * @param since
     *            sent to the server as the {@code since} bound of the index
     */
    RemoteConversationIndex getRemoteConversations(String since) throws Exception {
        // A skip of 0 adds no skip parameter, so only the limit and any since bound reach the
        // server.
        return getRemoteConversationsInternal(since, 0);
    }

    RemoteConversationIndex getOlderRemoteConversations(int skip) throws Exception {
        // The since bound is null so that the skip offset is used; when both are given, since wins
        // and skip is dropped.
        return getRemoteConversationsInternal(null, skip);
    }

    /**
     * Gets the latest {@link Message messages} from a conversation limited by the server/client {@code limit} value
     *
     * @param conversationId
     *            the id of the {@link ConversationMetadata conversation} to retrieve {@link Message messages} from
     * @param expectedName
     *            sent to the server as the {@code since} value
     * @return a {@link PagedMessageResponse} holding the id of the newest message when the server returned a full page
     */
    PagedMessageResponse getLatestMessages(String conversationId, String expectedName) throws Exception {
        return executeSyncConversation(conversationId, null, null, null, expectedName);
    }

    /**
     * Gets the {@link Message messages} of a conversation since a given point, limited by the server/client {@code limit} value
     *
     * @param conversationId
     *            the id of the {@link ConversationMetadata conversation} to retrieve {@link Message messages} from
     * @param since
     *            sent to the server as the {@code since} value
     * @param expectedName
     *            used as the {@code since} value when {@code since} is empty
     * @return a {@link PagedMessageResponse} holding the id of the newest message when the server returned a full page
     */
    PagedMessageResponse getMessagesSince(String conversationId, String since, String expectedName) throws Exception {
        return executeSyncConversation(conversationId, null, null, since, expectedName);
    }

    /**
     * Gets the {@link Message messages} of a conversation before a given point, limited by the server/client {@code limit} value
     *
     * @param conversationId
     *            the id of the {@link ConversationMetadata conversation} to retrieve {@link Message messages} from
     * @param before
     *            sent to the server as the {@code before} value; takes precedence over any {@code since} value
     * @param expectedName
     *            sent to the server as the {@code since} value alongside {@code before}
     * @return a {@link PagedMessageResponse} holding the id of the newest message when the server returned a full page
     */
    PagedMessageResponse getMessagesBefore(String conversationId, String before, String expectedName) throws Exception {
        return executeSyncConversation(conversationId, null, before, null, expectedName);
    }

    /**
     * Gets the latest {@link Message messages} from a conversation based on the server/client {@code limit} value
     *
     * @param expectedName
     *            the name of the conversation partner to retrieve {@link Message messages} from
     * @return a {@link PagedMessageResponse} holding the id of the newest message when the server returned a full page
     */
    PagedMessageResponse getMessagesFrom(String expectedName) throws Exception {
        return executeSyncConversation(null, expectedName, null, null, null);
    }

    /**
     * Marks a conversation as read (0 unread) on the server
     */
    void markAsRead(String conversationId) throws Exception {
        bombIfLegacyCid(conversationId);

        Log.d(TAG, "Marking conversation as read, cid: " + conversationId);

        ApiRequest request;
        // Failures here are logged and swallowed, so callers cannot tell whether the server marked
        // the conversation as read.
        String path = ApiMethod.MARK_AS_READ.buildPath(conversationId);
        String url = api.buildRequestUrl(true, false, path);
        request = new ApiRequest(ApiMethod.MARK_AS_READ.getHttpMethod(), url);

        ApiResponse response = null;

        try {
            response = api.execute(request);
        } catch (Throwable t) {
            Log.e(TAG, "Error executing conversation sync request", t);
        }

        if (response == null || response.getStatusCode() != 200) {
            Log.e(TAG, "Error executing conversation sync request");
            return;
        }

        Log.d(TAG, "Successfully marked conversation as read, cid: " + conversationId);
    }

    void markInterstitialAsRead(String conversationId) throws Exception {
        bombIfLegacyCid(conversationId);

        Log.d(TAG, "Marking conversation as read, cid: " + conversationId);

        MarkInterstetialAsReadCommand command = new MarkInterstetialAsReadCommand(api, conversationId);
        CommandResult result = null;

        try {
            result = command.execute(context);
        } catch (Throwable t) {
            Log.e(TAG, "Error executing conversation sync request", t);
        }

        if (result == null || result.getStatus() != CommandResult.Status.SUCCESS) {
            Log.e(TAG, "Error executing conversation sync request");
            return;
        }

        Log.d(TAG, "Successfully marked conversation as read, cid: " + conversationId);
    }

    void deleteConversation(String conversationId) throws Exception {
        bombIfLegacyCid(conversationId);

        Log.d(TAG, "Marking conversation as read, cid: " + conversationId);

        ApiRequest request;
        String path = ApiMethod.DELETE_CONVERSATION.buildPath(conversationId);
        String url = api.buildRequestUrl(true, false, path);
        request = new ApiRequest(ApiMethod.DELETE_CONVERSATION.getHttpMethod(), url);

        ApiResponse response = null;

        try {
            response = api.execute(request);
        } catch (Throwable t) {
            Log.e(TAG, "Error delete conversation request", t);
        }

        if (response == null || response.getStatusCode() != 200) {
            Log.e(TAG, "Error executing delete conversation request");
            return;
        }

        Log.d(TAG, "Successfully deleted conversation, cid: " + conversationId);
    }

    /**
     * Returns the index of remote conversations and caches the users it contains
     */
    private RemoteConversationIndex getRemoteConversationsInternal(String since, int skip) throws Exception {
        final ApiRequest request;

        String path = ApiMethod.CONVERSATION_INDEX.buildPath();

        // The limit goes first so that the since and skip parameters below can always start with
        // '&'.
        if (path.contains("?")) {
            path += "&limit=" + AppPrefs.getChatIndexLimit(context);
        } else {
            path += "?limit=" + AppPrefs.getChatIndexLimit(context);
        }

        // since and skip are exclusive: a non-empty since suppresses skip, and a skip of 0 or less
        // is never sent.
        if (!TextUtils.isEmpty(since)) {
            path += "&since=" + since;
        } else if (skip > 0) {
            path += "&skip=" + skip;
        }

        String url = api.buildRequestUrl(true, false, path);
        request = new ApiRequest(HttpMethod.GET, url);

        ApiResponse response = null;

        try {
            response = api.execute(request);
        } catch (Throwable t) {
            Log.e(TAG, "Error executing conversation sync request", t);
        }

        // Unlike markAsRead and deleteConversation, a failed index request throws, so callers
        // never get a null index from a bad response.
        if (response == null || response.getStatusCode() != 200) {
            Log.e(TAG, "Error executing conversation sync request");
            throw new Exception("Didn't get back a valid response");
        }

        RemoteConversationIndex remoteConversationIndex = ChatHistoryUtil.parseRemoteConversationIndex(response.getResponse());

        // Every user listed in the index is stored in the user cache before the index is returned.
        if (remoteConversationIndex != null && remoteConversationIndex.users != null) {
            UserStore userCache = api.getUserCache();
            for (AppUser user : remoteConversationIndex.users) {
                userCache.storeUser(user);
            }
        }

        return remoteConversationIndex;
    }

    /**
     * Retrieves the synced messages of a conversation, either by cid or, when the cid is null, by conversation partner
     */
    private PagedMessageResponse executeSyncConversation(String conversationId, String expectedName, String before, String since, String lastMsgId) throws Exception {
        final ApiRequest request;

        // A null cid passes this check, which is how a lookup by conversation partner gets
        // through.
        bombIfLegacyCid(conversationId);

        String path;
        // With no cid, the conversation is addressed by partner name instead.
        path = conversationId == null ? ApiMethod.CONVERSATION_WITH.buildPath(expectedName) : ApiMethod.SINGLE_CONVERSATION.buildPath(conversationId);

        StringBuilder builder = new StringBuilder(path);
        // The '?' is added only when at least one query parameter follows, so a bare path stays
        // clean.
        if (!TextUtils.isEmpty(before) || !TextUtils.isEmpty(since) || !TextUtils.isEmpty(lastMsgId)) {
            builder.append("?");
        }
        // before takes precedence: since is then ignored, and lastMsgId rides along as the since
        // bound. Without before, since is preferred over lastMsgId.
        if (!TextUtils.isEmpty(before)) {
            builder.append("before=").append(before);

            if (!TextUtils.isEmpty(lastMsgId)) {
                builder.append("&since=").append(lastMsgId);
            }
        } else if (!TextUtils.isEmpty(since)) {
            builder.append("since=").append(since);
        } else if (!TextUtils.isEmpty(lastMsgId)) {
            builder.append("since=").append(lastMsgId);
        }

        String url = api.buildRequestUrl(true, false, builder.toString());
        request = new ApiRequest(HttpMethod.GET, url);

        ApiResponse response = null;

        try {
            response = api.execute(request);
        } catch (Throwable t) {
            String msg = "Error executing conversation sync request";
            Log.e(TAG, msg, t);

            // Exceptions are rethrown as they are; Errors and other Throwables are wrapped,
            // because the method declares only Exception.
            throw (t instanceof Exception) ? (Exception) t : new Exception(t);
        }

        if (response == null || response.getStatusCode() != 200) {
            throw new Exception("Error executing conversation sync request");
        }

        String messageData = response.getResponse();

        final RemoteMessages remoteMessages;

        try {
            remoteMessages = ChatHistoryUtil.parseRemoteMessages(messageData);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing remote messages", e);
            throw e;
        }

        Log.d(TAG, String.format("Retrieved conversation, count=%d, since=%d, limit=%d, num=%d", remoteMessages.count, remoteMessages.skip, remoteMessages.limit, remoteMessages.messages.size()));

        String lastId = null;
        // lastId is set only for a full page, where limit equals the number returned. For example,
        // limit 50 with 50 messages gives an id, but 49 messages give null.
        if (remoteMessages != null && remoteMessages.messages != null && !remoteMessages.messages.isEmpty() && remoteMessages.limit == remoteMessages.messages.size()) {
            // Sorting in place also reorders the list returned in the response, not just the
            // element read below.
            Collections.sort(remoteMessages.messages, Message.BY_TIMESTAMP_DESCENDING);
            lastId = remoteMessages.messages.get(0).msgId;
        }

        return new PagedMessageResponse(remoteMessages.conversationId(), remoteMessages.messages, lastId);
    }

    /**
     * Throws before any request is built, so legacy cids never reach the server.
     */
    private static void bombIfLegacyCid(String conversationId) throws Exception {
        if (conversationId != null && conversationId.startsWith("LEGACY_")) {
            throw new IllegalArgumentException("Cannot sync a legacy conversation, sorry");
        }
    }
}
