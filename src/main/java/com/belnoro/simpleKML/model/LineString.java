/*
 * Simple XML model of LineString: coordinates is required, while extrude and tessellate are
 * optional integers.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;

public class LineString {

    @Element(required = false)
    private Integer extrude;

    @Element(required = false)
    private Integer tessellate;

    @Element(name = "coordinates")
    private Coordinates coordinates;
}
