/*
 * Simple XML model of Point, holding one required coordinates element.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;

public class Point {

    @Element(name = "coordinates")
    private Coordinate coordinate;
}
