/*
 * Abstraction over strict-mode setup, switched on by one enable call.
 */
package com.lorveto.utils;

public interface StrictMode {
    void enable();
}
