/*
 * Works with routes that are already in the database. rotaSalva inserts a Rota with fixed
 * statistics and one Ponto per speed given, and the tests then load, edit, compare, export, share,
 * follow, inspect and delete those routes through the activity. Loaded routes are checked on the
 * GoogleMap: origin and destination markers, pause markers, and one polyline per stretch between
 * pauses. Results are also read back through RotaDAO and PontoDAO, from the latest toast and from
 * the intents the activity starts. Each saved route starts one day after the previous one, so
 * start times within a test are distinct.
 */
package com.belnoro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Perfil;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.util.FormatDate;
import com.belnoro.util.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 17: load, edit, compare, statistics, KML, share, follow, points and map type. */
public class SavedRouteJobTest extends AppTest {

    /**
     * Created by the first rotaSalva call and set as the application's profile, so every route in
     * one test shares that profile. It stays null in tests that never call rotaSalva.
     */
    private Perfil perfil;
    /**
     * Holds the start time for the next saved route, beginning one hour in the past; rotaSalva
     * moves it a day later after each insert.
     */
    private long inicio = System.currentTimeMillis() - 3600000;

    /** A route saved as DialogSalvarRota saves it; a speed of -1 marks a pause. */
    private long rotaSalva(String origem, String destino, float... velocidades) {
        if (perfil == null) {
            perfil = perfil("Ana", 2);
            MyTrackerApplication.setPerfil(perfil);
        }
        Rota rota = new Rota(new Date(inicio));
        rota.setOrigem(origem);
        rota.setDestino(destino);
        // The statistics are fixed: 60 s, 1500 m, average speed 5, top speed 7 and 40 calories.
        // estatisticasDaRotaCarregada expects 00:01:00, 1.5 Km and 40.0 Kcal from them.
        rota.setHorarioFinal(new Date(inicio + 60000));
        rota.setTempoGasto(60000L);
        rota.setDistanciaPercorrida(1500);
        rota.setVelocidadeMedia(5f);
        rota.setVelocidadeMax(7f);
        rota.setCalorias(40.0);
        rota.setConsumoVeiculo(0.0);
        long id = RotaDAO.getInstance().insertRota(rota);
        // Point i lies 0.001 degree further south than point i - 1 at longitude -54, 6 s later and
        // 100 m further from the origin. With no speeds given, the route has no points.
        for (int i = 0; i < velocidades.length; i++) {
            Ponto ponto = new Ponto();
            ponto.setLatitudePonto(-20 - i * 0.001);
            ponto.setLongitudePonto(-54);
            ponto.setData(new Date(inicio + i * 6000));
            ponto.setVelocidade(velocidades[i]);
            ponto.setDistanciaOrigem(i * 100f);
            ponto.setIdRota(id);
            PontoDAO.getInstance().insertPonto(ponto);
        }
        inicio += 86400000;
        return id;
    }

    /**
     * Opens the route list, clicks row indice and waits until the loaded route's polylines are
     * drawn.
     */
    private void carrega(int indice) throws Exception {
        clica(R.id.carregarRota);
        ListView lista = dialog().findViewById(R.id.list);
        lista.performItemClick(lista.getChildAt(indice), indice, indice);
        espera(() -> !mapa().getPolylines().isEmpty());
    }

