/*
 * Simple XML model of LineStyle: optional color text and integer width.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;

public class LineStyle {

    // aabbggrr
    @Element(required = false)
    private String color;

    @Element(required = false)
    private Integer width;
}
