/*
 * Receives GPS fixes from the platform LocationManager and passes them on to a single
 * OnLocationReceivedListener, along with provider enabled and disabled events. getInstance lazily
 * creates one shared object, and the constructor takes the LocationManager from the application
 * context. Real fixes only arrive after atualizaLocationUpdates has registered this object, and
 * that call does nothing without fine-location permission. startSimulation replaces the GPS feed
 * with a fixed loop of points pushed from a background thread. The listener can be swapped or
 * cleared at any time, and events that arrive while it is null are dropped.
 */
package com.belnoro.listener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.inmobi.sdk.InMobiSdk;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.interfaces.OnLocationReceivedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyLocationListener implements LocationListener {
    private static final String TAG = "MyLocationListener";

    /**
     * Shared instance returned by getInstance; the constructor is still public, so other instances
     * with their own listener can exist.
     */
    private static MyLocationListener instance = null;
    /**
     * Sole receiver of events; while it is null, fixes and provider changes are discarded.
     */
    private OnLocationReceivedListener listener;
    private LocationManager locationManager;

    public static MyLocationListener getInstance() {
        if (instance == null) {
            instance = new MyLocationListener();
        }
        return instance;
    }

    public MyLocationListener() {
        locationManager = (LocationManager) MyTrackerApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Called by the LocationManager for each fix allowed by atualizaLocationUpdates; the fix goes
     * to the InMobi SDK only when a listener is set, not on its own.
     */
    public void onLocationChanged(final Location location) {
        Log.i(TAG, "onLocationChanged: " + new Date(location.getTime()));

        if (listener != null) {
            listener.onLocationReceivedChanged(location);
            InMobiSdk.setLocation(location); // Define o inMobi para pegar posição
        }
    }

    /**
     * The provider argument is ignored, so any provider being disabled is reported as GPS
     * disabled; this class only ever requests GPS_PROVIDER.
     */
    public void onProviderDisabled(String provider){
        if (listener != null) {
            listener.onGpsDisabled();
        }
    }

    public void onProviderEnabled(String provider){
        if (listener != null) {
            listener.onGpsEnabled();
        }
    }

    /**
     * Returns the platform's cached GPS fix, or null without fine-location permission or when no
     * fix is cached yet; RotaService.setPaused relies on that null to refuse a pause.
     */
    public Location getPreviousLocation() {
        if (ContextCompat.checkSelfPermission(MyTrackerApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void onStatusChanged(String provider, int status, Bundle extras){
        // Não e usado
    }


    /**
     * Tells whether the user has switched GPS on, unlike isGPSAvailable, which tells whether the
     * device has the provider at all.
     */
    public boolean isGPSEnabled() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    public boolean isGPSAvailable() {
        // A non-negative index means the GPS name is in the list of every provider, whether
        // enabled or not.
        if (locationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Setting null stops forwarding but does not unregister from the LocationManager, so GPS
     * updates keep being requested.
     */
    public void setListener(OnLocationReceivedListener listener) {
        this.listener = listener;
    }

    /**
     * Minimum interval is in milliseconds and minimum distance in meters; for example (1000, 5)
     * gives at most one fix per second and only after 5 m of movement. A repeated call with the
     * same listener replaces the earlier request.
     */
    public void atualizaLocationUpdates(int locationTimeMilisegundos, int locationDistanceMetros) {
        if (ContextCompat.checkSelfPermission(MyTrackerApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                locationTimeMilisegundos,
                locationDistanceMetros, this);
    }

    public void startSimulation() {
        // Para nao ficar pegando a posição do gps
        locationManager.removeUpdates(this);

        // Thirteen fixed points replayed in order as a fake route.
        final List<LatLng> LatLngs = new ArrayList<>();
        LatLngs.add(new LatLng(-20.45210600134631, -54.5936393737793));
        LatLngs.add(new LatLng(-20.44510927447393, -54.59505558013916));
        LatLngs.add(new LatLng(-20.441972707297957, -54.59853172302246));
        LatLngs.add(new LatLng(-20.438514366740144, -54.598402976989746));
        LatLngs.add(new LatLng(-20.431396374509028, -54.592223167419434));
        LatLngs.add(new LatLng(-20.419411666025468, -54.580936431884766));
        LatLngs.add(new LatLng(-20.418526851888075, -54.580078125));
        LatLngs.add(new LatLng(-20.42230738581711, -54.57557201385498));
        LatLngs.add(new LatLng(-20.428219311189523, -54.56836223602295));
        LatLngs.add(new LatLng(-20.437026452100284, -54.56664562225342));
        LatLngs.add(new LatLng(-20.446597110879637, -54.56480026245117));
        LatLngs.add(new LatLng(-20.448688099859357, -54.574456214904785));
        LatLngs.add(new LatLng(-20.450658428821598, -54.58552837371826));

        // Each call creates its own single-thread executor; the first point comes after 1 s and
        // then one every 5 s.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            // Cursor kept in the Runnable itself, which persists between runs because the same
            // instance is scheduled repeatedly.
            public int index;

            @Override
            public void run() {
                try {
                    // When index reaches 13, that tick only resets to 0 and emits nothing, so
                    // there is a 5 s gap before the loop restarts at the first point.
                    if (index < LatLngs.size()) {
                        Location location = new Location("GPS");
                        location.setLatitude(LatLngs.get(index).latitude);
                        location.setLongitude(LatLngs.get(index).longitude);
                        // 20 m/s, which RotaService converts to 72 km/h.
                        location.setSpeed(20);

                        listener.onLocationReceivedChanged(location);
                        ++index;
                    } else {
                        index = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, 5, TimeUnit.SECONDS);
    }
}
