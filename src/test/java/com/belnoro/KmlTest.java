/*
 * Checks the route-to-KML export from end to end. A Rota built in memory is turned into KML text,
 * parsed by the app's Serializer into a Kml model and written to a file. That file is then parsed
 * again with a namespace-aware DOM parser so its structure can be asserted element by element. The
 * static helpers walk that DOM by local name, and fail the test when an element lies outside the
 * KML namespace or when a step of a path matches anything but exactly one child. Two smaller tests
 * cover XML special characters in the route's names and input that is not KML.
 */
package com.belnoro;

import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.Rota;
import com.belnoro.simpleKML.Serializer;
import com.belnoro.simpleKML.model.Kml;
import com.belnoro.util.Util;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** KML export: Rota.toKmlString read and written again through the app's Serializer. */
public class KmlTest extends AppTest {

    /**
     * Every element the helpers visit must carry this namespace URI, so a file whose local names
     * match but which uses no namespace, or another one, still fails.
     */
    private static final String NS = "http://www.opengis.net/kml/2.2";

    /**
     * Collects only direct children, not deeper descendants, whose local name equals nome, and
     * asserts that each match is in NS. The instanceof check skips text, comment and whitespace
     * nodes. An empty list comes back when nothing matches, which callers use to assert that an
     * element is absent.
     */
    private static List<Element> filhos(Element pai, String nome) {
        List<Element> lista = new ArrayList<>();
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && nome.equals(n.getLocalName())) {
                assertEquals(NS, n.getNamespaceURI());
                lista.add((Element) n);
            }
        }
        return lista;
    }

    /**
     * Follows a path one level per name and requires exactly one match at each step, so texto(doc,
     * "LineStyle", "color") fails if a Style holds two LineStyle children. With an empty path, pai
     * comes back unchanged.
     */
    private static Element filho(Element pai, String... caminho) {
        for (String nome : caminho) {
            List<Element> lista = filhos(pai, nome);
            assertEquals(nome, 1, lista.size());
            pai = lista.get(0);
        }
        return pai;
    }

    /**
     * getTextContent joins all descendant text, which is why callers trim wherever the writer may
     * pad a value with whitespace.
     */
    private static String texto(Element pai, String... caminho) {
        return filho(pai, caminho).getTextContent();
    }

    @Test
    public void rotaEmKmlLidaEEscritaPeloSerializer() throws Exception {
        // toKmlString and Util.criaEstatisticasKML read the current profile from the application,
        // so it is set before the route is built.
        MyTrackerApplication.setPerfil(perfil("Ana", 2));
        long t0 = 1_700_000_000_000L;
        Rota rota = new Rota(new Date(t0));
        rota.setOrigem("Casa");
        rota.setDestino("Parque");
        // Builds eight points moving south-east in fixed steps, 10 s apart, lying 0, 150, ... 1050
        // m from the origin. The route is closed at t0 + 80 s, 10 s after the last point.
        for (int i = 0; i < 8; i++) {
            Ponto p = new Ponto();
            p.setLatitudePonto(-20.45 - i * 0.001);
            p.setLongitudePonto(-54.59 + i * 0.002);
            p.setAltitudePonto(500 + i);
            p.setVelocidade(1.5f + i);
            p.setDistanciaOrigem(i * 150f);
            p.setData(new Date(t0 + i * 10_000));
            rota.addPonto(p);
        }
        rota.finaliza(new Date(t0 + 80_000));

        // The file on disk is the Serializer's output, not the raw toKmlString text, so the
        // assertions check what survives the read and write round trip. write must return the same
        // File it was given.
        Kml kml = new Serializer().read(rota.toKmlString(app));
        File arquivo = new File(app.getFilesDir(), "rota.kml");
        assertEquals(arquivo, new Serializer().write(kml, arquivo));

        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Element raiz = fabrica.newDocumentBuilder().parse(arquivo).getDocumentElement();
        assertEquals("kml", raiz.getLocalName());
        assertEquals(NS, raiz.getNamespaceURI());

        Element doc = filho(raiz, "Document");
        assertEquals("Casa - Parque", texto(doc, "name"));
        String estatisticas = Util.criaEstatisticasKML(app, rota);
        assertEquals(estatisticas.trim(), texto(doc, "description").trim());

        Element estilo = filho(doc, "Style");
        assertEquals("yellowLineGreenPoly", estilo.getAttribute("id"));
        assertEquals("ff0000ff", texto(estilo, "LineStyle", "color"));
        assertEquals("4", texto(estilo, "LineStyle", "width"));
        assertEquals("7f00ff00", texto(estilo, "PolyStyle", "color"));

        List<Element> placemarks = filhos(doc, "Placemark");
        // Expects two point placemarks followed by one line placemark.
        assertEquals(3, placemarks.size());
        List<Ponto> pontos = rota.getPontos();
        // The point placemarks are pontos.get(0) for m = 0 and pontos.get(6) for m = 1, which is
        // the seventh of eight points. Their coordinates carry altitude; the line's coordinates do
        // not.
        for (int m = 0; m < 2; m++) {
            Ponto p = pontos.get(m * 6);
            // KML order is longitude,latitude,altitude, and each value is built with Java's
            // default number-to-string conversion.
            assertEquals(p.getLongitude() + "," + p.getLatitude() + "," + p.getAltitude(),
                    texto(placemarks.get(m), "Point", "coordinates").trim());
            assertEquals(0, filhos(placemarks.get(m), "LineString").size());
        }

        Element linha = placemarks.get(2);
        assertEquals("Casa - Parque", texto(linha, "name"));
        assertEquals("#yellowLineGreenPoly", texto(linha, "styleUrl"));
        assertEquals("1", texto(linha, "LineString", "extrude"));
        assertEquals("1", texto(linha, "LineString", "tessellate"));
        List<String> esperadas = new ArrayList<>();
        // The line's coordinates are lon,lat pairs separated by whitespace, one per Ponto in point
        // order. Splitting on \\s+ after trim tolerates newlines and runs of spaces between the
        // pairs.
        for (Ponto p : pontos) esperadas.add(p.getLongitude() + "," + p.getLatitude());
        assertEquals(esperadas,
                Arrays.asList(texto(linha, "LineString", "coordinates").trim().split("\\s+")));
    }

    @Test
    public void origemEDestinoComSimbolosDoXmlDaoKmlValido() throws Exception {
        MyTrackerApplication.setPerfil(perfil("Ana", 2));
        Rota rota = new Rota(new Date());
        // The & and < characters must be escaped on the way out and come back unescaped through
        // the DOM parser, so the assertion compares the literal text.
        rota.setOrigem("Casa & Cia");
        rota.setDestino("<Parque>");
        Ponto p = new Ponto();
        p.setData(new Date());
        rota.addPonto(p);
        rota.finaliza(new Date());
        Kml kml = new Serializer().read(rota.toKmlString(app));
        File arquivo = new Serializer().write(kml, new File(app.getFilesDir(), "rota.kml"));
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Element raiz = fabrica.newDocumentBuilder().parse(arquivo).getDocumentElement();
        assertEquals("Casa & Cia - <Parque>", texto(raiz, "Document", "name"));
    }

    @Test
    public void textoQueNaoEKmlNaoELido() {
        // Any exception type passes; the test only requires read to reject text that is not KML
        // rather than return a model.
        assertThrows(Exception.class, () -> new Serializer().read("isto não é KML"));
    }
}
