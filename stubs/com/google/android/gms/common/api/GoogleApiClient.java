package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services sign-in client. connect() always succeeds: the client is
 * connecting at once and connected on the main thread, where each registered callback hears
 * onConnected. Nothing is sent anywhere; what it is given is logged.
 */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    /** Told when the client has connected or lost its connection. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt failed. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<Object> apisAndScopes = new ArrayList<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    /** Collects the APIs, scopes and listeners of a new client. */
    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
            Log.i(TAG, "client for " + context.getPackageName());
        }

        public Builder addApi(Api api) {
            client.apisAndScopes.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            client.apisAndScopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * Returns the client even with no API added, whereas the Play services build throws
         * IllegalArgumentException in that case.
         */
        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        Log.i(TAG, "connect " + apisAndScopes);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every connect succeeds here with a null hint, and the failed listeners are never
                // called; Play services reports failures to them.
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** Adds the callbacks unless they are already registered. */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (!this.callbacks.contains(callbacks)) this.callbacks.add(callbacks);
    }

    /** Adds the listener unless it is already registered. */
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (!failedListeners.contains(listener)) failedListeners.add(listener);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }
}
