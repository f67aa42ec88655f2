/*
 * Every request is built on one DefaultHttpClient over a thread-safe connection manager, so
 * cookies carry across requests until clearCookies; each request receives the default headers set
 * so far, under the lock setDefaultHeader also takes, and later headers never reach requests
 * already built.
 */
package com.github.ignition.support.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ignition's IgnitedHttp, which no registry serves: an HTTP client over Apache
 * HttpClient, shared by all threads, that keeps cookies between requests and adds its default
 * headers to every request it builds.
 */
public class IgnitedHttp {
    private final DefaultHttpClient httpClient;
    private final Map<String, String> defaultHeaders = new LinkedHashMap<>();

    /** The context is not needed: the client takes its settings from the config only. */
    public IgnitedHttp(Context context, IgnitedConfig config) {
        HttpParams params = new BasicHttpParams();
        // A config value left unset stays 0, which HttpClient treats as no timeout.
        ConnManagerParams.setTimeout(params, config.waitForConnectionTimeout);
        HttpConnectionParams.setConnectionTimeout(params, config.waitForConnectionTimeout);
        HttpConnectionParams.setSoTimeout(params, config.socketTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, config.userAgent);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        // Each request counts its own retries in IgnitedHttpRequest.send.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
    }

    public synchronized void setDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    public void clearCookies() {
        httpClient.getCookieStore().clear();
    }

    public IgnitedHttpRequest get(String url) {
        return newRequest(new HttpGet(url));
    }

    public IgnitedHttpRequest post(String url) {
        return newRequest(new HttpPost(url));
    }

    public IgnitedHttpRequest post(String url, RequestParams params) {
        return post(url, params.getEntity());
    }

    public IgnitedHttpRequest post(String url, HttpEntity entity) {
        return newRequest(withEntity(new HttpPost(url), entity));
    }

    public IgnitedHttpRequest put(String url) {
        return newRequest(new HttpPut(url));
    }

    public IgnitedHttpRequest put(String url, RequestParams params) {
        return put(url, params.getEntity());
    }

    public IgnitedHttpRequest put(String url, HttpEntity entity) {
        return newRequest(withEntity(new HttpPut(url), entity));
    }

    public IgnitedHttpRequest delete(String url) {
        return newRequest(new HttpDelete(url));
    }

    private static HttpUriRequest withEntity(HttpEntityEnclosingRequestBase request, HttpEntity entity) {
        request.setEntity(entity);
        return request;
    }

    private synchronized IgnitedHttpRequest newRequest(HttpUriRequest request) {
        for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
        return new IgnitedHttpRequest(httpClient, request);
    }

    /** Timeouts in milliseconds. */
    public static class IgnitedConfig {
        private int waitForConnectionTimeout;
        private int socketTimeout;
        private String userAgent;

        public IgnitedConfig waitForConnectionTimeout(int millis) {
            this.waitForConnectionTimeout = millis;
            return this;
        }

        public IgnitedConfig socketTimeout(int millis) {
            this.socketTimeout = millis;
            return this;
        }

        public IgnitedConfig userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
