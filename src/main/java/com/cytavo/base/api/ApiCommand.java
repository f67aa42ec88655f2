/*
 * Base for API commands. It pairs an ApiMethod with format arguments, builds an ApiRequest from
 * them, and runs it through AppApi. The HTTP status is then turned into a CommandResult. Any
 * exception, missing response or null handler result becomes FAILURE. Subclasses can adjust the
 * path through customizePath or override buildRequest and handleApiResonse.
 */
package com.cytavo.base.api;

import android.content.Context;

import com.cytavo.base.Log;

import org.apache.http.HttpStatus;

import java.net.HttpURLConnection;

@SuppressWarnings("unused")
public abstract class ApiCommand implements Command {
    private static final String TAG = "ApiCommand";

    /**
     * Shared command that always reports SUCCESS; execute uses it when buildRequest returns
     * ApiRequest.NOOP.
     */
    public static final Command NOOP = new NoOpCommand();

    protected AppApi service;
    private final ApiMethod method;
    private Object[] args;
    private ApiStreamHandler streamHandler;

    protected ApiCommand(AppApi service, ApiMethod method) {
        // The cast makes args itself null rather than an array holding one null, so buildPath
        // returns the template unformatted.
        this(service, method, (Object[]) null);
    }

    protected ApiCommand(AppApi service, ApiMethod method, Object... args) {
        this.service = service;
        this.method = method;
        this.args = args;
    }

    /**
     * The path is built from args, and then imageId fills the first %s left in it. For example,
     * FETCH_PROFILE_AUDIO with no args keeps "/v1/pm/%s", which becomes "/v1/pm/<imageId>". The
     * method returns null when service is null.
     */
    public static String getAudioUrl(AppApi service, ApiMethod method, String imageId, Object... args) {
        String path = String.format(method.buildPath(args), imageId);
        String url = null;

        if (service != null) {
            url = service.buildRequestUrl(method.isSsl(), method.isMediaHost(), path);
        }

        return url;
    }

    @Override
    public CommandResult execute(Context context) {
        ApiRequest request = buildRequest(context);
        // This is an identity check, so only an override returning the NOOP instance itself skips
        // the network call.
        if (request == ApiRequest.NOOP) {
            // The SUCCESS result returned here names the NoOpCommand, not this command.
            return NOOP.execute(null);
        }

        ApiResponse response = null;

        // Exceptions are logged and swallowed, which leaves response null and so yields FAILURE
        // below.
        try {
            response = service.execute(request);
        }
        catch (ApiException e) {
            Log.w(TAG, "Api exception: " + e.getType(), e);
        }
        catch (Throwable t) {
            Log.w(TAG, "Unhandled exception", t);
        }

        CommandResult result = null;
        if (response == null) {
            result = new CommandResult(this, CommandResult.Status.FAILURE);
        }
        else {
            result = handleApiResonse(context, response);
        }

        // Guards against a handleApiResonse override that returns null.
        if (result == null) {
            result = new CommandResult(this, CommandResult.Status.FAILURE);
        }

        return result;
    }

    /**
     * The formatted path goes through customizePath before being turned into a full URL.
     * Media-host methods are always sent as non-secure, whatever their secure flag says.
     */
    protected ApiRequest buildRequest(Context context) {
        String path = method.buildPath(args);
        path = customizePath(path);

        String requestUrl = service.buildRequestUrl(method.isSsl(), method.isMediaHost(), path);
        boolean secure = method.isSecure();
        if (method.isMediaHost()) {
            secure = false;
        }
        return new ApiRequest(method.getHttpMethod(), requestUrl, secure, streamHandler);
    }

    @Override public String toString() {
        return method.toString();
    }

    /**
     * 200 maps to SUCCESS and 406 to SUSPEND. Every other code, including other 2xx codes such as
     * 201, maps to FAILURE.
     */
    public CommandResult handleApiResonse(Context context, ApiResponse response) {
        final CommandResult result;

        switch (response.getStatusCode()) {
            case HttpStatus.SC_OK:
                result = new CommandResult(this, CommandResult.Status.SUCCESS);
                break;

            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                result = new CommandResult(this, CommandResult.Status.SUSPEND);
                break;

            default:
                result = new CommandResult(this, CommandResult.Status.FAILURE);
                break;
        }
        return result;
    }

    /**
     * Applies to requests built after this call, so it must be set before execute.
     */
    protected void setStreamHandler(ApiStreamHandler handler) {
        this.streamHandler = handler;
    }

    public AppApi getService() {
        return service;
    }

    public void setService(AppApi service) {
        this.service = service;
    }

    /**
     * Hook for subclasses to adjust the request path; returns it unchanged by default.
     */
    protected String customizePath(String path) {
        return path;
    }

    private static class NoOpCommand implements Command {
        @Override public CommandResult execute(Context context) {
            return new CommandResult(this, CommandResult.Status.SUCCESS);
        }
    }
}
