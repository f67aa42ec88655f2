/*
 * Registers routes for photo likes, reports and private-photo access. Handlers that take a user id
 * from the path resolve it through other, which gives 404 for an unknown or inactive account or
 * one that blocks the caller. They then change Store.likes, Store.reports or the caller's
 * privateAccess, and record notifications or queue pushes through Notifications.push. A like first
 * removes any earlier like by the same liker on the same photo, so there is at most one per liker,
 * owner and photo. The static likes method lets Discovery.profile build the same counts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Account;

/**
 * What users do to each other's profiles beside favs, buddies and blocks: photo likes (and who liked), reports, and
 * access to one's private photos (the media files check it).
 */
final class Interactions {
    private final Store store;
    private final Accounts accounts;

    Interactions(Backend backend, Accounts accounts) {
        this.store = backend.store;
        this.accounts = accounts;
        backend.put("/v2/users/([^/]+)/like/image/([^/]+)", true, r -> like(r, true));
        backend.delete("/v2/users/([^/]+)/like/image/([^/]+)", true, r -> like(r, false));
        backend.get("/v2/users/([^/]+)/likes", true, r -> {
            JsonObject likes = likes(store, r.account, other(r, false));
            JsonObject profile = new JsonObject();
            profile.add("like_count", likes.remove("like_count"));
            profile.add("like_status", likes.remove("like_status"));
            likes.add("profile", profile);
            return likes;
        });
        backend.get("/v2/users/([^/]+)/likes/image/([^/]+)", true, this::likers);
        backend.post("/v2/users/([^/]+)/report", true, r -> {
            JsonObject report = new JsonObject();
            report.addProperty("from", r.account.id);
            report.addProperty("to", other(r, true).id);
            report.addProperty("reason", Accounts.field(r.json(), "reason"));
            report.addProperty("ts", System.currentTimeMillis());
            store.reports.add(report);
            System.out.println("Report kept: " + report);
            return new JsonObject();
        });
        backend.put("/v2/profile/private/access", true, r -> access(r, true));
        backend.delete("/v2/profile/private/access", true, r -> access(r, false));
    }

    /** The account named by the path's first group; unknown, inactive, blocking the caller or (if told) oneself: 404. */
    private Account other(Req r, boolean notMe) {
        Account a = store.accounts.get(r.path.group(1));
        if (a == null || !a.active || notMe && a == r.account || a.blocked.contains(r.account.id)) {
            throw Discovery.notFound(r.path.group(1));
        }
        return a;
    }

    private static boolean hasImage(Account owner, String name) {
        for (JsonElement image : owner.user.getAsJsonArray("images")) {
            if (image.getAsJsonObject().get("name").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** {like_count, like_status} of one image for the caller. */
    private static JsonObject imageLikes(Store store, Account me, Account owner, String image) {
        int count = 0;
        boolean mine = false;
        for (JsonObject l : store.likes) {
            if (l.get("to").getAsString().equals(owner.id) && l.get("image").getAsString().equals(image)) {
                count++;
                mine |= me != null && l.get("from").getAsString().equals(me.id);
            }
        }
        JsonObject likes = new JsonObject();
        likes.addProperty("like_count", count);
        likes.addProperty("like_status", mine);
        return likes;
    }

    /** The owner's likes for the caller: the profile photo's count and status, and each photo's under images. */
    static JsonObject likes(Store store, Account me, Account owner) {
        JsonArray images = new JsonArray();
        for (JsonElement image : owner.user.getAsJsonArray("images")) {
            String name = image.getAsJsonObject().get("name").getAsString();
            JsonObject likes = imageLikes(store, me, owner, name);
            likes.addProperty("name", name);
            images.add(likes);
        }
        JsonObject profile = owner.user.getAsJsonObject("profile_image");
        JsonObject likes = profile == null ? imageLikes(store, me, owner, "")
                : imageLikes(store, me, owner, profile.get("name").getAsString());
        likes.add("images", images);
        return likes;
    }

    /** Likes or unlikes another user's photo; answers the photo's like_count and like_status. */
    private JsonObject like(Req r, boolean like) {
        Account owner = other(r, true);
        String image = r.path.group(2);
        if (!hasImage(owner, image)) {
            throw new Fail(404, Fail.errors(404, "image", "No photo " + image));
        }
        store.likes.removeIf(l -> l.get("from").getAsString().equals(r.account.id)
                && l.get("to").getAsString().equals(owner.id) && l.get("image").getAsString().equals(image));
        if (like) {
            JsonObject l = new JsonObject();
            l.addProperty("from", r.account.id);
            l.addProperty("to", owner.id);
            l.addProperty("image", image);
            l.addProperty("ts", System.currentTimeMillis());
            store.likes.add(l);
            Notifications.push(store, owner, "someone_likes_photo", new JsonObject());
        }
        return imageLikes(store, r.account, owner, image);
    }

    /** Who liked one of the caller's own photos, newest first; query offset. */
    private JsonObject likers(Req r) {
        if (!r.path.group(1).equals(r.account.id)) {
            throw new Fail(403, Fail.errors(403, "uid", "Only the owner sees who liked a photo"));
        }
        JsonArray users = new JsonArray();
        int skip = r.query("offset", 0);
        for (int i = store.likes.size() - 1; i >= 0; i--) {
            JsonObject l = store.likes.get(i);
            Account liker = store.accounts.get(l.get("from").getAsString());
            if (l.get("to").getAsString().equals(r.account.id) && l.get("image").getAsString().equals(r.path.group(2))
                    && liker.active && !Discovery.blocks(liker, r.account)
                    && skip-- <= 0) {
                users.add(accounts.user(liker));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", users);
        return answer;
    }

    /** Body {uid}: grants or takes back that user's access to the caller's private photos. */
    private JsonObject access(Req r, boolean grant) {
        String uid = Accounts.field(r.json(), "uid");
        Account other = store.accounts.get(uid);
        if (other == null || uid.equals(r.account.id)) {
            throw Discovery.notFound(uid);
        }
        r.account.privateAccess.remove(uid);
        store.notifications.removeIf(n -> n.get("to").getAsString().equals(uid) && n.get("type").getAsString()
                .equals("grant_private_images_access") && n.getAsJsonObject("data").get("user").getAsString().equals(r.account.id));
        if (grant) {
            r.account.privateAccess.add(uid);
            store.notifications.add(Discovery.json("to", uid, "type", "grant_private_images_access",
                    "ts", System.currentTimeMillis(), "data", Discovery.json("user", r.account.id)));
            Notifications.push(store, other, "grant_private_images_access",
                    Discovery.json("target_id", uid, "user_data", accounts.user(r.account).toString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("private_access", Backend.GSON.toJsonTree(r.account.privateAccess));
        return answer;
    }
}
