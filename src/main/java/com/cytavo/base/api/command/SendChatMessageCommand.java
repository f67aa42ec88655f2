/*
 * Sends one chat message, either text or a location, to a user and keeps the server's reply. The
 * body carries to, rid and a checksum from getChatHash; on success the parsed message and its cid
 * are kept for the getters. A bad-request error list is scanned to set serverSideError and the
 * suspend flag.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.ListMultimap;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.chat.ChatHistoryUtil;
import com.cytavo.base.chat.Message;
import com.cytavo.base.chat.hash.GSHasher;
import com.cytavo.base.model.Location;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SendChatMessageCommand extends APIv2JSONBodyCommand {

	private static final String TAG = SendChatMessageCommand.class.getSimpleName();

	public final String rid;
	public final String toId;
	// this field is set on successful API call
	protected String cid;
	protected Message sentMessage;

	protected boolean serverSideError = false;

	private boolean shouldBeSuspend = false;

	private final String body;
	private final Location loc;

	public SendChatMessageCommand(AppApi service, String userId, String body, Location loc, long localTs) {
		super(service, ApiMethod.SEND_CHAT_MESSAGE);
		// For example, user "42" with localTs 1000 gives rid "42_1000", and the same pair always
		// gives the same rid.
		this.rid = userId + "_" + localTs;
		this.toId = userId;
		this.body = body;
		this.loc = loc;
	}

	SendChatMessageCommand(AppApi service, String userId) {
		// Used by subclasses that supply their own request body, such as the media command; with
		// no body and no location, the rid takes the current time.
		this(service, userId, null, null, System.currentTimeMillis());
	}

	/**
	 * The long given here becomes the timestamp part of the rid.
	 */
	public SendChatMessageCommand(AppApi service, String userId, long rid) {
		this(service, userId, null, null, rid);
	}

	public String getChatHash() {
		// This fixed checksum is returned if GSHasher throws. Any Throwable is swallowed, so
		// building the body never fails on hashing.
		String chatHash = "57673aeaa5a57a954d5760a673c0b075";
		try {
			chatHash = GSHasher.getChatHash(this);
		} catch (Throwable e) {
			// Just in case...
			// we don't care how it hashed badly, just don't crash the app
		}
		return chatHash;
	}

	@Override
	JSONObject getJSON(Context context) throws JSONException {
		JSONObject json = new JSONObject();

		json.put("to", toId);
		json.put("rid", rid);
		json.put("checksum", getChatHash());

		// Text takes precedence when both body and location are set. With neither, only to, rid
		// and checksum are sent, with no type.
		if (body != null) {
			json.put("type", "chat");
			json.put("message", body);
		} else if (loc != null) {
			json.put("type", "location");

			JSONObject locJson = new JSONObject();
			locJson.put("lat", loc.getLatitude());
			locJson.put("lng", loc.getLongitude());

			json.put("location", locJson);
		}

		return json;
	}

	@Override
	CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {
		try {
			sentMessage = ChatHistoryUtil.parseMessage(jsonObject);
		} catch (JSONException e) {
			return new CommandResult(this, CommandResult.Status.FAILURE);
		}

		if (sentMessage == null) {
			// can't proceed without a message
			if (response.getStatusCode() == 406) {
				return new CommandResult(this, CommandResult.Status.SUSPEND);
			} else {
				return new CommandResult(this, CommandResult.Status.FAILURE);
			}
		}

		// The null fallback makes a missing cid fail the command, even when a message was parsed.
		cid = jsonObject.optString("cid", null);

		if (cid == null) {
			return new CommandResult(this, CommandResult.Status.FAILURE);
		}

		return CommandResult.success(this);
	}

	@Override
	void handlerBadRequest(ListMultimap<String, HttpUtils.BackendError> errors) {
		Set<String> errorKeys = errors.keySet();
		boolean isClientError = false;
		for (String key : errorKeys) {
			List<HttpUtils.BackendError> backendErrors = errors.get(key);
			for (HttpUtils.BackendError backendError : backendErrors) {
				// Only code 4 marks a client-side error. If no entry has it, including when the
				// error map is empty, serverSideError becomes true.
				if (backendError.code == 4) { // client-side error
					isClientError = true;
				}
				if (backendError.code == 406) { // should suspend...
					Log.d(TAG, "should suspend user");
					shouldBeSuspend = true;
				}
			}
		}
		this.serverSideError = !isClientError;
	}

	public String getCid() {
		return cid;
	}

	public Message getSentMessage() {
		return sentMessage;
	}

	public String getRid() {
		return rid;
	}

	public String getToId() {
		return toId;
	}

	public boolean isServerSideError() {
		return serverSideError;
	}

}
