/*
 * Obtains device location through one of three paths and turns each accepted fix into stored
 * preferences and recorded events. startLocationUpdates picks the path: the framework GPS provider
 * when AppUtils.useGpsProvider is set, otherwise the fused provider through a GoogleApiClient
 * whose onConnected callback starts the request, or, without Play Services, the best enabled
 * framework provider. requestLocation then either fetches one last-known location or subscribes to
 * periodic updates, depending on whether the session has GPS enabled. Fixes not redirected to an
 * injected listener reach onLocationChanged, which throttles them by the stored last fix time,
 * saves the fix as JSON and records an event; stopLocationUpdates removes whichever subscriptions
 * exist.
 */
package com.talrinor.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.support.AppUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import com.talrinor.app.logs.EventRecorder;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import logging.Logger;

import me.bloice.db.ActiveRecordException;

import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

/**
 * Implements both the Play Services and the framework listener interfaces so one instance can be
 * the connection callback, the fused callback target and the LocationManager listener.
 */
@Instrumented
public class GpsTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, LocationListener {
    /**
     * Used both as the host (session, preferences, database) and, by cast, as an Android Context,
     * so it must be a Context at runtime.
     */
    private final ActivityHost context;
    /**
     * Update interval in seconds; multiplied by 1000 wherever milliseconds are needed, e.g. 5
     * gives 5000 ms.
     */
    private final int refreshRate;
    /**
     * Rebuilt on each fused start; any previous client is disconnected first.
     */
    private GoogleApiClient apiClient;
    /**
     * When set, receives fused-provider fixes in place of this tracker's own onLocationChanged.
     */
    private com.google.android.gms.location.LocationListener listener;
    /** Fused Location Provider API. */
    private FusedLocationProviderClient fusedClient;
    /** Provides callbacks for location events. */
    private LocationCallback fusedCallback;
    /** Location settings. */
    private LocationRequest locationRequest;
    /**
     * Set once periodic updates are requested; stopLocationUpdates removes the fused callback only
     * when this is true.
     */
    private boolean requestingUpdates = false;
    /**
     * Chooses between the fused client and locationManager in requestLocation and
     * stopLocationUpdates; set by startLocationUpdates before requestLocation runs.
     */
    private boolean usingFusedApi = false;
    /**
     * Set by startLocationUpdates on the framework paths only; stays null on the fused path.
     */
    private LocationManager locationManager;
    /**
     * Best enabled provider chosen from the Criteria in startLocationUpdates; null when none
     * match.
     */
    private String provider;
    /**
     * When set, registered with and removed from locationManager in place of this tracker.
     */
    private LocationListener fallbackListener;

    /**
     * Leaves both listeners null, so this tracker handles every fix itself.
     */
    public GpsTracker(ActivityHost context, int refreshRate) {
        this.context = context;
        this.refreshRate = refreshRate;
    }

    public GpsTracker(ActivityHost context, int refreshRate, LocationListener fallbackListener) {
        this.fallbackListener = fallbackListener;
        this.context = context;
        this.refreshRate = refreshRate;
    }

    public GpsTracker(ActivityHost context, int refreshRate, com.google.android.gms.location.LocationListener listener, LocationListener fallbackListener) {
        this.listener = listener;
        this.fallbackListener = fallbackListener;
        this.context = context;
        this.refreshRate = refreshRate;
    }

//<editor-fold desc="LocationProviderClient">
    private boolean isPlayServicesAvailable() {
        // Returns true only for SUCCESS; user-resolvable and unsupported errors both return false
        // and differ only in recording an attribute versus logging an error.
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int result = gaa.isGooglePlayServicesAvailable(context.getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (gaa.isUserResolvableError(result)) {
                NewRelic.setAttribute("Google Play Service", String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));

                return false;
            } 
            else {
                Logger.e("GPS", "This device is not supported.");

                return false;
            }
        }

        return true;
    }

    /**
     * Asks for high-accuracy updates with regular and fastest intervals both equal to refreshRate
     * converted to milliseconds.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(refreshRate * 1000);
        locationRequest.setFastestInterval(refreshRate * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The same object must be passed to requestLocationUpdates and removeUpdates, so both go
     * through this method.
     */
    private LocationListener getActiveListener() {
        LocationListener listener = this.fallbackListener;
        return listener == null ? this : listener;
    }

    private FusedLocationProviderClient getFusedClient() {
        // Creates the client and its callback together on first use, so fusedCallback is set
        // whenever the client exists; removeLocationUpdates relies on that.
        if (fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context.getContext());
            fusedCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) return;

                    // A result can carry several batched fixes; each is forwarded in order.
                    for (Location location : locationResult.getLocations()) {
                        if (listener != null) listener.onLocationChanged(location);
                        else GpsTracker.this.onLocationChanged(location);
                    }
                }
            };
        }

        return fusedClient;
    }
