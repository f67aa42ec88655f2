/*
 * Catalog of server endpoints. Each constant holds an HTTP verb, a path template with
 * String.format placeholders, and three flags that ApiCommand reads when building the URL and the
 * request. Two-argument constants default to secure and ssl with the normal host. Four-argument
 * ones set secure and ssl explicitly, and five-argument ones also select the media host.
 */
package com.cytavo.base.api;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public enum ApiMethod {
    // Templates include any query string. Placeholders written as %d need an integral argument, or
    // String.format throws IllegalFormatConversionException.
    LOGOUT (HttpMethod.POST, "/v2/logout"),

    UPLOAD_FILE(HttpMethod.POST, "/v2/profile/upload"),
    BLOCK_USER (HttpMethod.PUT, "/v2/users/%s/block"),
    UNBLOCK_USER(HttpMethod.DELETE, "/v2/users/%s/block"),
    FAV_USER   (HttpMethod.PUT, "/v2/users/%s/fav"),
    UNFAV_USER (HttpMethod.DELETE, "/v2/users/%s/fav"),
    LIKES      (HttpMethod.GET, "/v2/users/%s/likes"),
    LIKERS (HttpMethod.GET, "/v2/users/%s/likes/image/%s?view=full&limit=%d&offset=%d"),
    LIKE       (HttpMethod.PUT, "/v2/users/%s/like/image/%s"),
    UNLIKE     (HttpMethod.DELETE, "/v2/users/%s/like/image/%s"),
    FRIEND_REQUEST_COUNT  (HttpMethod.GET, "/v2/requests/friend/count"),
    FRIEND_REQUESTS    (HttpMethod.POST, "/v2/requests/friend?view=full"),
    SEND_FRIEND_REQUEST(HttpMethod.PUT, "/v2/users/%s/friend"),
    FRIENDS    (HttpMethod.POST, "/v2/friends?view=full"),
    UNFRIEND   (HttpMethod.DELETE, "/v2/users/%s/friend"),
    PENDING_REQUEST(HttpMethod.POST, "/v2/request/%s/%s"),
    EDIT_PROFILE(HttpMethod.POST, "/v2/profile/update"),
    FETCH_CURRENT_USER(HttpMethod.GET, "/v2/users/current"),

    SET_AS_PROFILE_IMAGE(HttpMethod.PUT, "/v2/profile/image/%s"),
    DELETE_IMAGE(HttpMethod.DELETE, "/v2/profile/image/%s"),

    UPDATE_LOCATION(HttpMethod.POST, "/v2/profile/location"),
    CHANGE_PASSWORD(HttpMethod.POST, "/v2/profile/password"),
    CHANGE_EMAIL(HttpMethod.POST, "/v2/profile/email"),

    REPORT_USER(HttpMethod.POST, "/v2/users/%s/report"),
    REGISTER_PUSH(HttpMethod.POST, "/v2/push/register"),
    NOTIFICATIONS(HttpMethod.POST, "/v2/notifications?view=full"),
    NEW_NOTIFICATIONS_COUNT(HttpMethod.POST, "/v2/notifications/count"),
    UNREGISTER_PUSH(HttpMethod.POST, "/v2/push/unregister"),
    SEND_CHAT_MESSAGE(HttpMethod.POST, "/v2/chat/send"),
    CONVERSATION_INDEX(HttpMethod.GET, "/v2/chat/conversation?view=full"),
    SINGLE_CONVERSATION(HttpMethod.GET, "/v2/chat/conversation/%s"),
    CONVERSATION_WITH(HttpMethod.GET, "/v2/chat/conversation/uid/%s"),
    MARK_AS_READ(HttpMethod.PUT, "/v2/chat/conversation/%s"),
    DELETE_CONVERSATION(HttpMethod.DELETE, "/v2/chat/conversation/%s"),

    LATEST_MCP(HttpMethod.GET, "/v2/mcp/latest?lang=%s"),
    GET_SAVED_SEARCH_FILTER(HttpMethod.GET, "/v2/profile/filter"),
    SET_SAVED_SEARCH_FILTER(HttpMethod.POST, "/v2/profile/filter"),

    LOGIN(HttpMethod.POST, "/v2/login", false, true),
    REGISTER(HttpMethod.POST, "/v2/register", false, true),
    FORGOT_USERNAME(HttpMethod.POST, "/v2/forgot", false, true),
    GET_SERVERSIDE_LIMITS(HttpMethod.GET, "/v2/mobile/settings", false, true),
    GET_PRODUCTS(HttpMethod.GET, "/v2/payment/products/platform/%s", false, true),
    VALIDATE_MARKET_SIGNATURE(HttpMethod.POST, "/v2/payment/verify/android", false, true),
    FIND_USERS(HttpMethod.POST, "/v2/users/search?view=full"),
    USER_PROFILES(HttpMethod.POST, "/v2/users/list?view=full"),
    USERS_THAT_VIEWED_ME(HttpMethod.GET, "/v2/viewedme?view=full"),
    USERS_THAT_FAVED_ME(HttpMethod.GET, "/v2/favedme?view=full"),
    PROFILE_SETTINGS(HttpMethod.POST, "/v2/profile/settings"),
    GET_USER(HttpMethod.GET, "/v2/users/%s/profile"),
    FETCH_CRUISE(HttpMethod.GET, "/v2/cruise?limit=%d&view=full"),
    CHECK_USERNAME_EMAIL(HttpMethod.POST, "/v2/reserve", false, true),
    DELETE_ACCOUNT(HttpMethod.POST, "/v2/profile/delete"),
    REACTIVATE_ACCOUNT(HttpMethod.POST, "/v2/profile/reactivate", false, true),

    FIND_USERS_F2P(HttpMethod.POST, "/v2/f2p/users?view=full", false, false),
    GET_USER_F2P(HttpMethod.GET, "/v2/f2p/users/%s/profile", false, false),
    FETCH_CRUISE_F2P(HttpMethod.GET, "/v2/f2p/cruise?limit=%d&view=full", false, false),

    FETCH_PROFILE_AUDIO(HttpMethod.GET, "/v1/pm/%s", false, false, true),
    FETCH_PROFILE_IMAGES(HttpMethod.GET, "/v1/pm/%s/%s", false, false, true),
    FETCH_CHAT_MEDIA(HttpMethod.GET, "/v1/cm/%s", false, false, true),

    UPDATE_ONE_SIGNAL_SUBSCRIPTION(HttpMethod.POST, "/v2/onesignal/process_data/"),
    MARK_INTERSTITIAL_AS_READ(HttpMethod.POST, "/v2/interstitial/read"),
    ;

    private final HttpMethod method;
    private final String pathTemplate;
    // Passed as the first flag to AppApi.buildRequestUrl.
    private final boolean ssl;
    // Becomes the request's isSecureResource, except that media-host methods force it to false.
    private final boolean secure;
    // Selects the media host in buildRequestUrl and makes the request non-secure.
    private final boolean mediaHost;

    private ApiMethod(HttpMethod method, String pathTemplate) {
        this(method, pathTemplate, true, true, false);
    }

    // Arguments are in secure, ssl order; for example LOGIN (false, true) is not secure but uses
    // ssl.
    private ApiMethod(HttpMethod method, String pathTemplate, boolean secure, boolean ssl) {
        this(method, pathTemplate, secure, ssl, false);
    }

    private ApiMethod(HttpMethod method, String pathTemplate, boolean secure, boolean ssl, boolean mediaHost) {
        this.method = method;
        this.pathTemplate = pathTemplate;
        this.secure = secure;
        this.ssl = ssl;
        this.mediaHost = mediaHost;
    }

    public HttpMethod getHttpMethod() {
        return method;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isSsl() {
        return ssl;
    }

    public boolean isMediaHost() {
        return mediaHost;
    }

    // With null or empty args the raw template comes back, placeholders included. Otherwise it is
    // formatted; for example LIKERS with ("u1", "i2", 20, 0) gives
    // "/v2/users/u1/likes/image/i2?view=full&limit=20&offset=0". Too few args throws
    // MissingFormatArgumentException, while extra args are ignored.
    public String buildPath(Object... args) {
        String path;
        if (args == null || args.length == 0) {
            path = pathTemplate;
        }
        else {
            path = String.format(pathTemplate, args);
        }
        return path;
    }
}
