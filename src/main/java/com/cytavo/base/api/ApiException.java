/*
 * Checked exception carrying a type that marks the failure as offline, failed authentication or a
 * failed command, along with a message and cause.
 */
package com.cytavo.base.api;

@SuppressWarnings("SpellCheckingInspection")
public class ApiException extends Exception {

    private static final long serialVersionUID = -2264642205649353198L;

    public enum ExceptionType {
        Offline,
        AuthenticationFailed,
        CommandFailed
    }

    private final ExceptionType type;

    public ApiException(ExceptionType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
