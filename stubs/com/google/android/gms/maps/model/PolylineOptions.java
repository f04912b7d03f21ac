// Stand-in for Google Maps' PolylineOptions: collects the points, colour and width of a new line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Width and colour default to 0, where Google Maps uses 10 pixels and black.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width;
    private int color;
    private boolean geodesic;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
