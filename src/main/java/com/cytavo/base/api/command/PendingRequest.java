/*
 * Sends an action on a friend request to the PENDING_REQUEST endpoint and mirrors the result in
 * the FriendsCache. The request id and the lowercase operation name go as method arguments. On
 * success a cancel removes the request from the sent list. Other successful replies remove it from
 * the incoming list, and accept also re-adds it to the accepted list with its timestamp cleared.
 * Static factories create each of the three operations.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.FriendsCache;
import com.cytavo.base.model.FriendRequest;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Cancel, accept or decline a pending friend request.
 */
public class PendingRequest extends APIv2Command {
    private final Operation operation;
    private final FriendRequest request;
    private final FriendsCache cache;

    /**
     * Cancel the request represented by the specified request.
     * @return a cancelling {@code PendingRequest}
     */
    public static PendingRequest cancelSentRequest(FriendRequest request, AppApi appApi, FriendsCache cache) {
        return new PendingRequest(Operation.CANCEL, request, appApi, cache);
    }

    public static PendingRequest acceptFriendRequest(FriendRequest request, AppApi appApi, FriendsCache cache) {
        return new PendingRequest(Operation.ACCEPT, request, appApi, cache);
    }

    public static PendingRequest declineFriendRequest(FriendRequest request, AppApi appApi, FriendsCache cache) {
        return new PendingRequest(Operation.IGNORE, request, appApi, cache);
    }

    public PendingRequest(Operation operation, FriendRequest request, AppApi appApi, FriendsCache cache) {
        // Locale.US keeps the lowercasing independent of the device locale; for example, IGNORE
        // stays "ignore" under a Turkish locale instead of getting a dotless i.
        super(appApi, ApiMethod.PENDING_REQUEST, request.id(), operation.name().toLowerCase(Locale.US));
        this.operation = operation;
        this.request = request;
        this.cache = cache;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject json) {
        // A cancel succeeds here only when status is "ok". Otherwise a reply carrying
        // count_pending is treated as success, and a reply matching neither case reports failure
        // and leaves the cache untouched.
        if (operation == Operation.CANCEL &&
                "ok".equals(json.optString("status", ""))) {
            cache.removeByRequestId(request.id(), FriendRequests.Type.SENT);
            return CommandResult.success(this);
        } else if (json.has("count_pending")) {
            cache.removeByRequestId(request.id(), FriendRequests.Type.INCOMING);

            if (operation == Operation.ACCEPT) {
                request.clearTimestamp();
                cache.add(request, FriendRequests.Type.ACCEPTED);
            }

            return CommandResult.success(this);
        }
        return CommandResult.failure(this);
    }

    enum Operation {
        CANCEL,
        ACCEPT,
        IGNORE
    }
}
