/*
 * Sends REST calls to the API server through one shared IgnitedHttp client and wraps each reply in
 * an ApiResponse with status code and body text, or hands the body to a stream handler instead. A
 * caller builds an ApiRequest and calls execute; createIgnitedHttpRequest maps its method, body
 * and auth flag onto an ignition request, executeInternal sends it and releases the connection,
 * and execute then reacts to a 401 reply. The stored api key in AppPrefs is shared state: it is
 * read for secured requests and cleared on a 401. The instance also listens on the event bus so
 * that a logout drops the client's cookies.
 */
package com.cytavo.base.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.R;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.prefs.AppPrefs;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;

/**
 * Executes REST API requests against the configured API and media servers.
 */
public class AppApi {

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    public static final int MAX_UPLOAD_FILESIZE = 30 * 1024 * 1024; // 30 MB

    private static final String TAG = "AppApi";

    /**
     * We expect the HTTP Status codes of:
     *  - 200: Ok
     *  - 400: Bad Request
     *  - 401: Unauthorized
     *  - 404: Not Found
     *  - 406: Not Acceptable
     *  - 409: Conflict
     *  - 412: Precondition Failed
     */
    private final static Integer[] DEFAULT_EXPECTED_RESPONSE_CODES;

    static {
        DEFAULT_EXPECTED_RESPONSE_CODES = new Integer[] {HttpStatus.SC_OK,
            HttpStatus.SC_BAD_REQUEST, HttpStatus.SC_UNAUTHORIZED,
            HttpStatus.SC_NOT_FOUND, HttpStatus.SC_NOT_ACCEPTABLE,
            HttpStatus.SC_CONFLICT, HttpStatus.SC_PRECONDITION_FAILED};
    }

    /**
     * Each constant carries either a literal name, with resId 0, or a string resource id, with a
     * null name; callers such as DefaultProfileMediaUrlGenerator fall back to the resource when
     * getName returns null.
     */
    public static enum Size {
        FULL(R.string.full_version),
        THUMBNAIL(R.string.thumb_version),
        MEDIUM(R.string.medium_version),

        DETAIL("detail"),
        DETAIL2X("detail2x"),
        THUMB("thumb"),
        THUMB2X("thumb2x"),
        MOBILE(R.string.mobile_version)
        ;

        private final String name;
        private final int resId;
        private Size(int resId) {
            this.name = null;
            this.resId = resId;
        }
        private Size(String name) {
            this.name = name;
            this.resId = 0;
        }
        public String getName() {
            return name;
        }
        public int getResourceId() {
            return resId;
        }
    }
    public static enum MediaType {
        CHAT,
        PROFILE
    }

    private final String versionName;
    private final Context app;
    private final IgnitedHttp ignited;
    private final String apiServer;
    private final String mediaServer;
    private final String sslProtocol;

    private final UserStore userCache;

    private Class<? extends Activity> loginActivity;

