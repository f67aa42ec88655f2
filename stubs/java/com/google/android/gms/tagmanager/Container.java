package com.google.android.gms.tagmanager;

import java.util.Map;

/**
 * Stand-in for Tag Manager's Container, which no registry serves: only the callback types that
 * custom function-call tags and macros implement.
 */
public class Container {

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }
}
