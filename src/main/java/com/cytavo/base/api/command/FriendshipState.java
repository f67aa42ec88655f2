package com.cytavo.base.api.command;

import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.cache.FriendsCache;
import com.cytavo.base.model.FriendRequest;

/**
 * The friendship states between two users:
 *   - NOT_FRIEND;
 *   - PENDING_SENT;
 *   - PENDING_RECEIVED;
 *   - FRIEND;
 *   - ERROR.
 */
public enum FriendshipState {
    NOT_FRIEND, PENDING_SENT, PENDING_RECEIVED, FRIEND, ERROR;

    /**
     * One value is shared by all constants, and the last initialize() call wins.
     */
    private static String withUserId = "";

    static /*package*/ void initialize(String uid) {
        withUserId = uid;
    }

    /**
     * Keep this table in step with transition(). NOT_FRIEND and FRIEND ignore received, and ERROR
     * never changes.
     */
    public FriendshipState stateAfter(boolean received) {
        switch(this) {
            case NOT_FRIEND:
                return PENDING_SENT;
            case PENDING_SENT:
                return received ? NOT_FRIEND : PENDING_SENT;
            case PENDING_RECEIVED:
                return received ? FRIEND : NOT_FRIEND;
            case FRIEND:
                return NOT_FRIEND;
            case ERROR:
                return ERROR;
            default: {
                // This is unreachable for the current constants; it throws if a constant is added
                // without a case.
                throw new IllegalStateException("Unsupported friendship state: " + this.name());
            }
        }
    }

    /**
     * Each branch returns the command that leads to the state stateAfter gives for the same input.
     * Unchanged states get NOOP. NOT_FRIEND and FRIEND transitions target withUserId.
     */
    public Command transition(FriendRequest request, String withUserId, boolean received, AppApi service, FriendsCache friendsCache) {
        switch(this) {
            case NOT_FRIEND:
                return new UpdateFriendship(UpdateFriendship.Operation.REQUEST_FRIENDSHIP, withUserId
                        , service, friendsCache);
            case PENDING_SENT:
                return received
                        ? new PendingRequest(PendingRequest.Operation.CANCEL, request, service, friendsCache)
                        : ApiCommand.NOOP;
            case PENDING_RECEIVED:
                return new PendingRequest(received ? PendingRequest.Operation.ACCEPT : PendingRequest.Operation.IGNORE,
                        request, service, friendsCache);
            case FRIEND:
                return new UpdateFriendship(UpdateFriendship.Operation.BREAK_FRIENDSHIP, withUserId
                        , service, friendsCache);
            case ERROR:
                return ApiCommand.NOOP;
            default: {
                throw new IllegalStateException("Unsupported friendship state: " + this.name());
            }
        }
    }
}
