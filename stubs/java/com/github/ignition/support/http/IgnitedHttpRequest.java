package com.github.ignition.support.http;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for ignition's IgnitedHttpRequest, which no registry serves: one request, sent with
 * its retries, that accepts only the expected status codes.
 */
public class IgnitedHttpRequest {
    private final HttpClient httpClient;
    private final HttpUriRequest request;
    private final Set<Integer> expectedStatusCodes = new HashSet<>();
    private int maxRetries;

    IgnitedHttpRequest(HttpClient httpClient, HttpUriRequest request) {
        this.httpClient = httpClient;
        this.request = request;
    }

    /** How often a request that failed with an I/O error is sent again. */
    public IgnitedHttpRequest retries(int retries) {
        this.maxRetries = retries;
        return this;
    }

    public IgnitedHttpRequest protocol(ProtocolVersion version) {
        HttpProtocolParams.setVersion(request.getParams(), version);
        return this;
    }

    public IgnitedHttpRequest expecting(Integer... statusCodes) {
        expectedStatusCodes.addAll(Arrays.asList(statusCodes));
        return this;
    }

    public void setHeader(String name, String value) {
        request.setHeader(name, value);
    }

    public String getRequestUrl() {
        return request.getURI().toString();
    }

    /**
     * Throws ConnectException when every attempt failed with an I/O error, or when the server
     * answered with a status code that was not expected.
     */
    public IgnitedHttpResponse send() throws ConnectException {
        IOException failure = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            HttpResponse response;
            try {
                response = httpClient.execute(request);
            } catch (IOException e) {
                failure = e;
                continue;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if (!expectedStatusCodes.contains(statusCode)) {
                try {
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                } catch (IOException ignored) {
                }
                throw new ConnectException("Unexpected response code " + statusCode + " for " + getRequestUrl());
            }
            return new IgnitedHttpResponse(response);
        }
        ConnectException exception = new ConnectException("Request failed after " + (maxRetries + 1) + " attempts: " + getRequestUrl());
        exception.initCause(failure);
        throw exception;
    }
}
