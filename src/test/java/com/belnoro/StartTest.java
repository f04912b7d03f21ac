/*
 * Tests what launching MinhaRotaActivity does. The cases cover start with and without a saved
 * profile, the location-permission and privacy-policy flow, disabled Play Services, GPS off, the
 * exit confirmation, keyguard handling on screen on and off, and the database copy at app start.
 * Whatever the launch reads is arranged before the activity is built, because it is read during
 * setup. That state includes a stored profile, an installed package, a provider's state or a
 * granted permission. Checks go through dialogs, menu labels, Robolectric shadows and logs.
 */
package com.belnoro;

import android.Manifest;
import android.provider.Settings;

import com.belnoro.activity.MinhaRotaActivity;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Perfil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 18 and 20: start, location permission, exit, GPS off. */
public class StartTest extends AppTest {

    @Test
    public void primeiroInicioAbreTipoDePerfilSobreOMapa() {
        inicia();
        // The export folder exists after start and is named Minha Rota.
        assertTrue(MyTrackerApplication.getDir().isDirectory());
        assertEquals("Minha Rota", MyTrackerApplication.getDir().getName());
        // With no profile stored, start opens the profile-type dialog over the map.
        assertNotNull(dialog().findViewById(R.id.btnApe));
        assertEquals(activity.getString(R.string.menuPerfil), texto(R.id.lbMenu));
        assertTrue(visivel(R.id.mapa));
        // Each ad container holds exactly one child even though both banner loads fail, as the log
        // count below shows.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.ad_container2)).getChildCount());
        // Exactly two banner failures are logged under the MapaFragment tag, one for each of the
        // two ad containers checked above.
        assertEquals(2, org.robolectric.shadows.ShadowLog.getLogsForTag("MapaFragment").stream()
                .filter(log -> log.msg.startsWith("Banner ad failed to load")).count());
        // The map-type spinner offers three choices.
        assertEquals(3, ((android.widget.Spinner) activity.findViewById(R.id.spinnerTipoMapa)).getCount());
    }

    @Test
    public void inicioCarregaOUltimoPerfil() {
        // A stored profile makes start skip the profile-type dialog and open the route menu with
        // that profile loaded.
        Perfil perfil = perfil("Ana", 2);
        inicia();
        assertNull(dialog());
        assertEquals(perfil.get_id(), MyTrackerApplication.getPerfil().get_id());
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertEquals("Ana", texto(R.id.txtPerfil));
        assertTrue(visivel(R.id.novaRota));
        assertFalse(visivel(R.id.criarPerfil));
    }

    @Test
    public void telaLigadaDeNovoDesativaOBloqueio() {
        perfil("Ana", 2);
        inicia();
        android.app.KeyguardManager.KeyguardLock bloqueio = ((android.app.KeyguardManager)
                app.getSystemService(android.content.Context.KEYGUARD_SERVICE)).newKeyguardLock("teste");
        // After start the lock reads as disabled; the test re-enables it so screen-off can be seen
        // to leave it enabled and screen-on to disable it again.
        assertFalse(shadowOf(bloqueio).isEnabled());
        bloqueio.reenableKeyguard();
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        // Lets the screen broadcasts reach their receivers on the main looper before the check.
        idle();
        assertTrue(shadowOf(bloqueio).isEnabled());
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(shadowOf(bloqueio).isEnabled());
    }

    @Test
    public void inicioCopiaOBancoParaAPastaDeExportacao() {
        perfil("Ana", 2);
        // Calls the application's onCreate directly; the size check also proves the file exists,
        // since a missing file has length 0.
        app.onCreate();
        assertTrue(new File(MyTrackerApplication.getDir(), "minharotadatabase.db").length() > 0);
    }

