/*
 * Records routes through the activity and RotaService under Robolectric. Tests feed location fixes
 * and check the statistics panel, map polylines and markers, the pause button and the menu states.
 * iniciaRota creates a profile of the given type, opens the screen, starts a new route and runs
 * the service. finaliza clicks finish and then destroys the service. Pause state and the current
 * route are read through RotaService's static isPaused and getRota, so the last test checks that a
 * fresh route inherits neither the pause nor the distance of one that was left.
 */
package com.belnoro;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Button;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.service.RotaService;
import com.belnoro.util.RotaTimer;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 9 and 19: record a route, pause, finish, save, discard, return while recording. */
public class RouteJobTest extends AppTest {

    /**
     * Type 2 leads to calories in the panel and type 1 to fuel consumption, as the tests below
     * assert.
     */
    private void iniciaRota(int tipo) {
        perfil("Ana", tipo);
        inicia();
        clica(R.id.novaRota);
        rodaServico();
    }

    /**
     * The finish click runs first and the service is destroyed afterwards, so later assertions see
     * the route after the service has ended.
     */
    private void finaliza() {
        clica(R.id.finalizarRota);
        service.destroy();
    }

    @Test
    public void gravaRotaMostrandoDistanciaVelocidadeTempoECalorias() throws Exception {
        iniciaRota(2);
        assertEquals(activity.getString(R.string.novaRotaMonitoramentoIniciado), texto(R.id.lbMenu));
        assertTrue(visivel(R.id.statistics));
        fix(-20.0, -54.0, 2f);
        fix(-20.001, -54.0, 2f);

        // The expected distance uses the platform's own distanceBetween for the two fixes, which
        // are 0.001 degree of latitude apart. It is shown with one decimal in the current locale's
        // format.
        float[] metros = new float[1];
        android.location.Location.distanceBetween(-20.0, -54.0, -20.001, -54.0, metros);
        assertEquals(String.format("%.1f", metros[0]) + " m", texto(R.id.distance));
        // A speed of 2 m/s is shown in km/h: 2 × 3.6 = 7.2.
        assertEquals(String.format("%.1f", 7.2f) + " Km/h", texto(R.id.speed));
        assertTrue(texto(R.id.consumoCalorias).endsWith(" Kcal"));
        assertEquals(activity.getString(R.string.calorias), texto(R.id.lbConsumoCalorias));
        GoogleMap mapa = mapa();
        // The newest polyline holds both fixes, and the camera follows the last fix.
        assertEquals(2, mapa.getPolylines().get(mapa.getPolylines().size() - 1).getPoints().size());
        assertEquals(-20.001, mapa.getCameraPosition().target.latitude, 1e-9);

        // The timer text fills in later than the fixes; after its first tick it reads one second.
        espera(() -> !texto(R.id.time).isEmpty());
        assertEquals("00:00:01", texto(R.id.time));
    }

    @Test
    public void automovelMostraConsumo() {
        iniciaRota(1);
        fix(-20.0, -54.0, 10f);
        fix(-20.01, -54.0, 10f);
        // With a vehicle profile, the label switches to consumption and the value ends in mL.
        assertEquals(activity.getString(R.string.consumo), texto(R.id.lbConsumoCalorias));
        assertTrue(texto(R.id.consumoCalorias).endsWith(" mL"));
    }

    @Test
    public void pausaEContinua() throws Exception {
        iniciaRota(2);
        Button pausar = activity.findViewById(R.id.pausarRota);
        clica(R.id.pausarRota);
        // Pausing before any fix arrives is refused with a toast.
        assertEquals(activity.getString(R.string.aindaNaoEPossivelPausar), ShadowToast.getTextOfLatestToast());
        assertFalse(RotaService.isPaused());

        fix(-20.0, -54.0, 2f);
        // After one fix, pausing works. The last point gets speed -1 and a marker titled with
        // R.string.ponto is added.
        clicaDeNovo(R.id.pausarRota, RotaService::isPaused);
        assertEquals(activity.getString(R.string.continuar), pausar.getText().toString());
        assertEquals(-1f, RotaService.getRota().getUltimoPonto().getVelocidade(), 0f);
        assertEquals(activity.getString(R.string.ponto),
                mapa().getMarkers().get(mapa().getMarkers().size() - 1).getTitle());

        // A fix arriving while paused is still stored, so the point count goes to 2.
        fix(-20.01, -54.0, 2f);
        assertEquals(2, RotaService.getRota().getPontos().size());

        // Continuing restores the pause label, and later fixes keep appending points.
        clicaDeNovo(R.id.pausarRota, () -> !RotaService.isPaused());
        assertEquals(activity.getString(R.string.pausar), pausar.getText().toString());
        fix(-20.02, -54.0, 2f);
        assertEquals(3, RotaService.getRota().getPontos().size());
    }

