package com.github.ignition.support.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ignition's RequestParams, which no registry serves: named text values and files,
 * sent as the body of a POST or PUT.
 */
public abstract class RequestParams {
    final Map<String, String> stringParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        stringParams.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        fileParams.put(key, file);
    }

    abstract HttpEntity getEntity();
}