    @Test
    public void carregaRotaSalvaDivididaNasPausasEEditaSeusDados() throws Exception {
        // Of these speeds, the -1 at index 2 marks the pause that splits the track.
        long id = rotaSalva("Casa", "Praia", 3.6f, 3.6f, -1f, 3.6f, 3.6f, 3.6f);
        inicia();
        carrega(0);
        assertEquals(activity.getString(R.string.rota) + " Casa-Praia", texto(R.id.lbMenu));
        assertTrue(visivel(R.id.togglePontos));
        GoogleMap mapa = mapa();
        // Marker 0 is the origin, placed at the first point; marker 1 is the destination and
        // marker 2 is the pause.
        assertEquals("Casa", mapa.getMarkers().get(0).getTitle());
        assertEquals(-20.0, mapa.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Praia", mapa.getMarkers().get(1).getTitle());
        assertEquals(activity.getString(R.string.pausa), mapa.getMarkers().get(2).getTitle());
        List<Polyline> linhas = mapa.getPolylines();
        // The first line holds points 0 to 2, ending at the pause point, and the second holds
        // points 3 to 5, so it runs from -20.003 to -20.005.
        assertEquals(2, linhas.size());
        assertEquals(3, linhas.get(0).getPoints().size());
        assertEquals(3, linhas.get(1).getPoints().size());
        assertEquals(-20.003, linhas.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(-20.005, linhas.get(1).getPoints().get(2).latitude, 1e-9);

        // The edit form is prefilled with the saved destination, and saving writes the new one to
        // the database.
        clica(R.id.editarRota);
        assertEquals("Praia", texto(R.id.editDestino));
        escreve(R.id.editDestino, "Serra");
        clica(R.id.btnSalvar);
        assertNull(dialog());
        assertEquals("Serra", RotaDAO.getInstance().getRotaByID(id).getDestino());
    }

    @Test
    public void comparaExatamenteDuasRotas() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f);
        rotaSalva("C", "D", 7.2f, 7.2f, 7.2f);
        inicia();
        clica(R.id.compararRotas);
        LinearLayout lista = dialog().findViewById(R.id.listaRota);
        assertEquals(2, lista.getChildCount());
        ((CheckBox) ((LinearLayout) lista.getChildAt(0)).getChildAt(0)).setChecked(true);
        clica(R.id.btnAvancar);
        assertEquals("Selecione apenas 2 rotas!", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        ((CheckBox) ((LinearLayout) lista.getChildAt(1)).getChildAt(0)).setChecked(true);
        clica(R.id.btnAvancar);
        // With two routes checked, both are drawn, red first and blue second, and KML export is
        // hidden while comparing.
        espera(() -> mapa().getPolylines().size() == 2);
        assertEquals(Color.RED, mapa().getPolylines().get(0).getColor());
        assertEquals(Color.BLUE, mapa().getPolylines().get(1).getColor());
        assertFalse(visivel(R.id.exportarKML));

        clica(R.id.estatisticas);
        // Side-by-side statistics list C - D, the route saved second, under the first title.
        assertEquals("C - D", texto(R.id.titleRota1));
        assertEquals("A - B", texto(R.id.titleRota2));
        assertEquals("00:01:00", texto(R.id.tempoGastoAtual));
    }

    @Test
    public void semRotasAvisaSemAbrirListas() {
        perfil("Ana", 2);
        inicia();
        clica(R.id.carregarRota);
        assertNull(dialog());
        assertEquals(activity.getString(R.string.nenhumRotaEncontrada), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the second assertion sees a new toast rather than the one from the
        // route list.
        ShadowToast.reset();
        clica(R.id.compararRotas);
        assertNull(dialog());
        assertEquals(activity.getString(R.string.nenhumRotaEncontrada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void estatisticasDaRotaCarregada() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f);
        inicia();
        carrega(0);
        clica(R.id.estatisticas);
        assertEquals("00:01:00", texto(R.id.tempoGasto));
        // The 1500 m is shown as 1.5 Km with one decimal.
        assertEquals(String.format("%.1f", 1.5f) + " Km",
                texto(R.id.distanciaPercorrida));
        assertEquals(String.format("%.1f", 40f) + " Kcal",
                texto(R.id.consumoCalorias));
    }

    @Test
    public void exportaKmlEAbreNoGoogleEarthOuNaLoja() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f, 3.6f);
        inicia();
        carrega(0);
        clica(R.id.exportarKML);
        // The success toast ends with the export folder's path.
        String sucesso = activity.getString(R.string.kmlExportadoComSucesso) + MyTrackerApplication.getDir().getPath();
        espera(() -> sucesso.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one .kml file exists, and its name starts with origin and destination joined by
        // underscores.
        File[] arquivos = MyTrackerApplication.getDir().listFiles((dir, nome) -> nome.endsWith(".kml"));
        assertEquals(1, arquivos.length);
        assertTrue(arquivos[0].getName().startsWith("A_B_"));

        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Without the Earth package installed, the dialog's positive button opens its store page.
        idle();
        assertEquals(Uri.parse("market://details?id=com.google.earth"), shadowOf(activity).getNextStartedActivity().getData());

        // Once the package is installed, a second export leads to an ACTION_VIEW intent through
        // the app's provider authority, whose path ends with the first file's name.
        PackageInfo earth = new PackageInfo();
        earth.packageName = "com.google.earth";
        shadowOf(app.getPackageManager()).installPackage(earth);
        ShadowToast.reset();
        // The toast is reset, and the click is repeated until a new toast appears; the test then
        // waits for the AlertDialog.
        clicaDeNovo(R.id.exportarKML, () -> ShadowToast.getTextOfLatestToast() != null);
        espera(() -> dialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("com.belnoro.activity.minharotapro.provider", ver.getData().getAuthority());
        assertTrue(ver.getData().getPath().endsWith(arquivos[0].getName()));
    }

    // MapaFragment keeps the snapshot path of the first app that loads it: a sandbox of its own
    // (the only test in native graphics) gives it this test's folder.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compartilhaImagemDoMapaEEstatisticasPorEmail() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f);
        inicia();
        carrega(0);
        clica(R.id.compartilhar);
        // Sharing starts a chooser that wraps an ACTION_SEND intent. Its text is the route's email
        // statistics and its stream is a content URI from the app's provider, and the map snapshot
        // written to disk must not be empty.
        Intent escolha = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent email = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The expected text is built from the route as read back from the database.
        assertEquals(Util.criaEstatisticasEmail(activity, RotaDAO.getInstance().getAllRotaByPerfil(perfil.get_id()).get(0)),
                email.getStringExtra(Intent.EXTRA_TEXT));
        Uri imagem = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belnoro.activity.minharotapro.provider", imagem.getAuthority());
        assertTrue(new File(MyTrackerApplication.getDir(), "snapshot.png").length() > 0);
    }

    @Test
    public void segueRotaCarregadaEVoltaAEla() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f);
        inicia();
        carrega(0);
        // Following a loaded route shows finish but hides pause.
        clica(R.id.seguir);
        assertTrue(visivel(R.id.finalizarRota));
        assertFalse(visivel(R.id.pausarRota));
        rodaServico();
        // Once the service runs, the camera centres on each fix at zoom 16.
        fix(-20.5, -54.5, 3f);
        assertEquals(-20.5, mapa().getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, mapa().getCameraPosition().zoom, 0f);

        // Finishing a follow closes no dialog, returns to the loaded-route menu and offers seguir
        // again.
        clica(R.id.finalizarRota);
        assertNull(dialog());
        assertEquals(activity.getString(R.string.rotaCarregada), texto(R.id.lbMenu));
        assertTrue(visivel(R.id.seguir));
    }

