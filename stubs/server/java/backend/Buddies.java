package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Account;

/**
 * Buddy requests, for both client layers: send one (or take the other's pending one), end a buddy link or a request,
 * list the received and sent ones, and accept, ignore or cancel one. Store.friendRequests holds
 * {id, from, to, ts, status "pending"|"accepted"|"ignored"|"cancelled"}.
 */
final class Buddies {
    private final Store store;
    private final Accounts accounts;

    Buddies(Backend backend, Accounts accounts) {
        this.store = backend.store;
        this.accounts = accounts;
        backend.put("/v2/users/([^/]+)/friend", true, r -> send(r.account, other(r)));
        backend.delete("/v2/users/([^/]+)/friend", true, r -> end(r.account, other(r)));
        backend.post("/v2/requests/friend", true, this::list);
        backend.post("/v2/request/([^/]+)/(accept|ignore|cancel)", true, this::answer);
    }

    private Account other(Req r) {
        Account a = store.accounts.get(r.path.group(1));
        if (a == null || !a.active || a == r.account || Discovery.blocks(a, r.account)) {
            throw Discovery.notFound(r.path.group(1));
        }
        return a;
    }

    /** The open (pending or accepted) request between the two, either way, or null. */
    private JsonObject between(Account a, Account b) {
        for (JsonObject f : store.friendRequests) {
            String from = f.get("from").getAsString(), to = f.get("to").getAsString(), status = f.get("status").getAsString();
            if ((from.equals(a.id) && to.equals(b.id) || from.equals(b.id) && to.equals(a.id))
                    && (status.equals("pending") || status.equals("accepted"))) {
                return f;
            }
        }
        return null;
    }

    /** A request to the other; the other's pending request to me is accepted instead. */
    private JsonObject send(Account me, Account other) {
        JsonObject request = between(me, other);
        if (request == null) {
            request = new JsonObject();
            request.addProperty("id", Backend.randomHex(8));
            request.addProperty("from", me.id);
            request.addProperty("to", other.id);
            request.addProperty("ts", System.currentTimeMillis());
            request.addProperty("status", "pending");
            store.friendRequests.add(request);
            Notifications.push(store, other, "buddy_request", new JsonObject());
        } else if (request.get("to").getAsString().equals(me.id)) {
            request.addProperty("status", "accepted");
            Notifications.push(store, other, "buddy_request_approved", new JsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.add("request", request.deepCopy());
        answer.add("user", accounts.user(other));
        return answer;
    }

    /** Ends the buddy link or the open request between the two. */
    private JsonObject end(Account me, Account other) {
        JsonObject request = between(me, other);
        if (request != null) {
            request.addProperty("status", "cancelled");
        }
        return new JsonObject();
    }

    /** Body {offset, limit?, type "INCOMING"|"SENT"|absent for both}: the pending requests, newest first. */
    private JsonObject list(Req r) {
        JsonObject body = r.json();
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 40;
        String type = Accounts.str(body, "type");
        JsonObject answer = new JsonObject();
        boolean more = false;
        for (String[] side : new String[][]{{"received", "to", "from", "INCOMING"}, {"sent", "from", "to", "SENT"}}) {
            JsonArray page = new JsonArray();
            List<JsonObject> mine = store.friendRequests.stream()
                    .filter(f -> f.get(side[1]).getAsString().equals(r.account.id) && f.get("status").getAsString().equals("pending")
                            && store.accounts.get(f.get(side[2]).getAsString()).active && (type == null || type.equals(side[3])))
                    .sorted((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong())).toList();
            for (JsonObject f : mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))) {
                JsonObject item = new JsonObject();
                item.add("id", f.get("id"));
                item.add("ts", f.get("ts"));
                item.add("user", accounts.user(store.accounts.get(f.get(side[2]).getAsString())));
                page.add(item);
            }
            answer.add(side[0], page);
            answer.addProperty(side[0] + "_has_more", offset + limit < mine.size());
            more |= offset + limit < mine.size();
        }
        answer.addProperty("has_more", more);
        return answer;
    }

    /** accept or ignore a pending request to me, cancel one of mine; answers the new status and my pending count. */
    private JsonObject answer(Req r) {
        String action = r.path.group(2);
        JsonObject request = store.friendRequests.stream().filter(f -> f.get("id").getAsString().equals(r.path.group(1))
                && f.get("status").getAsString().equals("pending")
                && f.get(action.equals("cancel") ? "from" : "to").getAsString().equals(r.account.id)).findFirst()
                .orElseThrow(() -> new Fail(404, Fail.errors(404, "request_id", "No open request " + r.path.group(1))));
        request.addProperty("status", action.equals("accept") ? "accepted" : action.equals("ignore") ? "ignored" : "cancelled");
        if (action.equals("accept")) {
            Notifications.push(store, store.accounts.get(request.get("from").getAsString()), "buddy_request_approved", new JsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.add("status", request.get("status"));
        answer.addProperty("count_pending", store.friendRequests.stream().filter(f -> f.get("to").getAsString()
                .equals(r.account.id) && f.get("status").getAsString().equals("pending")).count());
        return answer;
    }
}
