/*
 * Simple XML model of a KML Document element: optional name, description and one Style, then
 * Placemark elements.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.util.List;

public class Document {

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String description;

    @Element(name = "Style", required = false)
    private Style style;

    /**
     * Inline means each Placemark sits directly under Document, with no wrapping list element.
     */
    @ElementList(entry = "Placemark", inline = true, required = false)
    private List<Placemark> placemarks;
}
