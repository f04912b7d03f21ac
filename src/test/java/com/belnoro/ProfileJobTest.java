/*
 * Drives the profile menu through the activity under Robolectric. Each outcome is checked in three
 * places: the database through PerfilDAO, the latest toast, and the profile id kept in shared
 * preferences. Each test creates fixtures or starts empty, launches the screen with inicia, then
 * clicks and types by view id; dialog() returns null once a form has closed. Profile types appear
 * as numbers matching the button pressed: 1 for btnAutomovel, 2 for btnApe and 3 for btnBicicleta.
 * The validation covered is that an empty field blocks saving, a decimal comma is accepted in the
 * consumption field, and fractional input is refused in height and weight.
 */
package com.belnoro;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.activity.MinhaRotaActivity;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 4 and 17 (profile menu): create, load, edit and delete profiles. */
public class ProfileJobTest extends AppTest {

    /**
     * Clicks the row at indice in the open dialog's ListView, then lets the main looper run so the
     * next dialog, form or loaded profile is in place before the next assertion. getChildAt counts
     * laid-out rows, so the row must already be on screen.
     */
    private void escolhe(int indice) {
        ListView lista = dialog().findViewById(R.id.list);
        lista.performItemClick(lista.getChildAt(indice), indice, indice);
        idle();
    }

