/*
 * Fetches one page of incoming, sent or accepted friend requests, 48 per page starting at the
 * given offset. The type picks the API method, the keys read from the response and the shape of
 * each entry; every parsed user is saved to the service's user cache on the way. When the server
 * reports more data, nextPageCommand builds a new command at the next offset.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequests extends APIv2JSONBodyCommand implements PaginatedCommand<FriendRequest> {
    private static final String TAG = "FriendRequests";
    public static final int PAGE_SIZE = 48;

    public enum Type {
        INCOMING, ACCEPTED, SENT
    }

    private final List<FriendRequest> friendRequests = Lists.newArrayList();
    private final Type type;

    private boolean hasMore;
    private int offset;

    public FriendRequests(AppApi service, Type type, int offset) {
        // ACCEPTED uses the friends endpoint; INCOMING and SENT share the friend requests endpoint
        // and differ only in the response keys they read.
        super(service,
                type == Type.ACCEPTED ? ApiMethod.FRIENDS : ApiMethod.FRIEND_REQUESTS);

        this.type = type;
        this.offset = offset;
    }

    public FriendRequests(AppApi service, Type type) {
        this(service, type, 0);
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("offset", offset);
        json.put("limit", PAGE_SIZE);
        return json;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response,
            JSONObject jsonObject) {
        try {
            switch (type) {
                case INCOMING :
                    // Each type reads its own array and flag: "received" with "received_has_more",
                    // "sent" with "sent_has_more", "friends" with "has_more". If the array parses
                    // but the flag is missing, the entries are already in the list even though the
                    // command fails.
                    friendRequests.addAll(parse(jsonObject.getJSONArray("received")));
                    hasMore = jsonObject.getBoolean("received_has_more");
                    break;
                case SENT :
                    friendRequests.addAll(parse(jsonObject.getJSONArray("sent")));
                    hasMore = jsonObject.getBoolean("sent_has_more");
                    break;
                case ACCEPTED :
                    friendRequests.addAll(parse(jsonObject.getJSONArray("friends")));
                    hasMore = jsonObject.getBoolean("has_more");
                    break;
                default: {
                }
            }
            return CommandResult.success(this);

        } catch(JSONException e) {
            return failure(e, jsonObject);
        }
    }

    @Override
    public List<FriendRequest> results() {
        return friendRequests;
    }

    @Override
    public PaginatedCommand<FriendRequest> nextPageCommand() {
        // The offset advances by PAGE_SIZE whatever number of entries parsed; offset 48 gives 96.
        // Null when the server said no more, or when hasMore was never set because parsing failed.
        return hasMore ? new FriendRequests(getService(), type, offset + PAGE_SIZE) : null;
    }

    /**
     * An element that isn't a JSON object throws here and fails the whole command, whereas entries
     * that fail inside the per-entry parse are just dropped.
     */
    private List<FriendRequest> parse(JSONArray jsonFriendRequests) throws JSONException {
        UserStore store = service.getUserCache();
        List<FriendRequest> fr = Lists.newArrayListWithCapacity(jsonFriendRequests.length());
        for(int i = 0; i < jsonFriendRequests.length(); i++) {
            FriendRequest friendRequest = parse(jsonFriendRequests.getJSONObject(i), store);
            if (friendRequest != null) {
                fr.add(friendRequest);
            }
        }
        return fr;
    }

    private FriendRequest parse(JSONObject jsonFriendRequest, UserStore store) {
        try {
            // Accepted friends arrive as bare user objects; requests wrap the user under "user"
            // and add "id" and "ts".
            AppUser user = AppUser.fromJsonObject(type == Type.ACCEPTED
                    ? jsonFriendRequest : jsonFriendRequest.getJSONObject("user"));
            if (user != null) {
                // The user is cached before "id" and "ts" are read, so a request missing them is
                // dropped while its user stays in the store.
                store.storeUser(user);
                return type == Type.ACCEPTED
                        ? new FriendRequest(user)
                        : new FriendRequest(jsonFriendRequest.getString("id"), user, Long.valueOf(jsonFriendRequest.getLong("ts")));

            }

        } catch(JSONException e) {
            Log.e(TAG, "Error parsing " + type + " friend requests: " + jsonFriendRequest.toString(), e);
        }
        return null;
    }

    /**
     * Logs the full response with the request type before failing the command.
     */
    private CommandResult failure(JSONException e, JSONObject jsonObject) {
        Log.e(TAG, String.format("Error parsing %s friend requests: %s", type, jsonObject.toString()), e);
        return CommandResult.failure(this);
    }
}
