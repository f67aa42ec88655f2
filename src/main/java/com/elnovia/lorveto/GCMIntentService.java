/*
 * Handles push messages and registration callbacks from the GCM base service. Incoming messages
 * pass through handleSafely, which drops them unless the current user is not free-to-play, the
 * extras carry both type and data, and any target_id equals the current user's id. Messages that
 * pass become a BackendNotificationEvent posted on the application's bus. Registration and
 * unregistration ids go to the backend by wrapping the application's AppApi in a one-shot command
 * whose handler only logs the outcome. Every callback catches Throwable, so a failure is logged
 * rather than thrown out of the service.
 */
package com.elnovia.lorveto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.lorveto.application.LorveTo;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.RegisterPushIdWithBackendCommand;
import com.cytavo.base.api.command.UnregisterPushIdWithBackendCommand;
import com.cytavo.base.event.BackendNotificationEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
  private static final String TAG = "GCMIntentService";
  /**
   * TYPE_KEY and DATA_KEY name both the extras read in handleSafely and the fields of the JSON
   * message it rebuilds, so the event keeps the incoming key names.
   */
  public static final String TYPE_KEY = "type";
  public static final String DATA_KEY = "data";
  public static final String TARGET_ID_KEY = "target_id";

  public GCMIntentService() {
    super();
  }

  @Override
  protected String[] getSenderIds(Context context) {
    return new String[] { "YOUR_GCM_SENDER_ID" };
  }

  @Override
  protected void onError(Context context, String errorId) {
    // Errors reported by the base service are only logged; nothing is retried here.
    Log.d(TAG, "onError");
  }

  @Override
  protected void onMessage(Context context, Intent intent) {
    Log.d(TAG, "onMessage");
    // Any throwable ends handling and is logged, including malformed JSON in the data extra, so the
    // message is dropped and the service does not crash.
    try {
      handleSafely(intent);
    }
    catch (Throwable e) {
      Log.e(TAG, "Error handling push message", e);
    }
  }

  @Override
  protected void onRegistered(final Context context, final String regId) {
    Log.d(TAG, "onRegistered, regId=" + regId);
    try {
      // The application must be a LorveTo; any other type throws ClassCastException, which the
      // catch below logs.
      AppApi api = ((LorveTo) getApplication()).getApi();
      RegisterPushIdWithBackendCommand command = new RegisterPushIdWithBackendCommand(api, regId);
      OneShotCommandExecutor executor = new OneShotCommandExecutor(context, command);
      // The handler keeps no reference to the context or service and only logs the result.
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

    }
    catch (Throwable e) {
      Log.e(TAG, "Error registering push id", e);
    }
  }

  @Override
  protected void onUnregistered(final Context context, final String regId) {
    Log.d(TAG, "onUnregistered");
    try {
      AppApi api = ((LorveTo) getApplication()).getApi();
      // Same flow as onRegistered, but the command asks the backend to forget regId.
      UnregisterPushIdWithBackendCommand command = new UnregisterPushIdWithBackendCommand(api, regId);
      OneShotCommandExecutor executor = new OneShotCommandExecutor(context, command);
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
    }
    catch (Throwable e) {
      Log.e(TAG, "Error unregistering push id", e);
    }
  }

  private static void handleSafely(Intent intent) throws JSONException {
    Log.d(TAG, "NEW GCM Message Received");
    // Checked before the extras are read, so free-to-play users never get a notification even if
    // the message is well formed.
    if (LorveTo.currentUser().isFreeToPlayUser()) {
      Log.w(TAG, "Current user not set or f2p, dropping notification");
      return;
    }

    Bundle extras = intent.getExtras();
    if (extras == null) {
      Log.w(TAG, "Extras null on a GCM message, can't do anything");
      return;
    }

    String type = extras.getString(TYPE_KEY);
    if (type == null) {
      Log.w(TAG, "No type found in GCM message, can't do anything with it");
      return;
    }

    String data = extras.getString(DATA_KEY);
    if (data == null) {
      Log.w(TAG, "No data found in GCM message, can't do anything with it");
      return;
    }

    String targetId = extras.getString(TARGET_ID_KEY);
    // A missing target_id lets the message through for whoever is signed in; a present one must
    // equal the current user id exactly, so a null user id drops it.
    if (targetId != null && !TextUtils.equals(targetId, LorveTo.currentUser().getUserId())) {
      Log.w(TAG, "Notification looks to be intended for a different user than the saved CurrentUser, dropping");
      return;
    }

    // Throws JSONException if data is not JSON object text, e.g. an array such as [1]; onMessage
    // catches and logs it. With type chat and data {"id":5} the message becomes
    // {"type":"chat","data":{"id":5}}, with data nested as an object, not a string.
    JSONObject dataJo = new JSONObject(data);
    JSONObject messageJo = new JSONObject();
    messageJo.put(TYPE_KEY, type);
    messageJo.put(DATA_KEY, dataJo);

    BackendNotificationEvent event = new BackendNotificationEvent(messageJo);
    LorveTo.current.getBusProvider().post(event);
  }
}