    public AppApi(Context context, BusProvider eventBus, UserStore cache, String versionName,
        String apiServer, String mediaServer, String sslProtocol) {
        // The application context is kept rather than the given one, so the instance does not hold
        // on to an activity.
        this.app = context.getApplicationContext();
        this.userCache = cache;
        this.versionName = versionName;
        this.apiServer = apiServer;
        this.mediaServer = mediaServer;
        this.sslProtocol = sslProtocol;
        // Registration happens before ignited is assigned, which is why onLogout checks ignited
        // for null.
        eventBus.register(this);

        IgnitedHttp.IgnitedConfig ignitedCfg = new IgnitedHttp.IgnitedConfig();
        // Waits up to 5000 ms for a pooled connection, and a socket read may idle up to 10000 ms.
        ignitedCfg.waitForConnectionTimeout(5000);
        ignitedCfg.socketTimeout(10000);
        ignitedCfg.userAgent("Android-" + versionName);
        ignited = new IgnitedHttp(context.getApplicationContext(), ignitedCfg);
        // The same "Android-" + versionName string goes out both as the user agent and as the
        // X-Platform header on every request.
        ignited.setDefaultHeader("X-Platform", "Android-" + versionName);

        Log.d(TAG, "AppApi created!");
    }

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        if (ignited != null) {
            ignited.clearCookies();
        }
    }

    /**
     * Runs the request, and on a 401 reply may also log the user out by restarting the app; the
     * response is returned in every case, so callers still see the 401.
     */
    public ApiResponse execute(ApiRequest apiRequest) throws ApiException {
        ApiResponse response = executeInternal(apiRequest);

        if(response.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {

            // loginActivity is only checked for being set; the restart goes to the package's
            // launch activity, not to that class.
            if(loginActivity != null) {

                // Locking on the instance and checking for a stored key makes only the first of
                // several concurrent 401 replies clear the key and restart; later ones find the
                // key already null and do nothing.
                synchronized (this){
                    // Clear the stored api key and restart the app
                    String apiKey = AppPrefs.getApiKey(app);
                    if(apiKey != null) {
                        AppPrefs.setApiKey(app, null);

                        // makeRestartActivityTask clears the existing task and starts the launch
                        // activity as its new root.
                        Intent logout = Intent.makeRestartActivityTask(app.getPackageManager()
                                .getLaunchIntentForPackage(app.getPackageName())
                                .getComponent());
                        app.startActivity(logout);
                    }
                }
            }
        }

        return response;
    }

    private ApiResponse executeInternal(final ApiRequest apiRequest) throws ApiException {
        IgnitedHttpResponse response;

        final IgnitedHttpRequest ignitedRequest = createIgnitedHttpRequest(apiRequest);

        try { // Let's execute the request!
            Log.d(TAG, String.format("Executing: [%s] %s", apiRequest.getMethod(),
                ignitedRequest.getRequestUrl()));

            // accept the expected response codes
            response = ignitedRequest.expecting(DEFAULT_EXPECTED_RESPONSE_CODES).send();

        } catch (ConnectException e) {
            // Connection failures are turned into ApiException so callers deal with a single
            // checked exception type.
            throw new ApiException(ApiException.ExceptionType.CommandFailed,
                "ConnectException while executing request", e);
        }

        // handle the case where we are streaming
        ApiStreamHandler streamHandler = apiRequest.getStreamHandler();
        ApiResponse apiResponse = null;
        // With a stream handler the body goes to the handler and the ApiResponse carries no body
        // text.
        if (streamHandler != null) {
            try {
                streamHandler.handle(response.getResponseBody());
                apiResponse = new ApiResponse(response.getStatusCode(), null);
            } catch (Throwable t) {
                // make sure we try to release the content
                try {
                    // If the handler fails, the entity is consumed before rethrowing so the pooled
                    // connection is released; a failure here is only logged so the original error
                    // is the one thrown.
                    response.unwrap().getEntity().consumeContent();
                } catch (Throwable t2) {
                    Log.w("Error consuming stream", t2);
                }
                throw new ApiException(ApiException.ExceptionType.CommandFailed,
                         "Failed to handle stream", t);
            }
        } else {
            try {
                // Reading the body as a string can fail on parsing or I/O; both become
                // ApiException.
                apiResponse = new ApiResponse(response.getStatusCode(),
                    response.getResponseBodyAsString());
            } catch (ParseException e) {
                throw new ApiException(ApiException.ExceptionType.CommandFailed,
                    "ParseException while parsing response body", e);
            } catch (IOException e) {
                throw new ApiException(ApiException.ExceptionType.CommandFailed,
                    "IOException while parsing response body", e);
            }
        }
        try {
            // Consuming the entity after a successful read frees the connection for reuse; an
            // error here is only logged because the result has already been built.
            response.unwrap().getEntity().consumeContent();
        } catch (IOException e1) {
            // we don't care, just make sure we try to free up the connection
            Log.d(TAG, "Error consuming content", e1);
        }

        return apiResponse;
    }

    public String getServerHost() {
        return apiServer;
    }

    private String getMediaHost() {
        return mediaServer;
    }

    /**
     * The request's path is passed to ignition as the URL; the switch sets the retry count per
     * method, two for GET and one for the others.
     */
    private IgnitedHttpRequest createIgnitedHttpRequest(final ApiRequest apiRequest) {

        IgnitedHttpRequest ignitedRequest = null;
        String methodName = apiRequest.getPath();
        HttpMethod method = apiRequest.getMethod();

        switch (method) {
            case GET:
                ignitedRequest = ignited.get(methodName).retries(2);
                break;
            case POST:
                // Form params take priority over a raw entity; with neither, the request is sent
                // with no body.
                if (apiRequest.getParams() != null) {
                    ignitedRequest = ignited.post(methodName, apiRequest.getParams());
                } else if (apiRequest.getPostEntity() != null) {
                    ignitedRequest = ignited.post(methodName, apiRequest.getPostEntity());
                } else {
                    ignitedRequest = ignited.post(methodName);
                }
                // POST and PUT are both forced to HTTP/1.0.
                ignitedRequest = ignitedRequest.protocol(HttpVersion.HTTP_1_0).retries(1);
                break;
            case PUT:
                if (apiRequest.getParams() != null) {
                    ignitedRequest = ignited.put(methodName, apiRequest.getParams());
                } else if (apiRequest.getPostEntity() != null) {
                    ignitedRequest = ignited.put(methodName, apiRequest.getPostEntity());
                } else {
                    ignitedRequest = ignited.put(methodName);
                }
                ignitedRequest = ignitedRequest.protocol(HttpVersion.HTTP_1_0).retries(1);
                break;
            case DELETE:
                ignitedRequest = ignited.delete(methodName).retries(1);
                break;
        }

        // Secured requests get the stored key in the x-api-key header; when no key is stored the
        // request goes out without it.
        if(apiRequest.isSecureResource()) { // We add the api key to secure requests...
            String apiKey = AppPrefs.getApiKey(app);
            if(apiKey != null) {
                ignitedRequest.setHeader("x-api-key", apiKey);
            }
        }

        return ignitedRequest;
    }

    public UserStore getUserCache() {
        return userCache;
    }

    public String buildRequestUrl(boolean sslRequired, boolean mediaServer, String path) {
        String protocol;

        if(sslRequired) { // Use the configured protocol
            protocol = sslProtocol;
        } else {
            protocol = "https";
        }

        String server;
        if (mediaServer) {
            server = getMediaHost();
        } else {
            server = getServerHost();
        }

        return protocol + "://" + server + path;
    }

    public void setLoginActivity(Class<? extends Activity> loginActivity) {
        this.loginActivity = loginActivity;
    }

    public String getVersionName() {
        return versionName;
    }
}
