/*
 * Replaces Play services' location path with test-driven positions. Availability always answers
 * SUCCESS. A GoogleApiClient built for LocationServices.API alone becomes a local Client.
 * FusedLocationApi calls are answered from a static position that the test sets through set(). The
 * requests map is shared by set(), Fused, Client.disconnect() and reset(). A Client must be
 * connected, which needs the main looper to run after connect(), and a location permission must be
 * granted before getLastLocation or requestLocationUpdates; otherwise they throw as Play services
 * does.
 */
package com.lorveto.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The phone's position through Google Play services' fused location (the shadows are declared in
 * robolectric.properties): Play services answers as available, a GoogleApiClient for LocationServices.API connects,
 * and FusedLocationApi answers from the position that the test sets.
 */
public final class Gps {
    /**
     * Null means the phone has no fix. set() replaces the whole array instead of writing into it,
     * so a reader of this volatile reference always sees a latitude and longitude from the same
     * call.
     */
    private static volatile double[] position;
    /** The registered listeners (the app registers and removes from the main thread and from background threads). */
    private static final Map<LocationListener, Request> requests = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Only static members are used, so no instance is ever made.
     */
    private Gps() {
    }

    /** The device gets a fix here; each registered listener gets it on its looper. */
    public static void set(double lat, double lng) {
        // The position is stored before delivery because deliver() builds its fix from it at once.
        position = new double[]{lat, lng};
        // A synchronizedMap's values view must be iterated under the map's lock; copying it lets
        // the deliveries run without holding that lock.
        List<Request> registered;
        synchronized (requests) {
            registered = new ArrayList<>(requests.values());
        }
        // Each delivery only posts to the listener's looper, so a test sees onLocationChanged only
        // after that looper runs.
        for (Request request : registered) request.deliver();
    }

    /** A fresh process on a phone without a fix: no position, no listeners. */
    public static void reset() {
        // Runnables that were posted earlier may still run; they drop themselves, because
        // requests.get(listener) no longer returns their Request.
        position = null;
        requests.clear();
    }

