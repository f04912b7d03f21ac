/*
 * Parses one coordinate text and prints it back: "-54.5,-20.3" gives longitude -54.5, latitude
 * -20.3 and a null altitude, and prints back as "-54.5,-20.3".
 */
package com.belnoro.simpleKML.model;

/**
 * One KML coordinate, "lon,lat[,alt]", written as text through Serializer's KMLMatcher.
 */
public class Coordinate {

    private final double longitude;
    private final double latitude;
    private final Double altitude;

    public Coordinate(String coordinate) {
        // Fewer than two comma fields throw on indexing, and a field that is not a number throws
        // from parseDouble.
        String[] valores = coordinate.trim().split(",");
        longitude = Double.parseDouble(valores[0]);
        latitude = Double.parseDouble(valores[1]);
        altitude = valores.length > 2 ? Double.valueOf(valores[2]) : null;
    }

    public String toString() {
        return longitude + "," + latitude + (altitude != null ? "," + altitude : "");
    }
}
