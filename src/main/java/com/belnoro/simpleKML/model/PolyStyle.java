/*
 * Simple XML model of PolyStyle, holding one optional color element.
 */
package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;

public class PolyStyle {

    // aabbggrr
    @Element(required = false)
    private String color;
}