    @Test
    public void playServicesResolvidoSegueOInicioComPerfilELocalizacao() {
        Perfil perfil = perfil("Ana", 2);
        permiteLocalizacao();
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        // An installed but disabled Play Services package makes the stub report SERVICE_DISABLED,
        // so start stops at the error dialog and builds no menu.
        gms.applicationInfo.enabled = false;
        shadowOf(app.getPackageManager()).installPackage(gms);
        controller = Robolectric.buildActivity(MinhaRotaActivity.class).setup();
        activity = controller.get();
        assertNotNull(dialog());
        assertNull(activity.findViewById(R.id.lbMenu));

        // The package is enabled before the result arrives, so the retry prompted by RESULT_OK for
        // request 1234 finds Play Services present and start continues.
        gms.applicationInfo.enabled = true;
        shadowOf(activity).callOnActivityResult(1234, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(activity.getString(R.string.menuRota), texto(R.id.lbMenu));
        assertEquals(perfil.get_id(), MyTrackerApplication.getPerfil().get_id());
        // A registered location listener shows that start reached location updates after the
        // retry.
        assertFalse(shadowOf((android.location.LocationManager) app.getSystemService(
                android.content.Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void botaoNaoDeixaUmaThreadPorToque() throws Exception {
        perfil("Ana", 2);
        inicia();
        // Threads named pool- are those of Executors' default thread factory; after a tap, espera
        // waits for their count to return to its earlier value.
        long antes = threadsDeToque();
        clica(R.id.selecionarPerfil);
        espera(() -> threadsDeToque() == antes);
    }

    private static long threadsDeToque() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("pool-")).count();
    }

    @Test
    public void semPermissaoPedeEQuandoNegadaMostraPoliticaEPedeDeNovo() {
        controller = Robolectric.buildActivity(MinhaRotaActivity.class).setup();
        activity = controller.get();
        // Without a granted permission, start first asks for fine location and builds no menu.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.findViewById(R.id.lbMenu));

        // Denying shows the policy dialog; accepting it closes the dialog, and granting on the
        // next request reaches the profile-type dialog.
        respondePermissao(false);
        clica(R.id.btnAceito);
        assertNull(dialog());
        respondePermissao(true);
        assertEquals(activity.getString(R.string.menuPerfil), texto(R.id.lbMenu));
        assertNotNull(dialog().findViewById(R.id.btnApe));
    }

    @Test
    public void recusarAPoliticaEncerra() {
        controller = Robolectric.buildActivity(MinhaRotaActivity.class).setup();
        activity = controller.get();
        respondePermissao(false);
        // Refusing the policy finishes the activity and stops RotaService.
        clica(R.id.btnNaoAceito);
        assertTrue(activity.isFinishing());
        assertEquals("com.belnoro.service.RotaService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void permissaoSoContaParaAPermissaoPedida() {
        String fina = Manifest.permission.ACCESS_FINE_LOCATION;
        String grossa = Manifest.permission.ACCESS_COARSE_LOCATION;
        // The result is read at the asked permission's own index, where -1 is denied and 0
        // granted: {coarse, fine} with {-1, 0} grants fine, swapping the order denies it, and a
        // missing entry or empty arrays deny.
        assertTrue(MinhaRotaActivity.isPermissionGranted(new String[] {grossa, fina}, new int[] {-1, 0}, fina));
        assertFalse(MinhaRotaActivity.isPermissionGranted(new String[] {fina, grossa}, new int[] {-1, 0}, fina));
        assertFalse(MinhaRotaActivity.isPermissionGranted(new String[] {grossa}, new int[] {0}, fina));
        assertFalse(MinhaRotaActivity.isPermissionGranted(new String[0], new int[0], fina));
    }

    @Test
    public void sairPeloBotaoOuPelaTeclaVoltarConfirmaEEncerra() {
        perfil("Ana", 2);
        inicia();
        // Back and the menu's exit item lead to the same confirmation: Não keeps the activity, Sim
        // finishes it and stops a service.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.desejasairMinhaRota),
                texto(R.id.title));
        clica(R.id.btnNao);
        assertFalse(activity.isFinishing());

        clica(R.id.selecionarPerfil);
        clica(R.id.sair);
        clica(R.id.btnSim);
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void gpsDesligadoPedeParaAtivarOuEncerra() {
        perfil("Ana", 2);
        android.location.LocationManager manager = (android.location.LocationManager)
                app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is off before start, so launch shows the alert asking to turn it on.
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        inicia();
        android.app.AlertDialog alerta = (android.app.AlertDialog) dialog();
        assertEquals(activity.getString(R.string.gpsPrecisaEstarAtivadoParaContinuarRota),
                shadowOf(alerta).getMessage().toString());
        // The positive button opens the system's location settings.
        alerta.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Coming back from settings with GPS still off, the negative button of the showing alert
        // finishes the activity and stops a service.
        controller.pause().resume();
        idle();
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
