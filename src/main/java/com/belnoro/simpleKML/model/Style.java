/*
 * Simple XML model of Style: id is written as an XML attribute, and the two sub-styles as optional
 * child elements.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Style {

    @Attribute(required = false)
    private String id;

    @Element(name = "LineStyle", required = false)
    private LineStyle lineStyle;

    @Element(name = "PolyStyle", required = false)
    private PolyStyle polyStyle;
}
