package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Error body of a failed API call. api_key and uid come only with a failed login of a deactivated
 * account and are used to offer its reactivation.
 */
public class ErrorMessage implements Serializable {

    @SerializedName("errors")
    @Expose
    public List<Error> errors;

    @SerializedName("api_key")
    @Expose
    public String apiKey;

    @SerializedName("uid")
    @Expose
    public String uid;

    /**
     * A message holding the single error given.
     */
    public static ErrorMessage of(Integer code, String message) {
        Error error = new Error();
        error.code = code;
        error.message = message;
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.errors = new ArrayList<>();
        errorMessage.errors.add(error);
        return errorMessage;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUid() {
        return uid;
    }

    public static class Error implements Serializable {
        @SerializedName("code")
        @Expose
        public Integer code;

        /**
         * Names the offending field, for example "username" or "old_password".
         */
        @SerializedName("key")
        @Expose
        public String key;

        @SerializedName("message")
        @Expose
        public String message;

        public String getMessage() {
            return message;
        }
    }
}
