package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService, which no registry serves. It takes
 * the intents the GCM service sends: a REGISTRATION intent carries a new registration id (stored
 * and passed to onRegistered), "unregistered" or an error; a RECEIVE intent carries a message in
 * its extras.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /** The sender ids to register for; registering goes through GCMRegistrar.register. */
    protected abstract String[] getSenderIds(Context context);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (INTENT_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldRegistrationId);
            } else {
                onError(context, intent.getStringExtra("error"));
            }
        } else if (INTENT_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
