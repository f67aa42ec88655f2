/*
 * Holds one API call. The HTTP method, the URL (ApiCommand stores the full URL in path), the
 * secure-resource flag and an optional stream handler are fixed at construction. Query params and
 * a POST entity can be set afterwards.
 */
package com.cytavo.base.api;

import com.github.ignition.support.http.RequestParams;

import org.apache.http.HttpEntity;

public class ApiRequest {

    /**
     * Its null method and path mark a request that must not be sent; ApiCommand compares against
     * this instance by identity.
     */
    public final static ApiRequest NOOP = new ApiRequest(null, null);

    private final HttpMethod method;
    private final String path;
    private RequestParams params;
    private HttpEntity postEntity;
    private final boolean isSecureResource;
    private ApiStreamHandler streamHandler;

    public ApiRequest(HttpMethod method, String path) {
        // Defaults to a secure resource with no stream handler.
        this(method, path, true);
    }

    public ApiRequest(HttpMethod method, String path, boolean isSecureResource) {
        this(method, path, isSecureResource, null);
    }

    public ApiRequest(HttpMethod method, String path, boolean isSecureResource, ApiStreamHandler streamHandler) {
        this.method = method;
        this.path = path;
        this.isSecureResource = isSecureResource;
        this.streamHandler = streamHandler;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public ApiStreamHandler getStreamHandler() {
        return streamHandler;
    }

    private void setStreamHandler(ApiStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }

    public HttpEntity getPostEntity() {
        return postEntity;
    }

    public void setPostEntity(HttpEntity postEntity) {
        this.postEntity = postEntity;
    }

    public boolean isSecureResource() {
        return isSecureResource;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }
}