    @Test
    public void pontosMostramSeusDadosERecebemObservacao() throws Exception {
        long id = rotaSalva("A", "B", 36f, 36f, 36f, 36f, 36f);
        inicia();
        carrega(0);
        clica(R.id.togglePontos);
        GoogleMap mapa = mapa();
        List<Marker> marcadores = mapa.getMarkers();
        // With points shown, the second-to-last marker carries the first point's id as its title
        // and the last marker carries the fifth point's id.
        Marker ponto = marcadores.get(marcadores.size() - 2);
        List<Ponto> pontos = PontoDAO.getInstance().getAllPontosByIdRota(id);
        assertEquals(String.valueOf(pontos.get(0).get_id()), ponto.getTitle());
        assertEquals(String.valueOf(pontos.get(4).get_id()), marcadores.get(marcadores.size() - 1).getTitle());

        // The info window shows the point's speed, its time formatted by FormatDate, and a prompt
        // while no observation is saved.
        android.view.View janela = mapa.getInfoWindowAdapter().getInfoContents(ponto);
        assertEquals(String.format("%.1f", 36f) + " Km/h", ((TextView) janela.findViewById(R.id.velocidade)).getText().toString());
        assertEquals(FormatDate.getInstance().formatTime(pontos.get(0).getData()),
                ((TextView) janela.findViewById(R.id.horario)).getText().toString());
        assertEquals(activity.getString(R.string.msgPressioneSegureObservacao),
                ((TextView) janela.findViewById(R.id.observacao)).getText().toString());

        // A long click on the origin marker opens nothing; a long click on a point marker opens
        // the observation form.
        mapa.getOnInfoWindowLongClickListener().onInfoWindowLongClick(marcadores.get(0));
        assertNull(dialog());
        mapa.getOnInfoWindowLongClickListener().onInfoWindowLongClick(ponto);
        escreve(R.id.editObservacao, "Ponte");
        clica(R.id.btnSalvar);
        assertEquals(activity.getString(R.string.msgObservacaoSalva), ShadowToast.getTextOfLatestToast());
        assertEquals("Ponte", PontoDAO.getInstance().getPontoByID(pontos.get(0).get_id()).getObservacao());
        // After the observation is saved the map is redrawn, and the points toggle ends up either
        // hidden or unchecked.
        espera(() -> !mapa().getPolylines().isEmpty());
        assertFalse(visivel(R.id.togglePontos) && ((android.widget.ToggleButton) activity.findViewById(R.id.togglePontos)).isChecked());
    }

