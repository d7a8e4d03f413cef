/*
 * Watches headset plug broadcasts and tells each registered listener whether a headset is now
 * connected. The constructor registers the receiver with the given context at once, so broadcasts
 * can arrive before any listener is added.
 */
package com.fentaria.kleek.services2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentaria.common.ListenerList;
import com.fentaria.common.Logger;

public class HeadsetMonitor extends BroadcastReceiver {
    private ListenerList<HeadsetListener> listeners;

    public HeadsetMonitor(Context ctx) {
        this.listeners = new ListenerList<HeadsetListener>();
        ctx.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void addListener(HeadsetListener listener) {
        // Adding the same listener twice is ignored, so each one is told only once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HeadsetListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("HardwareMonitor", String.format("onReceive:%s", this));
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A state extra of 1 means connected, and any other value means disconnected,
            // including a missing extra, which reads as the default 0.
            boolean headSetConnected = intent.getIntExtra("state", 0) == 1;
            Logger.debug("HardwareMonitor", intent.getExtras().toString());

            for(HeadsetListener l : listeners) {
                // Null entries in the list are skipped rather than called.
                if (l != null) {
                    l.onHeadsetChanged(headSetConnected);
                }
            }

            Logger.debug("HardwareMonitor", String.format("onReceive: connected = %s", String.valueOf(headSetConnected)));
        }
    }
}
