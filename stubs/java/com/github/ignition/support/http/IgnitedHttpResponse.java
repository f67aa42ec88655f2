package com.github.ignition.support.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ignition's IgnitedHttpResponse, which no registry serves: wraps the Apache
 * HttpClient response.
 */
public class IgnitedHttpResponse {
    private final HttpResponse response;

    IgnitedHttpResponse(HttpResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public InputStream getResponseBody() throws IOException {
        return response.getEntity().getContent();
    }

    /** Decoded as UTF-8 unless the response names its charset; null when there is no body. */
    public String getResponseBodyAsString() throws IOException {
        HttpEntity entity = response.getEntity();
        return entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
    }

    public HttpResponse unwrap() {
        return response;
    }
}
