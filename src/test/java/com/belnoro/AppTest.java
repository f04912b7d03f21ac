package com.belnoro;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnoro.activity.MinhaRotaActivity;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.fragment.MapaFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.CreateDatabase;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.RotaDAO;
import com.belnoro.listener.MyLocationListener;
import com.belnoro.service.RotaService;
import com.belnoro.util.RotaTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh app per test (the app's own singletons and statics are cleared,
 * since they outlive a test in one JVM), and the host's part: location permission, GPS fixes,
 * running a started service, taps on the screen and in the open dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected ActivityController<MinhaRotaActivity> controller;
    protected MinhaRotaActivity activity;
    protected ServiceController<RotaService> service;

    @Before
    public void limpaEstado() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RotaTimer.getInstance().finalizaTimer();
        for (Class<?> classe : new Class<?>[] {CreateDatabase.class, PerfilDAO.class, PontoDAO.class,
                RotaDAO.class, MyLocationListener.class, RotaTimer.class, RotaService.class}) {
            for (Field field : classe.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        MyTrackerApplication.setPerfil(null);
        campo(LocalBroadcastManager.class, "mInstance").set(null, null);
        ((Map<?, ?>) campo(FileProvider.class, "sCache").get(null)).clear();
    }

    @After
    public void paraTimer() {
        RotaTimer.getInstance().finalizaTimer();
    }

    private static Field campo(Class<?> classe, String nome) throws Exception {
        Field field = classe.getDeclaredField(nome);
        field.setAccessible(true);
        return field;
    }

    protected void permiteLocalizacao() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The user's answer to the permission request, as the system hands it back. */
    protected void respondePermissao(boolean concede) {
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (concede) permiteLocalizacao();
        Intent resposta = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {concede ? 0 : -1});
        shadowOf(activity).receiveResult(pedido, android.app.Activity.RESULT_OK, resposta);
        idle();
    }

    /** Saves a profile and makes it the last one used, as the profile dialogs do. */
    protected Perfil perfil(String nome, int tipo) {
        Perfil perfil = new Perfil();
        perfil.setNome(nome);
        perfil.setTipo(tipo);
        perfil.setConsumo(10f);
        perfil.setAltura(170);
        perfil.setPeso(70);
        perfil.set_id(PerfilDAO.getInstance().insertPerfil(perfil));
        app.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE)
                .edit().putLong(MinhaRotaActivity.PERFIL_KEY, perfil.get_id()).commit();
        return perfil;
    }

    protected MinhaRotaActivity inicia() {
        permiteLocalizacao();
        controller = Robolectric.buildActivity(MinhaRotaActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of other threads (AsyncTask, timer) to reach the screen. */
    protected static void espera(java.util.function.BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 5000;
        idle();
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) throw new AssertionError("esperou demais");
            Thread.sleep(10);
            idle();
        }
    }

    protected void clica(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps again until the app takes it: a button takes a new tap a second after the last. */
    protected void clicaDeNovo(int id, java.util.function.BooleanSupplier aceito) throws InterruptedException {
        View view = view(id);
        espera(() -> {
            view.performClick();
            idle();
            return aceito.getAsBoolean();
        });
    }

    private View view(int id) {
        View view = dialog() != null ? dialog().findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    protected void escreve(int id, String texto) {
        ((TextView) dialog().findViewById(id)).setText(texto);
    }

    /** The text of a view, in the open dialog first. */
    protected String texto(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean visivel(int id) {
        return activity.findViewById(id).isShown();
    }

    /** The map the app draws on. */
    protected GoogleMap mapa() {
        MapaFragment fragment = (MapaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapa);
        SupportMapFragment mapView = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        final GoogleMap[] mapa = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> mapa[0] = googleMap);
        idle();
        return mapa[0];
    }

    /** The dialog open now, or null. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the service the app asked to start, as the system would. */
    protected RotaService rodaServico() {
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(RotaService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** A GPS fix, delivered to the app's location listener. */
    protected void fix(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        // the app asks for a fix at most every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }
}
