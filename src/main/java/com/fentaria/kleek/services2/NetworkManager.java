package com.fentaria.kleek.services2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentaria.common.Logger;

import java.util.ArrayList;

/**
 * Network Tracker class. Monitors updates.
 *
 */
public class NetworkManager extends BroadcastReceiver {
    /**
     * Last known connection type; listeners are notified only when it changes.
     */
    private ConnectionType state = ConnectionType.None;
    private String reason;
    private boolean failover = false;

    private final Context context;

    private ArrayList<NetworkListener> listeners;

    /**
     * Default Constructor. Register as a listener for Connection broadcasts.
     *
     * @param context
     *            the Application Context.
     */
    public NetworkManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The initial state is read directly so the first broadcast only notifies on a real
        // change.
        state = getConnectionType();
    }

    /**
     * Get the connection type.
     *
     * @return the type of the active connection, or None if not connected.
     */
    public ConnectionType getConnectionType() {
        Logger.debug("NetworkManager", String.format("getIsConnected:%s", this));
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // get Active Network info.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        ConnectionType result = ConnectionType.None;
        // A network must be both available and connected; anything else counts as None.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            result = isWifiConnection(activeNetwork) ?
                    ConnectionType.Wifi :
                    ConnectionType.Cellular
                    ;
        }
        return result;
    }

    private boolean isWifiConnection(NetworkInfo activeNetwork) {
        // WiMAX is grouped with Wi-Fi; every other connected type is reported as Cellular.
        return (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX));
    }

    /**
     * Add a Listener to the Connection tracker.
     *
     * @param listener
     *            the Listener callback instance.
     */
    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a Listener to the Connection tracker.
     *
     * @param listener
     *            the Listener callback instance.
     */
    public void removeListener(NetworkListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Logger.debug("NetworkManager", String.format("onReceive:%s", this));
        // check for connectivity actions.
        if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // set the state.
            boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            ConnectionType newState = ConnectionType.None;
            if (connected) { // get Active Network info.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network may be null here; that case is reported as Cellular.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                newState = isWifiConnection(activeNetwork) ?
                        ConnectionType.Wifi :
                        ConnectionType.Cellular
                ;
            }
            // Repeated broadcasts for the same type produce no notification.
            if (newState != state) {
                state = newState;

                // send out an update.
                for (NetworkListener l : listeners) {
                    // Listeners are called in the order added; a null entry would throw here.
                    l.onConnectionChanged(state);
                }
                Logger.debug("NetworkManager", String.format("onReceive: connected = %s, reason = %s, isfailover = %s", state.toString(), reason, failover));
            }
        }
    }
}
