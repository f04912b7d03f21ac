/*
 * Wraps a Simple XML Persister to read Kml objects from a file, stream, reader, string or input
 * node, and to write them to the matching destinations. The Persister is built with KMLMatcher,
 * which gives Coordinate and Coordinates plain-text transforms: reading goes through their String
 * constructors and writing through toString. Every read passes strict false, so XML content
 * without a matching field is ignored rather than failing the read. Every write returns its
 * destination so calls can be chained.
 */
package com.belnoro.simpleKML;

import com.belnoro.simpleKML.model.Coordinate;
import com.belnoro.simpleKML.model.Coordinates;
import com.belnoro.simpleKML.model.Kml;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class Serializer {
    org.simpleframework.xml.Serializer serializer;
    public Serializer() {
        serializer= new Persister(new KMLMatcher());
    }

    public Kml read(File file) throws Exception {
        return serializer.read(Kml.class, file, false);
    }

    public Kml read(InputNode node) throws Exception {
        return serializer.read(Kml.class, node, false);
    }

    public Kml read(InputStream stream) throws Exception {
        return serializer.read(Kml.class, stream, false);
    }

    public Kml read(Reader reader) throws Exception {
        return serializer.read(Kml.class, reader, false);
    }

    /**
     * The string is the XML text itself, not a file path.
     */
    public Kml read(String source) throws Exception {
        return serializer.read(Kml.class, source, false);
    }

    /**
     * The Persister writes into the given file, and the same File object is returned.
     */
    public File write(Kml kml, File file) throws Exception {
        serializer.write(kml, file);
        return file;
    }

    public OutputNode write(Kml kml, OutputNode node) throws Exception {
        serializer.write(kml, node);
        return node;
    }

    public OutputStream write(Kml kml, OutputStream stream) throws Exception {
        serializer.write(kml, stream);
        return stream;
    }

    public Writer write(Kml kml, Writer writer) throws Exception {
        serializer.write(kml, writer);
        return writer;
    }

    /**
     * Consulted by the Persister for each type it converts to or from text.
     */
    private class KMLMatcher implements Matcher{
        @Override
        public Transform<?> match(Class type) throws Exception {
            if(type.equals(Coordinate.class)) {
                return new CoordinateTransformer();
            } else if(type.equals(Coordinates.class)) {
                return new CoordinatesTransformer();
            } else
                return null;
        }

        public class CoordinatesTransformer implements Transform<Coordinates>{
            @Override
            public Coordinates read(String value) throws Exception {
                return new Coordinates(value);
            }

            @Override
            public String write(Coordinates value) throws Exception {
                // The output must be text that the String constructor accepts, so that reading
                // back what was written gives an equal value.
                return value.toString();
            }
        }

        public class CoordinateTransformer implements Transform<Coordinate>{

            @Override
            public Coordinate read(String value) throws Exception {
                return new Coordinate(value);
            }

            @Override
            public String write(Coordinate value) throws Exception {
                // Same rule as for Coordinates: the toString text must be accepted by the
                // Coordinate String constructor when the value is read back.
                return value.toString();
            }
        }
    }
}
