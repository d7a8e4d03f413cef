/*
 * Looks up the country code for a location off the main thread and hands it to the LocationManager
 * that started the lookup. doInBackground builds a Geocoder from the manager's client.a() and
 * reads the first address found. onPostExecute passes the result, which may be null, to
 * setCountryCode, and that method notifies the listeners.
 */
package com.fentaria.kleek.services2;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
    final LocationManager manager;

    ReverseGeocodeTask(LocationManager manager) {
        this.manager = manager;
    }

    protected String findCountryCode(Location... params) {
        Geocoder geocoder;
        List<Address> addresses;
        String result;

        // Only the first location passed is used, and at least one element must be given or this
        // line throws.
        Location loc = params[0];
        result = null;
        // Create a new geocoder.
        if (Geocoder.isPresent() && loc != null) {
            geocoder = new Geocoder(this.manager.client.a());

            try {
                // At most one address is asked for. An IO failure is printed and leaves the result
                // null.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                // Use the country code of the first address found.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    result = address.getCountryCode();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected void deliverCountry(String countryCode) {
        super.onPostExecute(countryCode);
        this.manager.setCountryCode(countryCode);
    }

    @Override
    protected String doInBackground(Location... params) {
        return findCountryCode(params);
    }

    @Override
    protected void onPostExecute(String countryCode) {
        deliverCountry(countryCode);
    }
}
