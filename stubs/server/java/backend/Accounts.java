/*
 * Serves the account, session and own-profile routes on Backend. The constructor registers each
 * handler with its method, path pattern and a flag, which is true for every handler that reads
 * r.account. Each handler reads the Req (JSON body, multipart parts, path groups, caller account,
 * key), changes the shared in-memory Store, and either answers JSON or throws Fail with an error
 * code and field. Registration creates a matching chat account under the lower-case username, and
 * full deletion removes it again. user and currentUser build answers from deep copies, so derived
 * fields such as age, online state and photo counts never reach the stored profile.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.regex.Pattern;

import backend.Backend.Fail;
import backend.Backend.Part;
import backend.Backend.Req;
import backend.Store.Account;

/**
 * Accounts, sessions and the own profile: register, login, reactivation, forgot, logout, push ids, current user,
 * location, uploads, photo actions, password, e-mail, deletion and the media files. Answers are the JSON that the
 * app's CurrentUser, User and UserSettings read.
 */
final class Accounts {
    /** The same rules as RegisterFragment's checks. */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final long ONLINE_MS = 10 * 60 * 1000L;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Store store;
    private final ChatServer chat;

    Accounts(Backend backend, ChatServer chat) {
        this.store = backend.store;
        this.chat = chat;
        backend.post("/v2/register", false, this::register);
        backend.get("/v1/valid_v2/username/([^/]+)", false, this::validUsername);
        backend.get("/v1/valid_v2/email/([^/]+)", false, this::validEmail);
        backend.post("/v2/login", false, this::login);
        backend.post("/v2/profile/reactivate", false, this::reactivate);
        backend.post("/v2/forgot", false, this::forgot);
        backend.post("/v2/logout", false, this::logout);
        backend.post("/v2/push/register", true, this::registerPush);
        backend.post("/v2/push/unregister", true, r -> {
            r.account.pushTokens.remove(field(r.json(), "token"));
            return new JsonObject();
        });
        backend.post("/v2/onesignal/process_data", true, this::oneSignal);
        backend.get("/v2/users/current", true, r -> currentUser(r.account, r.key));
        backend.post("/v2/profile/location", true, this::location);
        backend.post("/v2/profile/update", true, this::updateProfile);
        backend.post("/v2/profile/upload", true, this::upload);
        backend.post("/v2/profile/delete", true, this::delete);
        backend.delete("/v2/profile/image/([^/]+)", true, r -> deleteImage(r.account, image(r)));
        backend.put("/v2/profile/image/([^/]+)", true, r -> profileImage(r.account, image(r)));
        backend.put("/v2/profile/image/private/([^/]+)", true, r -> privacy(r.account, image(r), true));
        backend.delete("/v2/profile/image/private/([^/]+)", true, r -> privacy(r.account, image(r), false));
        backend.post("/v2/profile/password", true, this::password);
        backend.post("/v2/profile/email", true, this::email);
        // The moderators' desk, not the app's: a suspended account's chat messages get 406 and its logins code 7.
        backend.post("/moderation/([^/]+)/suspend", false, r -> {
            Account a = store.accounts.get(r.path.group(1));
            if (a == null) {
                throw Discovery.notFound(r.path.group(1));
            }
            a.suspended = true;
            return new JsonObject();
        });
        backend.get("/v1/(?:pm|cm)/(?:[^/]+/)?([^/]+)", false, this::media);
        backend.get("/v2/requests/friend/count", true, r -> {
            int count = 0;
            for (JsonObject request : store.friendRequests) {
                if (request.get("to").getAsString().equals(r.account.id)
                        && request.get("status").getAsString().equals("pending")) {
                    count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            return answer;
        });
    }

    private Object register(Req r) {
        JsonObject body = r.json();
        String username = field(body, "username");
        String email = field(body, "email");
        String password = field(body, "password");
        String dob = field(body, "dob");
        if (!USERNAME.matcher(username).matches()) {
            throw Fail.of(2, "username", "Invalid username");
        }
        if (store.byUsername(username) != null) {
            throw Fail.of(3, "username", "The username is taken");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw Fail.of(2, "email", "Invalid email");
        }
        if (store.byEmail(email) != null) {
            throw Fail.of(3, "email", "The email is already registered");
        }
        if (password.length() < 6) {
            throw Fail.of(2, "password", "The password must have at least 6 characters");
        }
        LocalDate birthday;
        try {
            String[] ymd = dob.split("-");
            birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            throw Fail.of(2, "dob", "Invalid date of birth");
        }
        if (age(birthday) < 18) {
            throw Fail.of(2, "dob", "Members must be at least 18 years old");
        }

        Account a = new Account();
        a.email = email;
        a.password = password;
        a.lang = str(body, "lang");
        a.user.addProperty("id", a.id);
        a.user.addProperty("username", username);
        a.user.addProperty("dob", birthday.toString());
        a.user.add("images", new JsonArray());
        for (String text : new String[]{"status", "story", "city", "looking_for_role"}) {
            a.user.addProperty(text, "");
        }
        boolean cem = body.has("cem_notifications") && body.get("cem_notifications").getAsBoolean();
        defaultSettings(a.settings, cem);
        // The app's chat client logs in with the lower-case username
        chat.createAccount(username.toLowerCase(), a.xmppPassword);
        store.accounts.put(a.id, a);
        return currentUser(a, store.newKey(a));
    }

    private static void defaultSettings(JsonObject s, boolean cem) {
        for (String on : new String[]{"notif_online", "notif_buddy_online", "notif_someone_likes_photo",
                "notif_buddy_request", "notif_grant_private_images_access", "metric_measure", "metric_distance",
                "exact_location"}) {
            s.addProperty(on, true);
        }
        s.addProperty("anonymous", false);
        s.addProperty("cem_notifications", cem);
        s.addProperty("opt_in", cem);
        JsonObject age = new JsonObject();
        age.addProperty("min", 18);
        age.addProperty("max", 99);
        JsonObject limit = new JsonObject();
        limit.add("age", age);
        limit.add("ethnicities", new JsonArray());
        // 0 is "no limit" in the app's distance list
        limit.addProperty("max_distance", 0);
        s.add("limit_discovery", limit);
    }

    private Object validUsername(Req r) {
        String username = r.path.group(1);
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", USERNAME.matcher(username).matches() && store.byUsername(username) == null);
        return answer;
    }

    /** code: 0 accepted, 1 already registered, 2 invalid (RegisterFragment's meanings). */
    private Object validEmail(Req r) {
        String email = r.path.group(1);
        int code = !EMAIL.matcher(email).matches() ? 2 : store.byEmail(email) != null ? 1 : 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", code == 0);
        answer.addProperty("code", code);
        return answer;
    }

    /** Takes the username or the email. A deactivated account gets 409 with the uid and a key to reactivate it. */
    private Object login(Req r) {
        JsonObject body = r.json();
        String login = field(body, "username");
        Account a = login.contains("@") ? store.byEmail(login) : store.byUsername(login);
        if (a == null || !a.password.equals(field(body, "password"))) {
            throw Fail.of(5, "login", "Wrong username or password");
        }
        if (!a.active) {
            a.reactivateKey = Backend.randomHex(20);
            JsonObject answer = new JsonObject();
            answer.addProperty("uid", a.id);
            answer.addProperty("api_key", a.reactivateKey);
            throw new Fail(409, answer);
        }
        if (a.suspended) {
            throw Fail.of(7, "login", "The account is suspended");
        }
        a.lang = str(body, "lang");
        addPlayer(a, str(body, "onesignal_player_id"));
        a.lastSeen = System.currentTimeMillis();
        for (Account fan : store.accounts.values()) {
            if (fan.favs.contains(a.id)) {
                Notifications.push(store, fan, "online", Discovery.json("id", a.id, "username", a.user.get("username").getAsString()));
            }
        }
        return currentUser(a, store.newKey(a));
    }

    private Object reactivate(Req r) {
        JsonObject body = r.json();
        Account a = store.accounts.get(str(body, "uid"));
        String key = str(body, "key");
        if (a == null || a.active || key == null || !key.equals(a.reactivateKey)) {
            throw Fail.of(5, "key", "Wrong account or reactivation key");
        }
        a.active = true;
        a.reactivateKey = null;
        a.lastSeen = System.currentTimeMillis();
        store.keys.put(key, a.id);
        return currentUser(a, key);
    }

    /** Mails the username to a registered address; the mail is kept in Store.mails. */
    private Object forgot(Req r) {
        JsonObject body = r.json();
        Account a = store.byEmail(field(body, "email"));
        if (a == null) {
            throw Fail.of(2, "email", "No account has this email");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", a.email);
        mail.addProperty("lang", str(body, "lang"));
        mail.addProperty("subject", "Your login details");
        mail.addProperty("body", "Your username is " + a.user.get("username").getAsString() + ".");
        mail.addProperty("ts", System.currentTimeMillis() / 1000);
        store.mails.add(mail);
        System.out.println("Mail sent: " + mail);
        return new JsonObject();
    }

    /** Drops the key if one is sent, and the device's push ids from whichever account holds them. */
    private Object logout(Req r) {
        JsonObject body = r.json();
        String key = r.header("x-api-key");
        if (key != null) {
            store.keys.remove(key);
        }
        String token = str(body, "token");
        String player = str(body, "onesignal_player_id");
        for (Account a : store.accounts.values()) {
            a.pushTokens.remove(token);
            a.oneSignalPlayers.remove(player);
        }
        return new JsonObject();
    }

    private Object registerPush(Req r) {
        JsonObject body = r.json();
        String token = field(body, "token");
        for (Account a : store.accounts.values()) {
            a.pushTokens.remove(token);
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", str(body, "type"));
        push.add("mcp", body.get("mcp"));
        r.account.pushTokens.put(token, push);
        return new JsonObject();
    }

    /** store_player true links the OneSignal player id to the account, false unlinks it. */
    private Object oneSignal(Req r) {
        JsonObject body = r.json();
        String player = field(body, "user_id");
        if (body.has("store_player") && body.get("store_player").getAsBoolean()) {
            addPlayer(r.account, player);
        } else {
            r.account.oneSignalPlayers.remove(player);
        }
        return new JsonObject();
    }

    private void addPlayer(Account account, String player) {
        if (player != null && !player.isEmpty()) {
            for (Account a : store.accounts.values()) {
                a.oneSignalPlayers.remove(player);
            }
            account.oneSignalPlayers.add(player);
        }
    }

    /** The profile fields that the app edits (UpdateProfileRequestEntity); a new age moves dob to match. */
    private Object updateProfile(Req r) {
        JsonObject body = r.json();
        if (body.has("age")) {
            LocalDate dob = LocalDate.parse(r.account.user.get("dob").getAsString());
            r.account.user.addProperty("dob", dob.plusYears(age(dob) - body.get("age").getAsInt()).toString());
        }
        for (String name : new String[]{"weight", "height", "ethnicities", "status", "story", "role", "looking_for_role",
                "city", "looking_for_types", "languages"}) {
            if (body.has(name)) {
                r.account.user.add(name, body.get(name));
            }
        }
        return user(r.account);
    }

    /** privacy 1 hides the exact location, 0 shows it. */
    private Object location(Req r) {
        JsonObject body = r.json();
        if (!body.has("lat") || !body.has("lng") || body.get("lat").isJsonNull() || body.get("lng").isJsonNull()) {
            throw Fail.of(1, "location", "Missing lat or lng");
        }
        JsonObject location = new JsonObject();
        location.addProperty("lat", body.get("lat").getAsDouble());
        location.addProperty("lng", body.get("lng").getAsDouble());
        int privacy = body.has("privacy") ? body.get("privacy").getAsInt() : 0;
        location.addProperty("privacy", privacy);
        r.account.user.add("location", location);
        r.account.user.addProperty("hide_exact_location", privacy != 0);
        return location;
    }

    /**
     * Parts: type "image" or "audio", profile, private, cropped and the file "upload". A public image becomes the
     * profile image when profile is true or there is none yet; a new audio replaces the old one.
     */
    private Object upload(Req r) {
        Map<String, Part> parts = r.parts();
        Part file = parts.get("upload");
        if (file == null || file.data().length == 0) {
            throw Fail.of(1, "upload", "Missing file");
        }
        Account a = r.account;
        String type = parts.containsKey("type") ? parts.get("type").text() : null;
        boolean isPrivate = parts.containsKey("private") && parts.get("private").text().equals("true");
        boolean profile = parts.containsKey("profile") && parts.get("profile").text().equals("true");
        String fileName = String.valueOf(file.fileName());
        String name = a.id + "_" + Backend.randomHex(6)
                + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "");
        if ("audio".equals(type)) {
            if (a.user.has("profile_audio")) {
                store.media.remove(a.user.getAsJsonObject("profile_audio").get("name").getAsString());
            }
            JsonObject audio = new JsonObject();
            audio.addProperty("name", name);
            a.user.add("profile_audio", audio);
        } else if ("image".equals(type)) {
            JsonArray images = a.user.getAsJsonArray("images");
            if (slotsFull(a, isPrivate)) {
                throw Fail.of(2, "upload", "The photo limit is reached");
            }
            JsonObject image = new JsonObject();
            image.addProperty("name", name);
            image.addProperty("private", isPrivate);
            image.addProperty("block", false);
            images.add(image);
            if (!isPrivate && (profile || !a.user.has("profile_image"))) {
                a.user.add("profile_image", image.deepCopy());
            }
        } else {
            throw Fail.of(2, "type", "Unknown upload type " + type);
        }
        store.media.put(name, new Backend.Media(a.id, file.data(), System.currentTimeMillis()));
        return user(a);
    }

    /** The caller's photo named by the path; 404 if there is none of that name. */
    private static JsonObject image(Req r) {
        Account a = r.account;
        String name = r.path.group(1);
        for (JsonElement image : a.user.getAsJsonArray("images")) {
            if (image.getAsJsonObject().get("name").getAsString().equals(name)) {
                return image.getAsJsonObject();
            }
        }
        throw new Fail(404, Fail.errors(404, "image", "No photo " + name));
    }

    /** Deletes the photo, its file and likes; a deleted profile photo gives way to the first public one. */
    private Object deleteImage(Account a, JsonObject image) {
        String name = image.get("name").getAsString();
        a.user.getAsJsonArray("images").remove(image);
        store.media.remove(name);
        store.likes.removeIf(l -> l.get("to").getAsString().equals(a.id) && l.get("image").getAsString().equals(name));
        pickProfileImage(a);
        return new JsonObject();
    }

    /** Makes a public, unblocked photo the profile photo, first in the list. */
    private Object profileImage(Account a, JsonObject image) {
        if (image.get("private").getAsBoolean() || image.get("block").getAsBoolean()) {
            throw Fail.of(2, "image", "A private or blocked photo cannot be the profile photo");
        }
        JsonArray images = new JsonArray();
        images.add(image);
        for (JsonElement i : a.user.getAsJsonArray("images")) {
            if (i != image) {
                images.add(i);
            }
        }
        a.user.add("images", images);
        a.user.add("profile_image", image.deepCopy());
        return new JsonObject();
    }

    /** Makes the photo private (code 9 when the private slots are full) or public, within the plan's slots. */
    private Object privacy(Account a, JsonObject image, boolean makePrivate) {
        if (image.get("private").getAsBoolean() != makePrivate) {
            if (slotsFull(a, makePrivate)) {
                throw makePrivate ? Fail.of(9, "private_photo", "The private photo limit is reached")
                        : Fail.of(2, "public_photo", "The public photo limit is reached");
            }
            image.addProperty("private", makePrivate);
            pickProfileImage(a);
        }
        return new JsonObject();
    }

    /** Whether the account's private (or public) photos fill the plan's slots of mobile settings. */
    private boolean slotsFull(Account a, boolean isPrivate) {
        int count = 0;
        for (JsonElement image : a.user.getAsJsonArray("images")) {
            count += image.getAsJsonObject().get("private").getAsBoolean() == isPrivate ? 1 : 0;
        }
        return count >= store.limit(a, isPrivate ? "private_photo" : "public_photo");
    }

    /** Keeps the profile photo a public, unblocked one of the account's photos (the first such), or none. */
    private static void pickProfileImage(Account a) {
        JsonObject current = a.user.getAsJsonObject("profile_image");
        JsonObject first = null;
        for (JsonElement i : a.user.getAsJsonArray("images")) {
            JsonObject image = i.getAsJsonObject();
            if (!image.get("private").getAsBoolean() && !image.get("block").getAsBoolean()) {
                if (current != null && image.get("name").equals(current.get("name"))) {
                    return;
                }
                first = first == null ? image : first;
            }
        }
        if (first == null) {
            a.user.remove("profile_image");
        } else {
            a.user.add("profile_image", first.deepCopy());
        }
    }

    /** {old_password, new_password}: a new key replaces all the account's keys. */
    private Object password(Req r) {
        JsonObject body = r.json();
        Account a = r.account;
        if (!a.password.equals(str(body, "old_password"))) {
            throw Fail.of(2, "old_password", "Wrong old password");
        }
        String password = field(body, "new_password");
        if (password.length() < 6) {
            throw Fail.of(2, "new_password", "The password must have at least 6 characters");
        }
        a.password = password;
        store.keys.values().removeIf(a.id::equals);
        return currentUser(a, store.newKey(a));
    }

    /** {email, password}: code 2 for a wrong password or bad address (the message says which), 3 for a taken one. */
    private Object email(Req r) {
        JsonObject body = r.json();
        Account a = r.account;
        if (!a.password.equals(str(body, "password"))) {
            throw Fail.of(2, "password", "Wrong password");
        }
        String email = field(body, "email");
        if (!EMAIL.matcher(email).matches()) {
            throw Fail.of(2, "email", "Invalid email");
        }
        Account holder = store.byEmail(email);
        if (holder != null && holder != a) {
            throw Fail.of(3, "email", "The email is already registered");
        }
        a.email = email;
        return currentUser(a, r.key);
    }

    /** Any size segment serves the kept file. */
    private Object media(Req r) {
        Backend.Media media = store.media.get(r.path.group(1));
        if (media == null) {
            throw new Fail(404, Fail.errors(404, "name", "No such file"));
        }
        Account owner = store.accounts.get(media.owner());
        Account asker = r.header("x-api-key") == null ? null : store.accounts.get(store.keys.get(r.header("x-api-key")));
        for (JsonElement image : owner == null ? new JsonArray() : owner.user.getAsJsonArray("images")) {
            if (image.getAsJsonObject().get("name").getAsString().equals(r.path.group(1))
                    && image.getAsJsonObject().get("private").getAsBoolean() && asker != owner
                    && (asker == null || !owner.privateAccess.contains(asker.id))) {
                throw new Fail(403, Fail.errors(403, "name", "A private photo"));
            }
        }
        return media;
    }

    /** deactivate true deactivates (login then offers reactivation); false deletes, given the password and a reason. */
    private Object delete(Req r) {
        JsonObject body = r.json();
        Account a = r.account;
        if (body.has("deactivate") && body.get("deactivate").getAsBoolean()) {
            a.active = false;
        } else {
            if (!a.password.equals(str(body, "password"))) {
                throw Fail.of(5, "password", "Wrong password");
            }
            field(body, "reason");
            chat.deleteAccount(a.user.get("username").getAsString().toLowerCase(), a.xmppPassword);
            store.accounts.remove(a.id);
            store.media.values().removeIf(m -> m.owner().equals(a.id));
            store.friendRequests.removeIf(f -> f.get("from").getAsString().equals(a.id)
                    || f.get("to").getAsString().equals(a.id));
            Discovery.forget(store, a.id);
            Chat.forget(store, a.id);
            for (Account other : store.accounts.values()) {
                other.favs.remove(a.id);
                other.blocked.remove(a.id);
                other.privateAccess.remove(a.id);
            }
        }
        store.keys.values().removeIf(a.id::equals);
        return new JsonObject();
    }

    /** The login / register / users/current answer, as CurrentUser (and the legacy CurrentUser) read it. */
    JsonObject currentUser(Account a, String key) {
        JsonObject answer = new JsonObject();
        answer.addProperty("api_key", key);
        answer.addProperty("premium", a.premium);
        answer.addProperty("xmpp_password", a.xmppPassword);
        // GoogleAnalyticsTracker2's dimensions: 1 user id, 5 platform, 8 plan
        JsonObject dimensions = new JsonObject();
        dimensions.addProperty("1", a.id);
        dimensions.addProperty("5", "Android");
        dimensions.addProperty("8", a.premium ? "Premium" : "Free");
        answer.add("ga_custom_dimensions", dimensions);
        answer.add("user", user(a));
        answer.add("settings", a.settings.deepCopy());
        answer.add("favs", Backend.GSON.toJsonTree(a.favs));
        answer.add("blocked", Backend.GSON.toJsonTree(a.blocked));
        return answer;
    }

    /** Full years since that date of birth. */
    private static int age(LocalDate dob) {
        return Period.between(dob, LocalDate.now()).getYears();
    }

    /** The stored profile plus what is worked out when asked: age, online state, photo counts. */
    JsonObject user(Account a) {
        JsonObject user = a.user.deepCopy();
        long idle = System.currentTimeMillis() - a.lastSeen;
        user.addProperty("age", age(LocalDate.parse(user.get("dob").getAsString())));
        user.addProperty("online_status", idle < ONLINE_MS ? 1 : 0);
        user.addProperty("last_online", idle < ONLINE_MS ? "NOW" : idle < DAY_MS ? "TODAY"
                : idle < 7 * DAY_MS ? "THIS_WEEK" : idle < 30 * DAY_MS ? "THIS_MONTH" : "OFFLINE");
        user.addProperty("last_online_timestamp", a.lastSeen / 1000);
        int privateCount = 0;
        for (JsonElement image : a.user.getAsJsonArray("images")) {
            privateCount += image.getAsJsonObject().get("private").getAsBoolean() ? 1 : 0;
        }
        user.addProperty("image_count", a.user.getAsJsonArray("images").size() - privateCount);
        user.addProperty("private_photos_count", privateCount);
        user.addProperty("private_photos_limit_reached", privateCount >= store.limit(a, "private_photo"));
        // Only a closed or suspended account has a status; the app treats any status as not reachable.
        if (!a.active || a.suspended) {
            user.addProperty("account_status", a.active ? "suspended" : "inactive");
        }
        user.add("private_access", Backend.GSON.toJsonTree(a.privateAccess));
        if (!a.settings.get("exact_location").getAsBoolean()) {  // the settings' switch hides it as the location's privacy does
            user.addProperty("hide_exact_location", true);
        }
        return user;
    }

    /** A string field, or null when missing or JSON null. */
    static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A required string field: missing or empty answers error code 1 with the field as key. */
    static String field(JsonObject body, String name) {
        String value = str(body, name);
        if (value == null || value.isEmpty()) {
            throw Fail.of(1, name, "Missing " + name);
        }
        return value;
    }
}
