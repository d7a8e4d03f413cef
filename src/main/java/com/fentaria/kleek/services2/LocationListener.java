/*
 * Receives each new location and the country code looked up from it.
 */
package com.fentaria.kleek.services2;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);

    void onCountryChanged(String countryName);
}
