// Stand-in for Google Play services (the Play services app is not on this host). connect() reports
// onConnected once, posted to the main looper; a connect while connecting or connected does nothing.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Here addApi and addOnConnectionFailedListener are ignored, so build never throws for a client
 * with no API, unlike the real builder, which requires one, and no connection failure is ever
 * reported.
 */
public class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
