package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Google Tag Manager, which no registry serves. No fresh container can be fetched
 * here, so a container loads from the default container resource (a JSON file); the data layer
 * keeps every pushed value.
 */
public class TagManager {
    static final String TAG = "GoogleTagManager";

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer(this);
    private boolean verboseLoggingEnabled;

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verboseLoggingEnabled = enable;
    }

    boolean isVerboseLoggingEnabled() {
        return verboseLoggingEnabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * The network is not reachable here, so this falls back to the default container resource at
     * once; the holder's status is a failure when that resource cannot be read as JSON.
     */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            new JSONObject(out.toString("UTF-8"));
            status = Status.RESULT_SUCCESS;
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "Cannot load the default container of " + containerId, e);
            status = Status.RESULT_INTERNAL_ERROR;
        }
        if (verboseLoggingEnabled) {
            Log.v(TAG, "Container " + containerId + " from the default resource, success: " + status.isSuccess());
        }
        return PendingResults.immediatePendingResult(new ContainerHolder(status));
    }
}
