/*
 * Handles the GCM service callbacks: registration ids that are gained or lost are pushed to or
 * removed from the backend through one-shot commands, and incoming messages are filtered and
 * reposted on the event bus as a BackendNotificationEvent. The bus, API and current-user
 * dependencies are injected in onCreate from the application graph, so every callback relies on
 * onCreate having run first. Command outcomes and exceptions are only logged, and errors from
 * message handling are dropped entirely.
 */
package com.cytavo.base.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.cytavo.base.InjectableApplication;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.RegisterPushIdWithBackendCommand;
import com.cytavo.base.api.command.UnregisterPushIdWithBackendCommand;
import com.cytavo.base.event.BackendNotificationEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.utils.CurrentUserHolder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public abstract class StarkGCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";

    /**
     * Extras keys read from each incoming message; TYPE_KEY and DATA_KEY also name the fields of
     * the JSON object posted on the bus.
     */
    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";
    public static final String TARGET_ID_KEY = "target_id";

    @Inject
    public BusProvider busProvider;
    @Inject
    public AppApi api;
    @Inject
    public CurrentUserHolder holder;

    @Override
    public void onCreate() {
        super.onCreate();

        ((InjectableApplication) getApplication()).getApplicationGraph().inject(this);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        return new String[]{"YOUR_GCM_SENDER_ID"};
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG, "onError");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "onMessage");
        try {
            // Any Throwable from handleSafely, including a JSONException from malformed data, ends
            // here without being logged, so one bad message does not stop the service.
            handleSafely(intent);
        } catch (Throwable e) {
            // Catch them all
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // this will occur everytime we gain a new regid
        Log.d(TAG, "onRegistered, regId=" + registrationId);
        try {
            // Called for each new registration id; the id is sent to the backend and the outcome
            // is only logged, with no retry in this method.
            RegisterPushIdWithBackendCommand command = new RegisterPushIdWithBackendCommand(api, registrationId);
            final OneShotCommandExecutor executor = new OneShotCommandExecutor(context, command);
            executor.execute(new CommandHandler() {
                @Override
                public void onCommandSuccessResult(CommandResult result) {
                    Log.d(TAG, "Successfully registered push id");
                }

                @Override
                public void onCommandFailureResult(CommandResult result) {
                    Log.d(TAG, "Failed to register push id");
                }

                @Override
                public boolean isBound() {
                    return true;
                }
            });
        } catch (Throwable err) {
            Log.e(TAG, "Error registering push id", err);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG, "onUnregistered");
        try {
            // Removes the given id from the backend; as in onRegistered, thrown errors are caught
            // and logged.
            UnregisterPushIdWithBackendCommand command = new UnregisterPushIdWithBackendCommand(api, registrationId);
            final OneShotCommandExecutor executor = new OneShotCommandExecutor(context, command);
            executor.execute(new CommandHandler() {
                @Override
                public void onCommandSuccessResult(CommandResult result) {
                    Log.d(TAG, "Successfully unregistered push id");
                }

                @Override
                public void onCommandFailureResult(CommandResult result) {
                    Log.d(TAG, "Failed to unregister push id");
                }

                @Override
                public boolean isBound() {
                    return true;
                }
            });
        } catch (Throwable err) {
            Log.e(TAG, "Error unregistering push id", err);
        }
    }

    protected void handleSafely(Intent intent) throws JSONException {
        //now do whatever is needed for the given type
        Log.d(TAG, "NEW GCM Message Received");

        // The user check comes first, so messages for a free-to-play user are dropped before the
        // extras are even read.
        if (holder.getCurrentUser().isFreeToPlayUser()) {
            Log.w(TAG, "Current user not set or f2p, dropping notification");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.w(TAG, "Extras null on a GCM message, can't do anything");
            return;
        }
        String type = bundle.getString(TYPE_KEY);
        if (type == null) {
            Log.w(TAG, "No type found in GCM message, can't do anything with it");
            return;
        }
        String dataString = bundle.getString(DATA_KEY);
        if (dataString == null) {
            Log.w(TAG, "No data found in GCM message, can't do anything with it");
            return;
        }
        String targetId = bundle.getString(TARGET_ID_KEY);
        // A missing target_id is accepted; only a target that differs from the current user's id
        // drops the message.
        if (targetId != null && !TextUtils.equals(targetId, holder.getCurrentUser().getUserId())) {
            Log.w(TAG, "Notification looks to be intended for a different user than the saved CurrentUser, dropping");
            return;
        }

        // Rewraps the payload: for example, type "chat" with data "{\"cid\":\"a\"}" becomes
        // {"type":"chat","data":{"cid":"a"}}. Data that is not a JSON object throws a
        // JSONException up to onMessage.
        JSONObject data = new JSONObject(dataString);
        JSONObject dataObject = new JSONObject();
        dataObject.put(TYPE_KEY, type);
        dataObject.put(DATA_KEY, data);
        BackendNotificationEvent event = new BackendNotificationEvent(dataObject);
        busProvider.post(event);
    }

}
