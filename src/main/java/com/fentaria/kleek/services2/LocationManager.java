/*
 * Keeps the device location for listeners. The constructor builds the client and the location
 * request, a(Bundle) starts updates, and a(Location) hands each new location to updateLocation,
 * which tells the listeners. Each non-null location starts a ReverseGeocodeTask, whose result
 * comes back through setCountryCode and is passed on as a country change. The activity is held
 * weakly and is only used in a(ConnectionResult), whose outcome returns through onActivityResult
 * under the same request code.
 */
package com.fentaria.kleek.services2;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.fentaria.common.ListenerList;
import com.fentaria.common.Logger;
import com.fentaria.kleek.util.TaskRunner;

import java.lang.ref.WeakReference;

public class LocationManager implements com.google.android.gms.common.api.q, com.google.android.gms.common.api.r,
        com.google.android.gms.location.g {

    com.google.android.gms.common.api.n client;
    private LocationRequest locationRequest;
    private Location lastLocation;
    /**
     * Set in a(ConnectionResult) before the activity is handed over. While it is set, further
     * connection results are ignored until onActivityResult clears it.
     */
    private boolean resolving = false;
    private String countryCode;

    /**
     * Held weakly so this manager does not keep the activity alive. If the reference has been
     * cleared, only an error is logged.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Tells onActivityResult which results belong to this manager.
     */
    private int requestCode;

    private ListenerList<LocationListener> listeners;

    //get location
    //get country
    //reverse geocode
    //notify subscribers for location/countrycode changes

    public LocationManager(Activity activity, int code) {
        this.listeners = new ListenerList<LocationListener>();
        this.activityRef = new WeakReference<Activity>(activity);
        this.requestCode = code;
        // google play services
        client = new com.google.android.gms.common.api.o(activity)
            .a((com.google.android.gms.common.api.q)this)
            .a((com.google.android.gms.common.api.r)this)
            .a(com.google.android.gms.location.i.a)
            .b()
        ;

        locationRequest = new LocationRequest();

        // Set the location priority
        locationRequest.a(104);
        // Set the update interval to 10 minutes
        locationRequest.a(10 * 60 * 1000L);
        // Set the fastest update interval to 5 minutes
        locationRequest.b(5 * 60 * 1000L);
    }

    /**
     * Called from ReverseGeocodeTask.onPostExecute on the main thread. The code is null when the
     * lookup finds nothing, and listeners are still told.
     */
    void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        for (LocationListener l : listeners) {
            if (l != null) {
                l.onCountryChanged(this.countryCode);
            }
        }
    }

    private void updateLocation(Location location) {
        this.lastLocation = location;
        for (LocationListener l : listeners) {
            if (l != null) {
                l.onLocationChanged(this.lastLocation);
            }
        }
        // A null location is still passed to listeners, but it skips the country lookup because
        // ReverseGeocodeTask would return null for it anyway.
        if (this.lastLocation != null) {
            requestCountry();
        }
    }

    private void startLocationUpdates() {
        com.google.android.gms.location.i.b.a(client, locationRequest, this);
    }

    private void stopLocationUpdates() {
        if (client.e()) {
            com.google.android.gms.location.i.b.a(client, this);
        }
    }

    private void requestCountry() {
        // Each location starts a new task. If several are running, whichever finishes last sets
        // countryCode.
        TaskRunner.execute(new ReverseGeocodeTask(this), new Location[]{this.lastLocation});
    }

    public void connect() {
        client.c();
    }

    @Override
    public void a(int i) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. For this manager's code, resolving is
        // cleared so that a later connection result is handled again.
        if (requestCode == this.requestCode) {
            resolving = false;
            if (!client.f() && !this.client.e()) {
                client.c();
            }
        }
    }

    @Override
    public void a(Location location) {
        updateLocation(location);
    }

    @Override
    public void a(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void a(ConnectionResult connectionResult) {
        if (!resolving) {
            Activity activity = activityRef.get();
            if (activity != null) {
                if (connectionResult.a()) {
                    try {
                        resolving = true;
                        connectionResult.a(activity, this.requestCode);
                    } catch (IntentSender.SendIntentException e) {
                        // If handing over the activity throws, connect is tried again at once.
                        connect();
                    }
                } else {
                    Logger.error("LocationManager", "Failed to connect to Google Play Services");
                }
            } else {
                Logger.error("LocationManager", "Activity not set!");
            }
        }
    }

    public void addListener(LocationListener listener) {
        // Adding the same listener twice is ignored, so each one is told only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void disconnect() {
        stopLocationUpdates();
        client.d();
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

}
