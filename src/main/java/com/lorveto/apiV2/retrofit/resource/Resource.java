/*
 * Immutable holder pairing a Status with optional data and an ErrorMessage. The three factories
 * are the only way to build one, and only error sets message, so SUCCESS and LOADING always carry
 * a null message.
 */
package com.lorveto.apiV2.retrofit.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveto.apiV2.entities.response.ErrorMessage;

/**
 * A value together with its loading state, as published by NetworkBoundResource.
 */
public class Resource<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final ErrorMessage message;

    private Resource(@NonNull Status status, @Nullable T data, @Nullable ErrorMessage message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Message comes first and data second; data may be null or hold a value to show next to the
     * error.
     */
    public static <T> Resource<T> error(@Nullable ErrorMessage message, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public enum Status {
        SUCCESS, ERROR, LOADING
    }
}