    /**
     * Callers must make sure position is non-null. The accuracy is fixed at 12 m, and both
     * timestamps are taken when the fix is built.
     */
    private static Location fix() {
        Location fix = new Location("fused");
        fix.setLatitude(position[0]);
        fix.setLongitude(position[1]);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * One listener's registration: its looper's handler, the updates it has left and the last fix
     * it was given.
     */
    private static final class Request {
        final Client client;
        final LocationListener listener;
        final LocationRequest request;
        final Handler handler;
        int left;
        Location last;

        Request(Client client, LocationListener listener, LocationRequest request, Looper looper) {
            this.client = client;
            this.listener = listener;
            this.request = request;
            this.handler = new Handler(looper);
            // left counts down from the request's update limit, and the registration ends once it
            // reaches zero.
            this.left = request.getNumUpdates();
        }

        void deliver() {
            // The fix is built when the position is set, not when the post runs, so a later set()
            // does not change a fix that is already queued.
            Location fix = fix();
            handler.post(() -> {
                synchronized (requests) {
                    // If the same listener was registered again or was removed between the post
                    // and the run, this stale Request delivers nothing.
                    if (requests.get(listener) != this) return;
                    // Skips fixes that moved less than the smallest displacement since the last
                    // delivered one. With 100 m and a fix 50 m from the last, nothing is sent, and
                    // last stays where it was.
                    if (last != null && last.distanceTo(fix) < request.getSmallestDisplacement()) return;
                    last = fix;
                    // With getNumUpdates() of 1, the first delivery makes left 0 and unregisters
                    // the listener, which still gets that fix.
                    if (--left <= 0) requests.remove(listener);
                }
                // The listener is called outside the lock, so it can request or remove updates
                // itself.
                listener.onLocationChanged(fix);
            });
        }
    }

    /** Play services is on the phone (only GoogleApiAvailability's answer; the libraries' own checks stay as they are). */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class Availability {
        /**
         * Both overloads answer SUCCESS, whatever the minimum version.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A client for LocationServices.API alone is the device's; any other goes to the library as before. */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class Builder {
        /**
         * Robolectric injects the builder whose build() was called.
         */
        @RealObject
        private GoogleApiClient.Builder builder;

        @Implementation
        protected GoogleApiClient build() {
            // The builder's private field zaj is read as its added APIs, keyed by Api.
            Map<Api<?>, ?> apis = ReflectionHelpers.getField(builder, "zaj");
            // Only a set of exactly LocationServices.API matches; location together with any other
            // API goes to the real build.
            if (!apis.keySet().equals(java.util.Set.of(LocationServices.API))) {
                // The @Direct reflector calls the real build(), not this shadow, so the call does
                // not recurse.
                return org.robolectric.util.reflector.Reflector.reflector(BuilderReflector.class, builder).build();
            }
            // The builder's private fields zai, zaq and zar are passed in the order of Client's
            // constructor: context, connection callbacks, failure listeners.
            return new Client(ReflectionHelpers.getField(builder, "zai"), ReflectionHelpers.getField(builder, "zaq"),
                    ReflectionHelpers.getField(builder, "zar"));
        }
    }

    @ForType(GoogleApiClient.Builder.class)
    interface BuilderReflector {
        @Direct
        GoogleApiClient build();
    }

    /** The class behind LocationServices.FusedLocationApi. */
    @Implements(value = com.google.android.gms.internal.location.zzz.class, isInAndroidSdk = false)
    public static class Fused {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            check(client, true);
            return position == null ? null : fix();
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // With no looper given, the calling thread's looper is used; on a thread without one
            // this is null, and the overload below throws.
            return requestLocationUpdates(client, request, listener, Looper.myLooper());
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                               LocationListener listener, Looper looper) {
            check(client, true);
            if (looper == null) throw new IllegalStateException("Calling thread must be a prepared Looper thread.");
            // The cast assumes the client was built by the Builder shadow above.
            Request registered = new Request((Client) client, listener, request, looper);
            // A second registration of the same listener replaces the first, and the identity
            // check in deliver() then drops the old one's queued fixes.
            requests.put(listener, registered);
            // The fix is queued on the looper like any other, not delivered inside this call.
            if (position != null) registered.deliver();  // a phone with a fix answers a new request at once
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            // Removal needs a connected client but no permission.
            check(client, false);
            requests.remove(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }

        /** As Play services: the client must be connected, and location needs a location permission. */
        private static void check(GoogleApiClient client, boolean permission) {
            // The connection is checked before the permission, so an unconnected client without
            // permission gets the IllegalStateException.
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            Context context = client.getContext();
            // Either location permission is enough.
            if (permission && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
            }
        }
    }

    /** The device's GoogleApiClient: connects on the main looper; disconnecting drops its location requests. */
    static final class Client extends GoogleApiClient {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private final List<OnConnectionFailedListener> failedListeners;
        private volatile boolean connecting;
        private volatile boolean connected;

        Client(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
            this.context = context;
            // The lists are copied, so later changes to the builder's lists do not reach the
            // client.
            this.callbacks = new ArrayList<>(callbacks);
            this.failedListeners = new ArrayList<>(failedListeners);
        }

        @Override public Context getContext() { return context; }
        @Override public Looper getLooper() { return Looper.getMainLooper(); }

        @Override
        public synchronized void connect() {
            // Repeated connect() calls while connecting or connected do nothing; onConnected
            // arrives only after the main looper runs.
            if (connected || connecting) return;
            connecting = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (this) {
                    // A disconnect() between the post and its run sets connecting to false, and
                    // the pending connection is dropped.
                    if (!connecting) return;
                    connecting = false;
                    connected = true;
                }
                // Iterating over a copy lets a callback unregister itself during onConnected; no
                // connection hint is passed.
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) callback.onConnected(null);
            });
        }

        @Override
        public synchronized void disconnect() {
            connecting = false;
            connected = false;
            synchronized (requests) {
                // Removing the client's Requests also drops their queued fixes through the
                // identity check.
                requests.values().removeIf(request -> request.client == this);
            }
        }

        /**
         * Disconnecting first clears connected, so connect() is not skipped.
         */
        @Override public void reconnect() { disconnect(); connect(); }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return connecting; }
        @Override public boolean hasConnectedApi(Api<?> api) { return connected && api == LocationServices.API; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        /**
         * Only asynchronous connection is supported; both blocking forms throw.
         */
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException("the device connects asynchronously"); }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return blockingConnect(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { reconnect(); return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, this); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callback) { callbacks.add(callback); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callback) { callbacks.remove(callback); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) { return callbacks.contains(callback); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.add(listener); }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { failedListeners.remove(listener); }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return failedListeners.contains(listener); }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { writer.println(prefix + "device GoogleApiClient connected=" + connected); }
    }
}
