/*
 * Splits a coordinates text on runs of whitespace into Coordinate objects and prints them back one
 * per line, each line ending in a newline.
 */
package com.belnoro.simpleKML.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A whitespace-separated list of KML coordinates, written as text through Serializer's
 * KMLMatcher.
 */
public class Coordinates {

    private final List<Coordinate> coordinates = new ArrayList<Coordinate>();

    public Coordinates(String coordinates) {
        for (String coordinate : coordinates.trim().split("\\s+")) {
            // An empty token only appears when the whole trimmed text is empty, and that case
            // gives an empty list.
            if (!coordinate.isEmpty()) {
                this.coordinates.add(new Coordinate(coordinate));
            }
        }
    }

    public String toString() {
        StringBuilder texto = new StringBuilder();
        for (Coordinate coordinate : coordinates) {
            texto.append(coordinate).append("\n");
        }
        return texto.toString();
    }
}
