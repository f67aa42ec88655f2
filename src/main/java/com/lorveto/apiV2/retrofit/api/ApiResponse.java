package com.lorveto.apiV2.retrofit.api;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorveto.apiV2.entities.response.ErrorMessage;

import java.io.IOException;

import retrofit2.Response;

/**
 * Outcome of one API call. A failed call always carries an errorMessage with at least one error:
 * the server's error body, or, when that is empty or not JSON, the HTTP code and message. A
 * call that never got a response carries code 400 and the exception's message.
 */
public class ApiResponse<T> {
    private static final int NETWORK_ERROR_CODE = 400;

    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final ErrorMessage errorMessage;

    public ApiResponse(Throwable error) {
        code = NETWORK_ERROR_CODE;
        body = null;
        errorMessage = ErrorMessage.of(NETWORK_ERROR_CODE, error.getMessage());
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            body = null;
            ErrorMessage parsed = null;
            try {
                if (response.errorBody() != null) {
                    parsed = new Gson().fromJson(response.errorBody().string(), ErrorMessage.class);
                }
            } catch (IOException | JsonParseException ignored) {
            }
            if (parsed == null) {
                parsed = new ErrorMessage();
            }
            if (parsed.errors == null || parsed.errors.isEmpty()) {
                parsed.errors = ErrorMessage.of(code, response.message()).errors;
            }
            errorMessage = parsed;
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Nullable
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
