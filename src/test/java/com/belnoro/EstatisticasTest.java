/*
 * Tests the statistics Rota derives from its points, the distance RotaService adds up across a
 * pause, and the text Util.criaEstatisticasEmail builds. Each route gets a freshly saved current
 * profile of the chosen type, with 70 kg and consumption 10 from AppTest.perfil, and starts at T0.
 * Points built here skip the DAO, so speed and distance are used exactly as set. Decimal texts are
 * built with String.format, so they follow the default locale.
 */
package com.belnoro;

import android.location.Location;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.Rota;
import com.belnoro.service.RotaService;
import com.belnoro.util.FormatDate;
import com.belnoro.util.Util;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Route statistics (Estatisticas through Rota, RotaService's distance) and their texts. */
public class EstatisticasTest extends AppTest {

    private static final long T0 = 1_700_000_000_000L;

    private Rota rota(int tipo) {
        MyTrackerApplication.setPerfil(perfil("P", tipo));
        return new Rota(new Date(T0));
    }

    /**
     * Sets only speed, distance from the origin and a time of T0 plus segundos; the point is not
     * stored.
     */
    static Ponto ponto(float velocidade, float distancia, long segundos) {
        Ponto p = new Ponto();
        p.setVelocidade(velocidade);
        p.setDistanciaOrigem(distancia);
        p.setData(new Date(T0 + segundos * 1000));
        return p;
    }

    @Test
    public void mediaContaPausaNoDivisorMaximaSoCresceDistanciaETempoDoUltimoPonto() {
        Rota rota = rota(1);
        // With speeds 2, -1, 4 and 3, the -1 pause mark is left out of the sum but counted in the
        // divisor, so the average is (2 + 4 + 3) / 4 = 2.25; the maximum stays 4 after the later
        // 3.
        rota.addPonto(ponto(2, 0, 10));
        rota.addPonto(ponto(-1, 100, 20));
        rota.addPonto(ponto(4, 300, 30));
        rota.addPonto(ponto(3, 250, 40));
        rota.finaliza(new Date(T0 + 120_000));
        assertEquals(9f / 4, rota.getVelocidadeMedia(), 1e-6);
        assertEquals(4f, rota.getVelocidadeMax(), 0);
        // The distance is the last point's 250, not the larger 300 before it, and tempoGasto is
        // the end passed to finaliza minus T0, that is 120 000 ms.
        assertEquals(250, (int) rota.getDistanciaPercorrida());
        assertEquals(120_000L, (long) rota.getTempoGasto());
        assertEquals(T0, rota.getData().getTime());
    }

    @Test
    public void combustivelDoCarroEmKmPorLitroDoPerfil() {
        Rota rota = rota(1);
        // At 8 km per litre, 400 m is 0.4 / 8 = 0.05 L, shown as "50 mL", and 12 000 m is 1.5 L,
        // shown in litres with one decimal.
        MyTrackerApplication.getPerfil().setConsumo(8f);
        rota.addPonto(ponto(10, 400, 60));
        assertEquals("50 mL", rota.getConsumoString());
        rota.addPonto(ponto(10, 12000, 120));
        assertEquals(String.format("%.1f", 1.5) + " L", rota.getConsumoString());
        assertEquals(String.format("%.1f", 12.0) + " Km", rota.getDistanciaPercorridaString());
        // A car route has no calorie text, and finaliza stores the litres in consumoVeiculo.
        assertEquals("", rota.getCaloriasString());
        rota.finaliza(new Date(T0 + 120_000));
        assertEquals(1.5, rota.getConsumoVeiculo(), 1e-6);
    }

    @Test
    public void caloriasAPeCrescemComOTempo() {
        Rota rota = rota(2);
        // cubic formula at 5 km/h: 4.0877 kcal per kg per hour, 70 kg
        rota.addPonto(ponto(5, 100, 1800));
        // Half an hour at 5 km/h gives 4.0877 × 70 × 0.5 ≈ 143.07 kcal.
        rota.finaliza(new Date(T0 + 1800_000));
        assertEquals(4.0877 * 70 * 0.5, rota.getCalorias(), 1e-6);
        rota.addPonto(ponto(5, 200, 3600));
        // calories use the time up to the last point, not the end given to finaliza
        rota.finaliza(new Date(T0 + 7200_000));
        assertEquals(4.0877 * 70, rota.getCalorias(), 1e-6);
        assertEquals(String.format("%.1f", 4.0877 * 70) + " Kcal", rota.getCaloriasString());
        // A walking route has no consumption text.
        assertEquals("", rota.getConsumoString());
    }

    @Test
    public void caloriasDeBicicletaLinearesPorHora() {
        Rota rota = rota(3);
        // One hour at 10 km/h gives (10 + 0.84) × 70 = 758.8 kcal, and the second point at 7200 s
        // doubles it.
        rota.addPonto(ponto(10, 100, 3600));
        rota.finaliza(new Date(T0 + 3600_000));
        assertEquals((10 + 0.84) * 70, rota.getCalorias(), 1e-6);
        rota.addPonto(ponto(10, 200, 7200));
        rota.finaliza(new Date(T0 + 7200_000));
        assertEquals((10 + 0.84) * 70 * 2, rota.getCalorias(), 1e-6);
    }

    /**
     * Gives the metres between two points on the equator, by Location.distanceBetween, as the
     * expected distance.
     */
    private static float metros(double lon1, double lon2) {
        float[] r = new float[1];
        Location.distanceBetween(0, lon1, 0, lon2, r);
        return r[0];
    }

    @Test
    public void servicoNaoContaOTrechoDaPausaEDescartaFixesPausados() {
        perfil("Ana", 2);
        inicia();
        clica(R.id.novaRota);
        rodaServico();
        // A fix speed of 10 is expected back as 36, multiplied by 3.6.
        fix(0, 0, 10);
        fix(0, 0.01, 10);
        RotaService.getInstance().setPaused(true);
        assertTrue(RotaService.isPaused());
        // This fix, at longitude 0.5, arrives while the service is paused.
        fix(0, 0.5, 10);
        RotaService.getInstance().setPaused(false);
        assertFalse(RotaService.isPaused());
        fix(0, 0.02, 5);
        fix(0, 0.03, 5);

        // Five points are expected: two fixes, a pause mark, then two fixes, with the paused fix
        // at 0.5 absent. The mark has speed -1 and the last position before the pause, 0.01. The
        // stretch from 0.01 to 0.02 across the pause adds nothing, so only 0.02 to 0.03 is added
        // after it, within 1 m.
        List<Ponto> pontos = RotaService.getRota().getPontos();
        assertEquals(5, pontos.size());
        assertEquals(36f, pontos.get(0).getVelocidade(), 1e-4);
        assertEquals(-1f, pontos.get(2).getVelocidade(), 0);
        assertEquals(0.01, pontos.get(2).getLongitude(), 1e-9);
        float antes = metros(0, 0.01);
        assertEquals(antes, pontos.get(2).getDistanciaOrigem(), 1);
        assertEquals(antes, pontos.get(3).getDistanciaOrigem(), 1);
        assertEquals(antes + metros(0.02, 0.03), pontos.get(4).getDistanciaOrigem(), 1);
    }

    @Test
    public void pontosAPartirDaUltimaPausaEIndicesDasPausas() {
        Rota rota = rota(2);
        Ponto a = ponto(1, 0, 1), b = ponto(2, 0, 3), c = ponto(3, 0, 5), d = ponto(4, 0, 6);
        // With no negative speed, the whole list comes back and there are no pause indexes.
        rota.setPontos(Arrays.asList(a, b, c, d));
        assertEquals(Arrays.asList(a, b, c, d), rota.getPontosAPartirUltimaPausa());
        assertEquals(Arrays.asList(), rota.getIndexPontosPausa());

        Ponto p1 = ponto(-1, 0, 2), p2 = ponto(-1, 0, 4), p3 = ponto(-2.5f, 0, 7);
        // p1 and p2 have speed -1 and p3 has -2.5; all three are expected as pause indexes, yet
        // the list returned starts after p2, so p3 does not cut it.
        rota.setPontos(Arrays.asList(a, p1, b, p2, c, d, p3));
        assertEquals(Arrays.asList(c, d, p3), rota.getPontosAPartirUltimaPausa());
        assertEquals(Arrays.asList(1, 3, 6), rota.getIndexPontosPausa());

        // A pause mark as the last point leaves nothing after it.
        rota.setPontos(Arrays.asList(a, b, p1));
        assertTrue(rota.getPontosAPartirUltimaPausa().isEmpty());
    }

    private Rota rotaPorSetters(int tipo, int distancia) {
        Rota rota = rota(tipo);
        // 3 723 000 ms is expected to print as "01:02:03".
        rota.setTempoGasto(3_723_000L);
        rota.setDistanciaPercorrida(distancia);
        rota.setVelocidadeMedia(10f);
        rota.setVelocidadeMax(20.5f);
        rota.setHorarioFinal(new Date(T0 + 3_723_000L));
        return rota;
    }

    /**
     * Expects nine lines in a fixed order, the sixth being consumption or calories under label lb;
     * split drops trailing empty strings, so the closing blank line is checked separately with
     * endsWith.
     */
    private void confereLinhas(String texto, Rota rota, String distancia, int lb, String gasto) {
        FormatDate f = FormatDate.getInstance();
        assertEquals(Arrays.asList(app.getString(R.string.minhaEstatisticas),
                app.getString(R.string.tempoGasto) + "01:02:03",
                app.getString(R.string.distPercorrida) + distancia,
                app.getString(R.string.velocidadeMedia) + String.format("%.1f", 10f) + " Km/h",
                app.getString(R.string.velocidadeMaxima1) + String.format("%.1f", 20.5f) + " Km/h",
                app.getString(lb) + gasto,
                app.getString(R.string.horarioInicial1) + f.formatTime(rota.getHorarioInicial()),
                app.getString(R.string.horarioFinal1) + f.formatTime(rota.getHorarioFinal()),
                app.getString(R.string.lbdata) + f.formatDateEstatisticas(rota.getData())),
                Arrays.asList(texto.split("\n")));
        assertTrue(texto.endsWith("\n\n"));
    }

    @Test
    public void estatisticasEmailDoCarroEmMetrosOuKmEMlOuLitros() {
        Rota rota = rotaPorSetters(1, 850);
        rota.setConsumoVeiculo(0.25);
        // 850 m stays in metres and 0.25 L shows as "250 mL"; 2300 m becomes 2.3 Km, and 1.5 L
        // shows with two decimals here, unlike the one decimal of getConsumoString.
        confereLinhas(Util.criaEstatisticasEmail(app, rota), rota, "850 m", R.string.consumo, "250 mL");
        rota.setDistanciaPercorrida(2300);
        rota.setConsumoVeiculo(1.5);
        confereLinhas(Util.criaEstatisticasEmail(app, rota), rota,
                String.format("%.1f", 2.3) + " Km", R.string.consumo, String.format("%.2f L", 1.5));
    }

    @Test
    public void estatisticasEmailAPeEmCalorias() {
        Rota rota = rotaPorSetters(2, 999);
        // The walking line uses "cal" with one decimal, not the "Kcal" of getCaloriasString.
        rota.setCalorias(123.45);
        confereLinhas(Util.criaEstatisticasEmail(app, rota), rota, "999 m", R.string.calorias,
                String.format("%.1f cal", 123.45));
    }
}
