/*
 * Holds the session and the location for the app; BaseYMTApp registers it with ImplFactory as the
 * IUserInfoManager. Location updates are turned on and off by the start and stop notifications
 * from the web information page. Each fix is stored and reverse-geocoded into a Place, and, if the
 * page gave a callback name, reported back through JsScope. Latitude and longitude prefer the
 * system's last known GPS fix over the last fix received. logout clears the session preferences
 * and sends a local broadcast.
 */
package com.cyrotec.app.mass.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrotec.app.applicaiton.BaseYMTApp;
import com.cyrotec.app.applicaiton.NotificationCenter;
import com.cyrotec.app.mass.pluginConnector.interfaces.IUserInfoManager;
import com.cyrotec.app.mass.web.activity.WebviewInformationActivity;
import com.cyrotec.app.mass.web.manager.JsScope;
import com.cyrotec.app.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in user's session and the device's location. Location updates run between the
 * gps_on and gps_off notifications; each fix is turned into a place by the Geocoder.
 */
public class UserInfoManager implements IUserInfoManager, LocationListener, NotificationCenter.Observer {
    public static final String SESSION_PREFS = "user_session";

    private final BaseYMTApp app;
    private final LocationManager locationManager;
    private Location fix;
    private IUserInfoManager.Place place;
    private String jsCallback;

    public UserInfoManager(BaseYMTApp app) {
        this.app = app;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // NotificationCenter has no way to remove observers, so this instance gets both
        // notifications for the life of the process.
        app.notificationCenter.addObserver(WebviewInformationActivity.START_GPS_LOCATION_NOTIFICATION, this);
        app.notificationCenter.addObserver(WebviewInformationActivity.STOP_GPS_LOCATION_NOTIFICATION, this);
    }

    @Override
    public void onEvent(String name, Map<String, String> data) {
        if (WebviewInformationActivity.START_GPS_LOCATION_NOTIFICATION.equals(name)) {
            // span is the minimum time between updates in milliseconds; without it the value is 0,
            // so updates come as often as the provider delivers them. A non-numeric span throws
            // NumberFormatException out of onEvent.
            long interval = data.containsKey("span") ? Long.parseLong(data.get("span")) : 0;
            // Replaced on each start; a start without a callback sets it to null, so fixes are
            // stored but not reported to the page.
            jsCallback = data.get("callback");
            try {
                // Updates are delivered on the main looper, so onLocationChanged, including its
                // geocoder lookup, runs on the main thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                LogUtil.j("no location permission: " + e.getMessage());
            }
        } else {
            // Reached by the stop notification, the only other name this observer registered for.
            stopLocation();
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
        // Clearing it stops reports to the page until the next start.
        jsCallback = null;
    }

    /**
     * The location service's last known fix; while it has none, the last fix sent to this listener.
     */
    private Location lastLocation() {
        try {
            Location known = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (known != null) {
                // Only a non-null known fix replaces the cached one, so a fix received through
                // onLocationChanged is kept while the system has none.
                fix = known;
            }
        } catch (SecurityException e) {
            LogUtil.j("no location permission: " + e.getMessage());
        }
        return fix;
    }

    @Override
    public double getLatitude() {
        // lastLocation also updates fix, so reading fix after the null check gives that same
        // value; the result is 0 when no fix has been seen.
        return lastLocation() == null ? 0 : fix.getLatitude();
    }

    @Override
    public double getLongtitude() {
        return lastLocation() == null ? 0 : fix.getLongitude();
    }

    @Override
    public IUserInfoManager.Place getLocation() {
        return place;
    }

    @Override
    public void onLocationChanged(Location location) {
        fix = location;
        try {
            List<Address> addresses = new Geocoder(app, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // place changes only when an address is found, so after a failed lookup
                // getLocation still returns the previous place, or null before any.
                place = new IUserInfoManager.Place(address.getAdminArea(), address.getLocality(),
                        address.getSubLocality(), address.getAddressLine(0));
            }
        } catch (IOException e) {
            LogUtil.j("geocoder: " + e.getMessage());
        }
        if (jsCallback != null) {
            // Runs even when geocoding failed, since the fix itself has already been stored.
            JsScope.preformJsCallback(jsCallback, JsScope.geo(null));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Ends the session and tells the open screens ("logout" local broadcast).
     */
    @Override
    public void logout() {
        // clear removes every key in the user_session preferences, not only selected values.
        app.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        // A local broadcast, so only receivers in this process registered with
        // LocalBroadcastManager for the logout action get it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("logout"));
    }
}
