/*
 * Callback that receives a response body as a stream and may throw any exception.
 */
package com.cytavo.base.api;

import java.io.InputStream;

@SuppressWarnings("unused")
public interface ApiStreamHandler {
    void handle(InputStream stream) throws Exception;
}