    @Test
    public void tipoDeMapaEVoltarDaRotaCarregada() throws Exception {
        rotaSalva("A", "B", 3.6f, 3.6f);
        inicia();
        Spinner tipo = activity.findViewById(R.id.spinnerTipoMapa);
        // Spinner positions 1 and 2 select the hybrid and terrain map types.
        tipo.setSelection(1);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa().getMapType());
        tipo.setSelection(2);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapa().getMapType());

        carrega(0);
        // Going back from a loaded route returns to the route menu, removes the markers and hides
        // the points toggle.
        clica(R.id.voltar);
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertTrue(mapa().getMarkers().isEmpty());
        assertFalse(visivel(R.id.togglePontos));
    }

    @Test
    public void rotaSemPontosNaoEhCompartilhadaNemExportada() throws Exception {
        // This route has no points, so no polyline is drawn, and the test waits for the list to
        // close instead of using carrega.
        rotaSalva("A", "B");
        inicia();
        clica(R.id.carregarRota);
        ListView lista = dialog().findViewById(R.id.list);
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        espera(() -> dialog() == null);
        clica(R.id.compartilhar);
        // Sharing and exporting both refuse with the same toast, and neither starts an activity
        // nor opens a dialog.
        assertEquals(activity.getString(R.string.estaRotaNaoPossuiPontos), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clica(R.id.exportarKML);
        assertEquals(activity.getString(R.string.estaRotaNaoPossuiPontos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());
    }

    @Test
    public void descartaRotaSalvaApagandoSeusPontos() throws Exception {
        long id = rotaSalva("A", "B", 3.6f, 3.6f);
        inicia();
        carrega(0);
        // Discarding a loaded route deletes the route together with its points.
        clica(R.id.descartar);
        clica(R.id.btnSim);
        assertEquals(activity.getString(R.string.rotaExcluidaComSucesso), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertNull(RotaDAO.getInstance().getRotaByID(id));
        assertTrue(PontoDAO.getInstance().getAllPontosByIdRota(id).isEmpty());
    }
}
