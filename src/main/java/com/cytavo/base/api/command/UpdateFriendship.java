/*
 * Sends or breaks a friend request for one user and mirrors the outcome into FriendsCache and the
 * service's user cache. The Operation picks the API method, and the success handler reads
 * "status". For a break, only "ok" removes the user from accepted friends. For a request, it
 * stores the returned request details, then adds a sent request on "REQUEST" or marks the user as
 * a friend on "FRIEND". The getters return what the last handled response set.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.FriendsCache;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendship extends APIv2Command {
    private final String userId;
    private final FriendsCache cache;
    private final Operation operation;

    private String requestId;
    private long timestamp;
    private AppUser user;
    private FriendshipState state;

    public UpdateFriendship(final Operation operation, final String userId, final AppApi service, final FriendsCache cache) {
        super(service, operation.method(), userId);
        this.operation = operation;
        this.userId = userId;
        this.cache = cache;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(final Context context, final ApiResponse response, final JSONObject json) {
        final String status = json.optString("status", "");

        // A break with any status other than "ok" falls through to failure and leaves the cache
        // untouched.
        if (operation == Operation.BREAK_FRIENDSHIP && "ok".equals(status)) {
            cache.removeByUserId(userId, FriendRequests.Type.ACCEPTED);
            state = FriendshipState.NOT_FRIEND;

            return CommandResult.success(this);
        } else if (operation == Operation.REQUEST_FRIENDSHIP) {
            try {
                if (json.has("request")) {
                    final JSONObject request =
                            json.getJSONObject("request");
                    // A missing ts gives 0, and optString gives an empty string for a missing id.
                    timestamp = request.optLong("ts", 0);
                    requestId = request.optString("id");

                    if (request.has("user")) {
                        user = AppUser.fromJsonObject(request.getJSONObject("user"));
                        service.getUserCache().storeUser(user);
                    }
                }

                if ("REQUEST".equals(status)) {
                    state = FriendshipState.PENDING_SENT;

                    // The cached entry uses whatever was parsed above. With no "request" object,
                    // user and requestId are still null and the timestamp is 0.
                    cache.add(new FriendRequest(requestId, user, timestamp), FriendRequests.Type.SENT);
                } else if ("FRIEND".equals(status)) {
                    state = FriendshipState.FRIEND;
                }

                // Any other status still succeeds, with state left as it was.
                return CommandResult.success(this);
            } catch (JSONException e) {
                // A JSON error while reading the request object is logged, and the handler ends in
                // failure.
                Log.d("UpdateFriendship", e);
            }
        }

        return CommandResult.failure(this);
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AppUser getUser() {
        return user;
    }

    public FriendshipState getState() {
        return state;
    }

    /**
     * Each operation carries the ApiMethod that the constructor passes to the superclass.
     */
    public enum Operation {
        REQUEST_FRIENDSHIP(ApiMethod.SEND_FRIEND_REQUEST),
        BREAK_FRIENDSHIP(ApiMethod.UNFRIEND);

        private final ApiMethod method;

        Operation(final ApiMethod method) {
            this.method = method;
        }

        ApiMethod method() {
            return method;
        }
    }
}