//</editor-fold>

//<editor-fold desc="Public Static">
    public static boolean isGpsEnabled(ActivityHost activity) {
        // Only the stored string "1" counts as enabled; a missing value falls back to "" and reads
        // as disabled.
        return activity.getPreferences().getStringOr("gps_status", "").equals("1");
    }

    /**
     * Returns the last fix saved by onLocationChanged (lat, lon, accuracy, fix_time as a string,
     * speed, altitude, bearing), or null when nothing is stored or the text does not parse.
     */
    public static JSONObject getLastGpsObject(ActivityHost activity) {
        String json = activity.getPreferences().getStringOr("last_gps", null);
        if (json == null) {
            Logger.e("GPS", "Object is null in getLastGpsObject");

            return null;
        }

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
//</editor-fold>

    private void notifyListener(Location location) {
        // Routes a single fused fix the same way as the fused callback: to the injected listener
        // if any, else to onLocationChanged.
        com.google.android.gms.location.LocationListener listener = this.listener;
        if (listener != null) listener.onLocationChanged(location);
        else onLocationChanged(location);
    }

    /**
     * Persists the flag read back by isGpsEnabled as "1" or "0".
     */
    private void setGpsStatus(boolean enabled) {
        if (enabled) context.getPreferences().putString("gps_status", "1");
        else context.getPreferences().putString("gps_status", "0");
    }

    /**
     * Needs startLocationUpdates to have set usingFusedApi and, on the framework paths,
     * locationManager and provider.
     */
    private void requestLocation() {
        // Needs fine or coarse permission; with neither, returns without any request or status
        // change.
        if (ContextCompat.checkSelfPermission(context.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // With session GPS off only one last-known fix is fetched, which onLocationChanged accepts
        // only in single-location mode; with GPS on, periodic updates are subscribed and the
        // status flag is set.
        if (!context.getSession().isGpsEnabled()) {
            if (usingFusedApi) {
                getFusedClient().getLastLocation()
                        .addOnSuccessListener(location -> notifyListener(location));
            } 
            else if (AppUtils.useGpsProvider) {
                // getLastKnownLocation may return null, which onLocationChanged ignores.
                onLocationChanged(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            } 
            else {
                onLocationChanged(locationManager.getLastKnownLocation(provider));
            }
        } 
        else {
            setGpsStatus(true);

            if (usingFusedApi) {
                createLocationRequest();
                createLocationRequest();

                // Callbacks are delivered on the main looper, so onLocationChanged runs on the UI
                // thread.
                getFusedClient().requestLocationUpdates(locationRequest, fusedCallback, Looper.getMainLooper());
                requestingUpdates = true;
            } 
            else {
                if (AppUtils.useGpsProvider) {
                    // A minimum distance of 0 means updates are limited only by time.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            refreshRate * 1000,
                            0,
                            getActiveListener()
                    );
                } 
                else {
                    locationManager.requestLocationUpdates(
                            provider,
                            refreshRate * 1000,
                            0,
                            getActiveListener()
                    );
                }
                requestingUpdates = true;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.e("GPS", "GoogleApiClient SUSPENDED:" + i);
        // Marks GPS as off so isGpsEnabled reports false until a later connection subscribes
        // again.
        setGpsStatus(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.e("GPS", "GoogleApiClient FAILED:" + connectionResult);
        Logger.e("GPS", "GPS started with Play Services");
        setGpsStatus(false);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.e("GPS", Encode.forJava("GoogleApiClient CONNECTED:" + bundle));
        // The fused path requests location only once the client has connected, not in
        // startLocationUpdates.
        requestLocation();
    }

    public void startLocationUpdates() {
        Logger.e("GPS", "Falled back API. Refresh rate is" + refreshRate);
        // With the GPS provider forced, nothing starts when the device has no GPS provider.
        if (AppUtils.useGpsProvider) {
            locationManager = (LocationManager) ((Context) context).getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                usingFusedApi = false;
                requestLocation();
            }
        } 
        else {
            if (isPlayServicesAvailable()) {
                usingFusedApi = true;
                Logger.e("GPS", "Fused API. Start command");
                // Disconnects a client from an earlier start so it does not keep running alongside
                // the new one.
                if (apiClient != null) apiClient.disconnect();
                apiClient = new GoogleApiClient.Builder((Context) context)
                        .addApi((Api) LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                // connect is asynchronous; onConnected or onConnectionFailed follows.
                if (!apiClient.isConnected()) apiClient.connect();

                Logger.e("GPS", "GPS started with Play Services");
            } 
            else {
                usingFusedApi = false;
                locationManager = (LocationManager) ((Context) context).getSystemService(Context.LOCATION_SERVICE);

                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                criteria.setAltitudeRequired(true);
                criteria.setSpeedRequired(true);
                criteria.setCostAllowed(true);
                criteria.setBearingRequired(true);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setBearingAccuracy(Criteria.ACCURACY_FINE);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_MEDIUM);
                // true limits the choice to enabled providers; null means none fits and no request
                // is made.
                provider = locationManager.getBestProvider(criteria, true);
                Logger.e("GPS-PROVIDER", provider);
                if (provider != null) requestLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes, such as an empty last-known location, are dropped.
        if (location == null) return;

        Logger.e("GPS", "onLocationChanged");

        // With session GPS off, running updates are stopped; the fix is still processed only in
        // single-location mode.
        if (!context.getSession().isGpsEnabled()) {
            stopLocationUpdates();

            if (!context.getSession().isSingleLocationEnabled()) {
                return;
            }
        }

        // Minimum gap between accepted fixes in seconds; the session setting gps_update_rate
        // overrides the default of 20.
        int SECONDS = 20;

        if (context.getSession().getSetting("gps_update_rate") != null) {
            SECONDS = Integer.parseInt(context.getSession().getSetting("gps_update_rate"));
        }

        if (context.getPreferences().getString("last_gps_time") != null) {
            // Compares whole seconds: a stored last_gps_time of 1,000,000 ms gives 1000 s, plus 20
            // gives 1020, so a fix at 1,015,000 ms (1015 s) is dropped and one at 1,020,000 ms is
            // kept.
            long lastGpsTime = Long.parseLong(context.getPreferences().getString("last_gps_time")) / 1000;
            long timeDelay = lastGpsTime + SECONDS;

            if ((location.getTime() / 1000) < timeDelay) return;
        }

        EventRecorder recorder = new LocationChangeEvent(context.getDatabase());
        Logger.e("GPS", "Locations changed to: " + location.toString());

        try {
            JSONObject object = new JSONObject();
            object.put("lat", location.getLatitude());
            object.put("lon", location.getLongitude());
            object.put("accuracy", location.getAccuracy());
            object.put("fix_time", location.getTime() + "");
            object.put("speed", location.getSpeed());
            object.put("altitude", location.getAltitude());
            object.put("bearing", location.getBearing());

            // Saved before the tracking check, so the throttle and getLastGpsObject advance even
            // when no event is recorded.
            context.getPreferences().putString("last_gps", JSONObjectInstrumentation.toString(object));
            context.getPreferences().putLong("last_gps_time", location.getTime());

            // An event is recorded only when the session allows location tracking.
            if (AppUtils.isLocationTrackingAllowed(context.getSession())) {
                recorder.createEvent();
                recorder.addDoubleMeta("lat", location.getLatitude());
                recorder.addDoubleMeta("lon", location.getLongitude());
                recorder.addFloatMeta("accuracy", location.getAccuracy());
                recorder.addMeta("fix_time", location.getTime() + "");
                recorder.addFloatMeta("speed", location.getSpeed());
                recorder.addDoubleMeta("altitude", location.getAltitude());
                recorder.addFloatMeta("bearing", location.getBearing());

                recorder.finishAndNotify((Context) context);
            }

            // Pushes the fix to a checkpoint lookup screen only when that screen is the host and
            // not finishing.
            if (context instanceof GpsCheckpointLookupActivity && !((GpsCheckpointLookupActivity) context).isFinishing()) {
                ((GpsCheckpointLookupActivity) context).updateLocation(location);
            }
        } catch (Exception e) {
            // Any failure while saving or recording is printed and the fix is otherwise discarded.
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        try {
            // Records a GPS-disabled event; a database failure is printed and ignored.
            EventRecorder recorder = new GpsDisabledEvent(context.getDatabase());
            recorder.createEvent();

            recorder.finishAndNotify((Context) context);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        try {
            // Records a GPS-enabled event; a database failure is printed and ignored.
            EventRecorder recorder = new GpsEnabledEvent(context.getDatabase());
            recorder.createEvent();

            recorder.finishAndNotify((Context) context);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only logged; status changes do not alter tracking.
        Logger.log("GPS", "STATUS CHANGED: " + extras + ": -->" + status);
    }

    public void stopLocationUpdates() {
        // Without location permission nothing is removed, matching requestLocation, which could
        // not have subscribed either.
        if (ContextCompat.checkSelfPermission(context.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context.getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Fused updates are removed only if they were requested and the client is still connected.
        if (requestingUpdates && usingFusedApi && apiClient.isConnected()) {
            getFusedClient().removeLocationUpdates(fusedCallback);
        }

        if (apiClient != null) apiClient.disconnect();

        // Removes whichever listener getActiveListener registered.
        if (locationManager != null) locationManager.removeUpdates(getActiveListener());
    }
}
