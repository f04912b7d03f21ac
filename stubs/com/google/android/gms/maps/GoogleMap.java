// Stand-in for Google Maps' GoogleMap: no map is rendered here; it keeps what the app gives it
// (markers, polylines, camera, map type, listeners) so it can be read back.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition =
            new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Applies the update at once, unlike the library, which moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.cameraPosition != null) {
            cameraPosition = update.cameraPosition;
        } else {
            // Bounds only recenter here, keeping zoom, tilt and bearing and ignoring padding; the
            // library fits the zoom so the bounds fill the view.
            cameraPosition = new CameraPosition.Builder()
                    .target(update.bounds.getCenter())
                    .zoom(cameraPosition.zoom)
                    .tilt(cameraPosition.tilt)
                    .bearing(cameraPosition.bearing)
                    .build();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Stores the flag without a permission check; the library throws SecurityException when
     * location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public OnInfoWindowLongClickListener getOnInfoWindowLongClickListener() {
        return onInfoWindowLongClickListener;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = fragment.getView();
                int width = 1;
                int height = 1;
                if (view != null) {
                    width = Math.max(1, view.getWidth());
                    height = Math.max(1, view.getHeight());
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (view != null) {
                    view.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