    /**
     * Reads the id the activity stores under PERFIL_KEY in the app's private preferences; -1 means
     * no id is stored.
     */
    private long perfilGuardado() {
        return app.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE)
                .getLong(MinhaRotaActivity.PERFIL_KEY, -1);
    }

    @Test
    public void criaPerfilAPeEAbreOMenuDeRotas() {
        inicia();
        clica(R.id.btnApe);
        escreve(R.id.editNome, "Ana");
        escreve(R.id.editAltura, "170");
        escreve(R.id.editPeso, "65");
        clica(R.id.btnSalvar);

        // A successful save closes the form, stores the new profile's id and switches the screen
        // to the route menu showing the profile name.
        assertNull(dialog());
        Perfil salvo = PerfilDAO.getInstance().getPerfilByID(perfilGuardado());
        assertEquals("Ana", salvo.getNome());
        assertEquals(2, salvo.getTipo().intValue());
        assertEquals(65, salvo.getPeso().intValue());
        assertEquals(170, salvo.getAltura().intValue());
        assertNotNull(salvo.getDataCriacao());
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertEquals("Ana", texto(R.id.txtPerfil));
    }

    @Test
    public void criaPerfisDeAutomovelEBicicleta() {
        inicia();
        clica(R.id.btnAutomovel);
        escreve(R.id.editNome, "Carro");
        escreve(R.id.editConsumo, "12.5");
        clica(R.id.btnSalvar);
        Perfil carro = PerfilDAO.getInstance().getPerfilByID(perfilGuardado());
        assertEquals(1, carro.getTipo().intValue());
        assertEquals(12.5f, carro.getConsumo(), 0.001f);

        // A second profile is created by opening the profile menu first, then its create item.
        clica(R.id.selecionarPerfil);
        clica(R.id.criarPerfil);
        clica(R.id.btnBicicleta);
        escreve(R.id.editNome, "Bike");
        escreve(R.id.editPeso, "80");
        clica(R.id.btnSalvar);
        // perfilGuardado now returns the bike's id, so saving a profile also makes it the stored
        // current one.
        Perfil bike = PerfilDAO.getInstance().getPerfilByID(perfilGuardado());
        assertEquals(3, bike.getTipo().intValue());
        assertEquals(80, bike.getPeso().intValue());
        assertEquals("Bike", texto(R.id.txtPerfil));
    }

    @Test
    public void campoVazioNaoSalvaPerfil() {
        inicia();
        clica(R.id.btnAutomovel);
        escreve(R.id.editNome, "Carro");
        clica(R.id.btnSalvar);
        // With consumption left empty, the toast appears, the form stays open, nothing is written
        // and no id is stored.
        assertEquals(activity.getString(R.string.preenchaTodosOsCampos), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());
        assertTrue(PerfilDAO.getInstance().getAllPerfils().isEmpty());
        assertEquals(-1, perfilGuardado());
    }

    @Test
    public void numeroComVirgulaSalvaENaoInteiroAvisa() {
        inicia();
        clica(R.id.btnAutomovel);
        escreve(R.id.editNome, "Carro");
        // A decimal comma is accepted here and parsed, so "7,5" becomes 7.5.
        escreve(R.id.editConsumo, "7,5");
        clica(R.id.btnSalvar);
        assertNull(dialog());
        assertEquals(7.5f, PerfilDAO.getInstance().getPerfilByID(perfilGuardado()).getConsumo(), 0.001f);

        clica(R.id.selecionarPerfil);
        clica(R.id.criarPerfil);
        clica(R.id.btnApe);
        escreve(R.id.editNome, "Ana");
        // Height takes only whole numbers, so "1.70" raises the invalid-value toast, keeps the
        // form open and leaves the car as the only profile.
        escreve(R.id.editAltura, "1.70");
        escreve(R.id.editPeso, "65");
        clica(R.id.btnSalvar);
        assertEquals(activity.getString(R.string.valorInvalido), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());
        assertEquals(1, PerfilDAO.getInstance().getAllPerfils().size());
    }

    @Test
    public void edicaoComVirgulaSalvaENaoInteiroAvisa() throws Exception {
        perfil("Carro", 1);
        perfil("Ana", 2);
        inicia();
        clica(R.id.selecionarPerfil);
        clica(R.id.editarPerfil);
        // Row 1 is the car profile, as the consumption field filled next shows; it is also index 1
        // in getAllPerfils.
        escolhe(1);
        escreve(R.id.editConsumo, "8,5");
        clica(R.id.btnSalvar);
        assertNull(dialog());
        assertEquals(8.5f, PerfilDAO.getInstance().getAllPerfils().get(1).getConsumo(), 0.001f);

        // The edit list is reopened, waiting until a dialog is showing before row 0 is chosen.
        clicaDeNovo(R.id.editarPerfil, () -> dialog() != null);
        escolhe(0);
        // Weight also refuses fractions even with a comma, so the fixture's weight of 70 stays
        // unchanged.
        escreve(R.id.editPeso, "60,5");
        clica(R.id.btnSalvar);
        assertEquals(activity.getString(R.string.valorInvalido), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());
        assertEquals(70, PerfilDAO.getInstance().getAllPerfils().get(0).getPeso().intValue());
    }

    @Test
    public void carregaPerfilDaLista() {
        perfil("Bia", 3);
        Perfil ana = perfil("Ana", 2);
        inicia();
        clica(R.id.selecionarPerfil);
        clica(R.id.carregarPerfil);
        assertEquals(activity.getString(R.string.perfisSalvos),
                texto(R.id.title));
        // Row 1 of the saved-profiles list is Bia even though Bia was created first. Choosing it
        // loads Bia into the application and stores Bia's id, which is one less than Ana's.
        assertEquals("Bia", ((TextView) ((ListView) dialog().findViewById(R.id.list)).getChildAt(1)).getText().toString());
        escolhe(1);
        assertEquals("Bia", texto(R.id.txtPerfil));
        assertEquals("Bia", MyTrackerApplication.getPerfil().getNome());
        assertEquals(ana.get_id() - 1, perfilGuardado());
    }

    @Test
    public void editaPerfilNoFormularioDoTipo() {
        perfil("Ana", 2);
        inicia();
        clica(R.id.selecionarPerfil);
        clica(R.id.editarPerfil);
        escolhe(0);
        // The edit form is prefilled from the stored profile; the fixture's height is 170.
        assertEquals("170", texto(R.id.editAltura));
        escreve(R.id.editNome, "Ana Maria");
        escreve(R.id.editPeso, "60");
        clica(R.id.btnSalvar);
        assertNull(dialog());
        Perfil editado = PerfilDAO.getInstance().getAllPerfils().get(0);
        assertEquals("Ana Maria", editado.getNome());
        assertEquals(60, editado.getPeso().intValue());
    }

    @Test
    public void excluiPerfilComSuasRotasEPontos() {
        // A route and one of its points are inserted directly for the profile, so the test can
        // check that the deletion reaches both of them.
        Perfil ana = perfil("Ana", 2);
        MyTrackerApplication.setPerfil(ana);
        Rota rota = new Rota(new Date());
        rota.setOrigem("A");
        rota.setDestino("B");
        rota.setHorarioFinal(new Date());
        long idRota = RotaDAO.getInstance().insertRota(rota);
        Ponto ponto = new Ponto();
        ponto.setData(new Date());
        ponto.setIdRota(idRota);
        PontoDAO.getInstance().insertPonto(ponto);

        inicia();
        clica(R.id.selecionarPerfil);
        clica(R.id.excluirPerfil);
        escolhe(0);
        // The confirmation dialog's title names the chosen profile.
        assertTrue(texto(R.id.title).contains("Ana"));
        clica(R.id.btnSim);
        assertEquals(activity.getString(R.string.perfilExcluidoComSucesso), ShadowToast.getTextOfLatestToast());
        assertTrue(PerfilDAO.getInstance().getAllPerfils().isEmpty());
        assertNull(RotaDAO.getInstance().getRotaByID(idRota));
        assertTrue(PontoDAO.getInstance().getAllPontosByIdRota(idRota).isEmpty());
    }

    @Test
    public void listaVaziaAvisaSemAbrir() {
        // the last profile used was deleted
        app.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE)
                .edit().putLong(MinhaRotaActivity.PERFIL_KEY, 9).commit();
        // The stored id matches no profile, and starting the screen then opens no dialog.
        inicia();
        assertNull(dialog());
        // With no profiles saved, loading shows a toast instead of an empty list.
        clica(R.id.carregarPerfil);
        assertNull(dialog());
        assertEquals(activity.getString(R.string.nenhumPerfilEncontrado), ShadowToast.getTextOfLatestToast());
    }
}
