package com.cytavo.base.api;

/**
 * HTTP method types supported by the AppApi library
 */
public enum HttpMethod {
    /**
     * Each constant needs a case in AppApi.createIgnitedHttpRequest, whose switch has no default
     * branch.
     */
    GET,
    POST,
    PUT,
    DELETE
}
