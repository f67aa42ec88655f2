/*
 * Builds API requests whose POST body is a JSON object supplied by a subclass through getJSON.
 * buildRequest encodes that object as a UTF-8 string entity tagged application/json. It then lets
 * the parent ApiCommand build the request and attaches the entity to it. Checked JSON and encoding
 * exceptions are rethrown as RuntimeException, so a body that cannot be built fails the request
 * build instead of sending an empty body.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiRequest;
import com.cytavo.base.api.AppApi;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class JSONEntityBodyApiCommand extends ApiCommand {

    JSONEntityBodyApiCommand(AppApi appApi, ApiMethod apiMethod) {
        super(appApi, apiMethod);
    }

    JSONEntityBodyApiCommand(AppApi appApi, ApiMethod apiMethod, Object... args) {
        super(appApi, apiMethod, args);
    }

    @Override
    public ApiRequest buildRequest(Context context) {
        JSONObject body;

        try {
            body = getJSON(context);
        } catch (JSONException e) {
            throw new RuntimeException("Error creating JSON", e);
        }
        StringEntity postEntity;

        try {
            String jsonString = body.toString();

            // The charset is named explicitly so that non-ASCII values such as usernames keep
            // their UTF-8 bytes instead of using the entity's default charset.
            postEntity = new StringEntity(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("no utf 8?", e);
        }

        postEntity.setContentType(ContentTypeHeader.JSON.getHeader());

        ApiRequest request = super.buildRequest(context);
        request.setPostEntity(postEntity);

        return request;
    }

    abstract JSONObject getJSON(Context context) throws JSONException;

    private enum ContentTypeHeader {
        JSON("application/json");
        private final String header;

        ContentTypeHeader(String header) {
            this.header = header;
        }

        public String getHeader() {
            return header;
        }
    }
}
