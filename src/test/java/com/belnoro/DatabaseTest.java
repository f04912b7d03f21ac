/*
 * Tests round trips through PerfilDAO, RotaDAO and PontoDAO, the order each list query returns,
 * the upgrade of a hand-built version 1 database, and the cascading deletes of DeletaPerfil and
 * DeletaRota. The helpers fill every field with fixed values. The round-trip assertions then
 * compare whole field lists read back, so a column mapped to the wrong field shows up as one
 * mismatched entry. Dates built with local() use the default time zone, so the expected order
 * follows local wall-clock time.
 */
package com.belnoro;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.CreateDatabase;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.impl.DeletaPerfil;
import com.belnoro.impl.DeletaRota;
import com.belnoro.util.FormatDate;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DAOs, the schema upgrade and the deletions. */
public class DatabaseTest extends AppTest {

    /**
     * A whole-second epoch value, so a test can tell when the milliseconds added to it are dropped
     * by storage.
     */
    private static final long T0 = 1_700_000_000_000L;

    /**
     * For example, t(60) is T0 plus 60 000 ms.
     */
    private static Date t(long segundos) {
        return new Date(T0 + segundos * 1000);
    }

    /**
     * Builds a local-time date in one fixed year with the minutes at zero; mes is 1-based and is
     * turned into Calendar's 0-based month, so local(2, 1, 9, 0) is the first day of the second
     * month at 09:00:00.
     */
    private static Date local(int mes, int dia, int hora, int seg) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes every field first, milliseconds included, so these dates still compare
        // equal after storage keeps whole seconds only.
        c.clear();
        c.set(2024, mes - 1, dia, hora, 0, seg);
        return c.getTime();
    }

    /**
     * The profile is made current before the Rota is built, and the round-trip test expects the
     * stored route to carry that profile's id. tempoGasto 3 723 000 ms is 1 h 2 min 3 s, and the
     * end time is the start plus that.
     */
    private Rota rota(Perfil perfil, String origem, Date data) {
        MyTrackerApplication.setPerfil(perfil);
        Rota rota = new Rota(data);
        rota.setOrigem(origem);
        rota.setDestino("Fim");
        rota.setDescricao("desc");
        rota.setDistanciaPercorrida(1234);
        rota.setVelocidadeMedia(3.5f);
        rota.setVelocidadeMax(7.25f);
        rota.setConsumoVeiculo(0.5);
        rota.setCalorias(88.5);
        rota.setTempoGasto(3_723_000L);
        rota.setHorarioFinal(new Date(data.getTime() + 3_723_000L));
        // The value insertRota returns is used as the row id for the later reads, updates and
        // deletes.
        rota.set_id(RotaDAO.getInstance().insertRota(rota));
        return rota;
    }

    /**
     * Speed 36 and distance 2500 go in, and the ordering test reads them back as 10 and 2.5, so
     * insertPonto divides speed by 3.6 and distance by 1000.
     */
    private static Ponto ponto(long idRota, double lat, Date data) {
        Ponto p = new Ponto();
        p.setLatitudePonto(lat);
        p.setLongitudePonto(-54.5);
        p.setAltitudePonto(550.5);
        p.setVelocidade(36f);
        p.setDistanciaOrigem(2500f);
        p.setData(data);
        p.setIdRota(idRota);
        PontoDAO.getInstance().insertPonto(p);
        return p;
    }

    /**
     * Returns latitudes in the order getAllPontosByIdRota gives them; an empty list means the
     * route has no points left.
     */
    private static List<Double> latitudes(long idRota) {
        List<Double> lats = new ArrayList<>();
        for (Ponto p : PontoDAO.getInstance().getAllPontosByIdRota(idRota)) lats.add(p.getLatitude());
        return lats;
    }

    @Test
    public void perfilIdaEVoltaAtualizacaoEOrdemPorNome() {
        Perfil perfil = new Perfil();
        perfil.setNome("Carla");
        perfil.setTipo(1);
        perfil.setConsumo(12.5f);
        perfil.setAltura(181);
        perfil.setPeso(77);
        // The creation date is T0 + 456 ms but is expected back as T0, so only whole seconds
        // survive storage.
        perfil.setDataCriacao(new Date(T0 + 456));
        PerfilDAO dao = PerfilDAO.getInstance();
        perfil.set_id(dao.insertPerfil(perfil));
        Perfil lido = dao.getPerfilByID(perfil.get_id());
        assertEquals(Arrays.asList("Carla", 1, 12.5f, 181, 77, T0),
                Arrays.asList(lido.getNome(), lido.getTipo(), lido.getConsumo(), lido.getAltura(), lido.getPeso(),
                        lido.getDataCriacao().getTime()));

        perfil.setNome("Carlos");
        perfil.setTipo(3);
        perfil.setPeso(80);
        perfil.setDataCriacao(t(60));
        // updatePerfil returns true, and the new creation date replaces the old one.
        assertTrue(dao.updatePerfil(perfil));
        lido = dao.getPerfilByID(perfil.get_id());
        assertEquals(Arrays.asList("Carlos", 3, 80, T0 + 60_000),
                Arrays.asList(lido.getNome(), lido.getTipo(), lido.getPeso(), lido.getDataCriacao().getTime()));

        // These two go in after Carlos and in reverse alphabetical order, so an ascending name
        // order cannot come from insertion order.
        perfil("Bruno", 2);
        perfil("Ana", 2);
        List<String> nomes = new ArrayList<>();
        for (Perfil p : dao.getAllPerfils()) nomes.add(p.getNome());
        assertEquals(Arrays.asList("Ana", "Bruno", "Carlos"), nomes);
    }

    @Test
    public void rotaIdaEVoltaMaisNovaPrimeiroEAtualizacao() {
        Perfil ana = perfil("Ana", 1), bia = perfil("Bia", 2);
        // The date T0 + 789 ms is expected back as T0, and the start and end times are compared
        // through formatTime, which shows seconds only.
        Rota rota = rota(ana, "Casa", new Date(T0 + 789));
        Rota lida = RotaDAO.getInstance().getRotaByID(rota.get_id());
        FormatDate f = FormatDate.getInstance();
        assertEquals(Arrays.asList("Casa", "Fim", "desc", T0, 1234, 3.5f, 7.25f, 0.5, 88.5, ana.get_id(), 3_723_000L,
                        f.formatTime(rota.getHorarioInicial()), f.formatTime(rota.getHorarioFinal())),
                Arrays.asList(lida.getOrigem(), lida.getDestino(), lida.getDescricao(), lida.getData().getTime(),
                        lida.getDistanciaPercorrida(), lida.getVelocidadeMedia(), lida.getVelocidadeMax(),
                        lida.getConsumoVeiculo(), lida.getCalorias(), lida.getIdPerfil(), lida.getTempoGasto(),
                        f.formatTime(lida.getHorarioInicial()), f.formatTime(lida.getHorarioFinal())));

        // "nove" and "dez" share a day and differ only by hour, "antes" is the day before at a
        // later hour, and Bia's route must be left out; the expected order is newest first, with
        // Casa, dated T0, as the oldest.
        rota(ana, "nove", local(2, 1, 9, 0));
        rota(ana, "dez", local(2, 1, 10, 0));
        rota(ana, "antes", local(1, 31, 23, 0));
        rota(bia, "outra", local(5, 1, 0, 0));
        List<String> origens = new ArrayList<>();
        for (Rota r : RotaDAO.getInstance().getAllRotaByPerfil(ana.get_id())) origens.add(r.getOrigem());
        assertEquals(Arrays.asList("dez", "nove", "antes", "Casa"), origens);

        // updateRota writes the changed fields back under the same id and returns true.
        rota.setOrigem("Escola");
        rota.setDistanciaPercorrida(99);
        assertTrue(RotaDAO.getInstance().updateRota(rota));
        lida = RotaDAO.getInstance().getRotaByID(rota.get_id());
        assertEquals("Escola", lida.getOrigem());
        assertEquals(99, (int) lida.getDistanciaPercorrida());
    }

    @Test
    public void pontoGravaMsEKmOrdenaPorDataEAtualizacaoGuardaObservacao() {
        // Route 1's points go in out of time order, 10:00:00 and 10:00:01 differ only in the
        // seconds, and the route 2 point must not appear; the expected order is oldest first.
        ponto(1, -20.3, local(2, 1, 10, 0));
        ponto(1, -20.2, local(2, 1, 9, 0));
        ponto(1, -20.1, local(1, 31, 23, 0));
        ponto(1, -20.4, local(2, 1, 10, 1));
        ponto(2, -21.0, local(1, 1, 0, 0));
        assertEquals(Arrays.asList(-20.1, -20.2, -20.3, -20.4), latitudes(1));

        // The first point read is the oldest (-20.1), and an observation that was never set reads
        // back as an empty string.
        Ponto lido = PontoDAO.getInstance().getAllPontosByIdRota(1).get(0);
        assertEquals(10f, lido.getVelocidade(), 1e-4);
        assertEquals(2.5f, lido.getDistanciaOrigem(), 1e-6);
        assertEquals(-54.5, lido.getLongitude(), 0);
        assertEquals(550.5, lido.getAltitude(), 0);
        // local() has zero milliseconds, so the date matches exactly.
        assertEquals(local(1, 31, 23, 0), lido.getData());
        assertEquals("", lido.getObservacao());

        lido.setObservacao("buraco na pista");
        PontoDAO.getInstance().updatePonto(lido);
        Ponto relido = PontoDAO.getInstance().getPontoByID(lido.get_id());
        assertEquals("buraco na pista", relido.getObservacao());
        // update stores the values as held, without converting again
        assertEquals(10f, relido.getVelocidade(), 1e-4);
        assertEquals(2.5f, relido.getDistanciaOrigem(), 1e-6);
    }

    @Test
    public void bancoVersao1GanhaObservacaoNoPonto() {
        // Writes the version 1 schema by hand, with no observation column on ponto, at the path
        // the app opens; the parent directories must exist before openOrCreateDatabase.
        File arquivo = app.getDatabasePath(CreateDatabase.DATABASE_NAME);
        arquivo.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
        db.execSQL("CREATE TABLE perfil(_id INTEGER PRIMARY KEY AUTOINCREMENT, nome VARCHAR(100), tipo INTEGER, consumo REAL, altura INTEGER, peso INTEGER, data_criacao DATE)");
        db.execSQL("CREATE TABLE rota(_id INTEGER PRIMARY KEY AUTOINCREMENT, origem TEXT, destino TEXT, descricao TEXT, data DATE, distancia_percorrida INTEGER, velocidade_media REAL, velocidade_max REAL, horario_inicial DATE, horario_final DATE, consumo_veiculo REAL, calorias REAL, id_perfil INTEGER, tempo_gasto INTEGER)");
        db.execSQL("CREATE TABLE ponto(_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, data DATE, velocidade REAL, distancia_origem REAL, altitude REAL, id_rota INTEGER)");
        ContentValues v = new ContentValues();
        v.put("latitude", -20.5);
        v.put("longitude", -54.5);
        v.put("data", FormatDate.getInstance().formatDate(t(0)));
        v.put("velocidade", 4.0);
        v.put("distancia_origem", 1.5);
        v.put("altitude", 500.0);
        v.put("id_rota", 7);
        db.insert("ponto", null, v);
        // Setting version 1 and closing the file before any DAO call makes the DAO's first open
        // run the upgrade; AppTest clears the DAO statics, so no earlier connection is reused.
        db.setVersion(1);
        db.close();

        // The raw row comes back unconverted: speed 4.0 stays 4, and the date text of t(0) parses
        // back to T0.
        List<Ponto> pontos = PontoDAO.getInstance().getAllPontosByIdRota(7);
        assertEquals(1, pontos.size());
        Ponto antigo = pontos.get(0);
        assertEquals(-20.5, antigo.getLatitude(), 0);
        assertEquals(4f, antigo.getVelocidade(), 0);
        assertEquals(T0, antigo.getData().getTime());
        // The update can only keep "ponte" if the upgrade added the observation column.
        antigo.setObservacao("ponte");
        PontoDAO.getInstance().updatePonto(antigo);
        assertEquals("ponte", PontoDAO.getInstance().getAllPontosByIdRota(7).get(0).getObservacao());
    }

    @Test
    public void excluirPerfilLevaSuasRotasEPontosEExcluirRotaLevaSeusPontos() {
        // Two profiles, each with two routes of two points, so every delete has a neighbour that
        // must survive.
        Perfil ana = perfil("Ana", 2), bia = perfil("Bia", 2);
        Rota a1 = rota(ana, "a1", t(0)), a2 = rota(ana, "a2", t(100));
        Rota b1 = rota(bia, "b1", t(0)), b2 = rota(bia, "b2", t(100));
        for (Rota r : Arrays.asList(a1, a2, b1, b2)) {
            ponto(r.get_id(), -20, t(1));
            ponto(r.get_id(), -21, t(2));
        }
        // The profile being deleted is the current one here.
        MyTrackerApplication.setPerfil(ana);
        assertTrue(new DeletaPerfil().delete(ana.get_id()));
        assertNull(PerfilDAO.getInstance().getPerfilByID(ana.get_id()));
        assertNotNull(PerfilDAO.getInstance().getPerfilByID(bia.get_id()));
        assertTrue(RotaDAO.getInstance().getAllRotaByPerfil(ana.get_id()).isEmpty());
        assertTrue(latitudes(a1.get_id()).isEmpty());
        assertTrue(latitudes(a2.get_id()).isEmpty());
        assertEquals(2, RotaDAO.getInstance().getAllRotaByPerfil(bia.get_id()).size());
        assertEquals(2, latitudes(b1.get_id()).size());

        // Deleting a route removes only its own points, and its sibling b2 keeps both of its
        // points.
        assertTrue(new DeletaRota().delete(b1.get_id()));
        assertNull(RotaDAO.getInstance().getRotaByID(b1.get_id()));
        assertTrue(latitudes(b1.get_id()).isEmpty());
        assertNotNull(RotaDAO.getInstance().getRotaByID(b2.get_id()));
        assertEquals(2, latitudes(b2.get_id()).size());
    }
}