    @Test
    public void finalizaMostraEstatisticasEOMenuDeRotaFinalizada() {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        fix(-20.001, -54.0, 2f);
        finaliza();
        // The finished-route menu offers saving but not following.
        assertEquals(activity.getString(R.string.rotaFinalizada), texto(R.id.lbMenu));
        assertTrue(visivel(R.id.salvar));
        assertFalse(visivel(R.id.seguir));
        assertFalse(RotaTimer.getInstance().isExecutando());
        // Finishing stops the timer and sends a stop request to the service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals(activity.getString(R.string.fim),
                mapa().getMarkers().get(mapa().getMarkers().size() - 1).getTitle());
        // whole metres once finished
        assertEquals(String.format("%.1f", 110f) + " m",
                texto(R.id.distanciaPercorrida));
        assertTrue(texto(R.id.consumoCalorias)
                .endsWith(" Kcal"));
    }

    @Test
    public void finalizarRotaPausadaContinuaAntes() throws Exception {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        // Finishing a paused route first resumes it, so the service is not left paused and the
        // button reads pausar again.
        clica(R.id.pausarRota);
        clica(R.id.finalizarRota);
        assertFalse(RotaService.isPaused());
        assertEquals(activity.getString(R.string.pausar),
                ((Button) activity.findViewById(R.id.pausarRota)).getText().toString());
    }

    @Test
    public void salvaRotaFinalizadaComSeusPontos() throws Exception {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        fix(-20.001, -54.0, 2f);
        finaliza();
        // The dialog shown after finishing is closed before the save form is opened.
        dialog().dismiss();
        clica(R.id.salvar);
        escreve(R.id.editOrigem, "Casa");
        // Origin alone is refused, because both origin and destination are required.
        clica(R.id.btnSalvar);
        assertEquals(activity.getString(R.string.preenchaCamposOrigemDestino), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        escreve(R.id.editDestino, "Trabalho");
        clica(R.id.btnSalvar);
        // The test waits until the label returns to the route menu and only then reads the
        // database.
        espera(() -> texto(R.id.lbMenu).equals(activity.getString(R.string.menuRota)));
        // Id 1 is used directly, relying on the profile from iniciaRota being the first one
        // inserted.
        List<Rota> rotas = RotaDAO.getInstance().getAllRotaByPerfil(1);
        assertEquals(1, rotas.size());
        assertEquals("Casa", rotas.get(0).getOrigem());
        List<Ponto> pontos = PontoDAO.getInstance().getAllPontosByIdRota(rotas.get(0).get_id());
        assertEquals(2, pontos.size());
        assertEquals(-20.001, pontos.get(1).getLatitude(), 1e-9);
        // Saving clears the recorded track from the map.
        assertTrue(mapa().getPolylines().isEmpty());
    }

    @Test
    public void descartaRotaNaoSalva() {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        finaliza();
        dialog().dismiss();
        // Going back from an unsaved route asks whether to discard it; choosing No keeps the
        // finished-route menu.
        clica(R.id.voltar);
        assertEquals(activity.getString(R.string.desejaDescartarRota),
                texto(R.id.title));
        clica(R.id.btnNao);
        assertEquals(activity.getString(R.string.rotaFinalizada), texto(R.id.lbMenu));

        // The discard button followed by Yes returns to the route menu and removes every marker.
        clica(R.id.descartar);
        clica(R.id.btnSim);
        assertEquals(activity.getString(R.string.rotaExcluidaComSucesso), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertTrue(mapa().getMarkers().isEmpty());
    }

    @Test
    public void voltarAAppGravandoRestauraPausaEFinalizar() throws Exception {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        clica(R.id.pausarRota);
        // The ActivityManager shadow is told that RotaService is running, so the relaunched screen
        // treats the route as still being recorded.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RotaService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));

        // the system took the screen away; the user comes back through the notification
        controller.pause().stop().destroy();
        // The rebuilt screen shows the pause marker and the continue label, and finishing still
        // works and clears the pause.
        inicia();
        assertTrue(mapa().getMarkers().stream()
                .anyMatch(marcador -> activity.getString(R.string.pausa).equals(marcador.getTitle())));
        assertEquals(activity.getString(R.string.continuar),
                ((Button) activity.findViewById(R.id.pausarRota)).getText().toString());
        espera(() -> visivel(R.id.finalizarRota));
        clica(R.id.finalizarRota);
        assertFalse(RotaService.isPaused());
        assertEquals(activity.getString(R.string.rotaFinalizada), texto(R.id.lbMenu));
    }

    @Test
    public void novaRotaComecaDoZeroESemPausaDepoisDeSairComOutraPausada() throws Exception {
        iniciaRota(2);
        fix(-20.0, -54.0, 2f);
        fix(-20.001, -54.0, 2f);
        clica(R.id.pausarRota);
        // Going back while paused asks for confirmation; Yes leaves the screen, and the test then
        // destroys the service itself.
        activity.onBackPressed();
        idle();
        clica(R.id.btnSim);
        service.destroy();

        inicia();
        clica(R.id.novaRota);
        rodaServico();
        // The new route must start unpaused, and its first fix must sit at distance 0. This proves
        // nothing carried over from the route that was left.
        assertFalse(RotaService.isPaused());
        fix(-21.0, -55.0, 2f);
        assertEquals(0f, RotaService.getRota().getUltimoPonto().getDistanciaOrigem(), 0f);
        assertEquals(String.format("%.1f", 0f) + " m", texto(R.id.distance));
        // Pausing works again once the new route has a fix.
        clica(R.id.pausarRota);
        assertTrue(RotaService.isPaused());
    }
}
