/*
 * Listens on the event bus for app-foreground and login events and, at most once per throttle
 * window, checks the stored GCM registration id. An empty id triggers a fresh registration with
 * the push provider; otherwise the existing id is sent to the backend again and the outcome is
 * only logged. A login clears the shared lastChecked timestamp and runs the same check at once.
 */
package com.cytavo.base.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.api.command.RegisterPushIdWithBackendCommand;
import com.cytavo.base.api.command.RegisterPushIdWithProviderCommand;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LoginEvent;

/**
 * This class monitors the GCM registration and attempts to fix it when it's broken.
 */
public class GCMRegistrationMonitor {

  private static final String TAG = "GCMRegistrationMonitor";

  /**
   * Throttle window in milliseconds: 1000 * 60 * 6 = 360000, which is six minutes.
   */
  public static final int MIN_TIME_BETWEEN_CHECKS = 1000 * 60 * 6;

  private final Context context;
  private final AppApi api;

  /**
   * Wall-clock time of the last check; 0 means no check has run yet, so the first foreground event
   * always passes the throttle.
   */
  private long lastChecked = 0;

  public GCMRegistrationMonitor(Context context, AppApi api,  BusProvider busProvider) {
    this.context = context;
    this.api = api;

    // Registering here lets the @Subscribe methods below receive posted events from construction
    // on.
    busProvider.register(this);
  }

  @Subscribe
  public void onAppInForeground(AppInForegroundEvent event) {
    long now = System.currentTimeMillis();
    // The comparison is strict: with lastChecked at 360000, a call at 720000 is skipped and one at
    // 720001 runs. The timestamp is stored before the work starts, so a failed attempt still waits
    // out the window.
    if (now - lastChecked > MIN_TIME_BETWEEN_CHECKS) {
      lastChecked = now;
      String regId = GCMRegistrar.getRegistrationId(context);
      if (TextUtils.isEmpty(regId)) {
        //we need to re-register with google now
        OneShotCommandExecutor executor = new OneShotCommandExecutor(context, new RegisterPushIdWithProviderCommand());
        executor.execute(new NoOpCommandHandler());
      } else {
        //re-register with the backend in case the backend registration got clobbered somehow.
        new OneShotCommandExecutor(context, new RegisterPushIdWithBackendCommand(api, regId)).execute(new CommandHandler() {
          @Override
          public void onCommandSuccessResult(CommandResult result) {
            Log.d(TAG, "Successfully registered/updated GCM token on the backend");
          }

          @Override
          public void onCommandFailureResult(CommandResult result) {
            Log.d(TAG, "Failed to update gcm token on the backend");
          }

          @Override
          public boolean isBound() {
            return true;
          }
        });
      }
    }
  }

  /**
   * When you login, reset last checked time and perform a check of GCM status.
   */
  @Subscribe
  public void onLoginEvent(LoginEvent event) {
    lastChecked = 0;
    onAppInForeground(new AppInForegroundEvent());
  }
}
