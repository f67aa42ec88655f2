package com.cytavo.base.api;

/**
 * Status code and body of an executed API request. The body is null when a stream handler consumed
 * it.
 */
public class ApiResponse {

    private final int statusCode;
    private final String response;

    public ApiResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
