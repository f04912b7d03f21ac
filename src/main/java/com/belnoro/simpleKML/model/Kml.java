package com.belnoro.simpleKML.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Root of a KML document, as Rota.toKmlString writes it.
 */
@Root(name = "kml")
@Namespace(reference = "http://www.opengis.net/kml/2.2")
public class Kml {

    @Element(name = "Document")
    private Document document;
}
