/*
 * Simple XML model of a Placemark, where all five elements are optional, so one object can carry a
 * Point, a LineString or neither.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;

/**
 * A point marker (Point) or the route's line (LineString).
 */
public class Placemark {

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String styleUrl;

    @Element(name = "Point", required = false)
    private Point point;

    @Element(name = "LineString", required = false)
    private LineString lineString;
}
