package com.belnoro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.Rota;
import com.belnoro.dialog.DialogTipo;
import com.belnoro.service.RotaService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {

    public static void toggleGPS(Context context, boolean b) {

        String provider = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The same broadcast is sent for both on and off, so it is skipped when GPS already
        // matches b.
        boolean gpsAtivo = provider.contains("gps");
        if (gpsAtivo == b)
            return;
        Intent poke = new Intent();
        poke.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
        poke.setData(Uri.parse("3"));
        context.sendBroadcast(poke);

    }

    @SuppressWarnings("deprecation")
    public static void disableKeyguard(Context context) {

        KeyguardManager mKeyGuardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mLock = mKeyGuardManager.newKeyguardLock("keyguard");
        mLock.disableKeyguard();
    }

    public static void testGPS(Context context) {

        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Adding a test provider throws SecurityException unless the app is allowed to supply mock
        // locations.
        locationManager.addTestProvider("Test", false, false, false, false,
                false, false, false, 1, 1);
        locationManager.setTestProviderEnabled("Test", true);

        Thread t = new Thread(new Runnable() {
            double latitude = -20;

            @Override
            public void run() {
                // One location a second, each 0.1 degree further north, until interrupted.
                while (true) {
                    Location loc = new Location("Test");
                    loc.setLatitude(latitude);
                    loc.setLongitude(-50);
                    locationManager.setTestProviderLocation("Test", loc);
                    latitude += .1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        t.start();
    }

    /**
     * A cubic in velocidade, scaled linearly by tempo and peso. For velocidade 10: 21.5 - 17.65 +
     * 8.71 + 1.4577 = 14.0177, and with tempo 1 and peso 70 that gives about 981.24.
     */
    public static double calculateCalories(double velocidade, int tempo,
                                           double peso) {

        double prog = Math.pow(velocidade, 3) * 0.0215 - Math.pow(velocidade, 2)
                * 0.1765 + velocidade * 0.8710 + 1.4577;
        prog = prog * tempo * peso;
        return prog;
    }

    /**
     * Expects at least three colon-separated integer fields. "01:30:00" gives 1.5. Fewer fields
     * throw ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
     */
    public static double formatTimeToHours(String time) {

        String[] tempo = time.split(":");
        int hour = Integer.parseInt(tempo[0]);
        int minute = Integer.parseInt(tempo[1]);
        int second = Integer.parseInt(tempo[2]);
        return (hour + minute / (double) 60 + second / (double) 3600);
    }

    /**
     * Same input rule as formatTimeToHours. "01:30:00" gives 5,400,000.
     */
    public static long formatTimeToMillis(String time) {

        String[] tempo = time.split(":");
        int hour = Integer.parseInt(tempo[0]);
        int minute = Integer.parseInt(tempo[1]);
        int second = Integer.parseInt(tempo[2]);
        return ((hour * 3600) + (minute * 60) + second) * 1000;
    }

    public static int[] millisToHHmmSSFormat(long millis) {

        int[] valores = {0, 0, 0};

        // Returns {hours, minutes, seconds}, with hours wrapping modulo 24: 3,723,000 ms gives {1,
        // 2, 3} and 90,000,000 ms (25 h) gives {1, 0, 0}.
        valores[0] = (int) (millis / (1000 * 60 * 60)) % 24;
        valores[1] = (int) (millis / (1000 * 60)) % 60;
        valores[2] = (int) (millis / 1000) % 60;

        return valores;
    }

    /**
     * Each field is zero-padded to two digits, so 3,723,000 ms becomes "01:02:03".
     */
    public static String millisToString(long millis) {

        int[] valores = millisToHHmmSSFormat(millis);
        return ((valores[0] < 10) ? "0" + valores[0] : valores[0]) + ":"
                + ((valores[1] < 10) ? "0" + valores[1] : valores[1]) + ":"
                + ((valores[2] < 10) ? "0" + valores[2] : valores[2]);
    }

    private static void adjustZoom(GoogleMap map, List<Ponto> points) {

        List<LatLng> mCoordinates = new ArrayList<LatLng>();

        for (Ponto p : points)
            mCoordinates.add(new LatLng(p.getLatitude(), p.getLongitude()));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : mCoordinates) {
            builder.include(latLng);
        }

        // The 50 is padding in pixels around the bounds. newLatLngBounds with only a padding
        // throws IllegalStateException if the map has not been laid out yet.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                50));

    }

    public static void moveCameraToRoute(GoogleMap map, List<Ponto> pontos) {

        // An empty list must return early, because LatLngBounds.Builder.build() in adjustZoom
        // throws IllegalStateException when no point was included.
        if (pontos.size() == 0)
            return;

        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;

        for (Ponto p : pontos) {

            // The int cast truncates toward zero, so this first target is the center of
            // whole-degree bounds (-20.7 becomes -20). adjustZoom then animates again to frame
            // every point.
            int lat = (int) p.getLatitude();
            int lon = (int) p.getLongitude();
            maxLat = Math.max(lat, maxLat);
            minLat = Math.min(lat, minLat);
            maxLon = Math.max(lon, maxLon);
            minLon = Math.min(lon, minLon);
        }

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng((maxLat + minLat) / 2,
                        (maxLon + minLon) / 2)).build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        adjustZoom(map, pontos);
    }

    public static void showGPSDisabledAlertToUser(final Context mContext,
                                                  String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                mContext);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ativar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mContext.startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(
                mContext.getString(R.string.sair),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The context must be an Activity, or tapping this button throws
                        // ClassCastException. The tracking service is stopped before the activity
                        // finishes.
                        Activity activity = (Activity) mContext;
                        activity.stopService(new Intent(activity,
                                RotaService.class));
                        activity.finish();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public static void hideKeyboard(Context context, View v) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void createBitmapView(Context ctx, View v, String fileName)
            throws IOException {

        View v1 = v.getRootView();
        // The drawing cache exists only while enabled, so the copy is taken before it is turned
        // off.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        bitmapToFile(ctx, bitmap, fileName);
    }

    public static void bitmapToFile(Context ctx, Bitmap bitmap, String fileName)
            throws IOException {

        File file = new File(Environment.getExternalStorageDirectory(),
                fileName);
        file.createNewFile();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
        byte[] bitmapdata = bos.toByteArray();

        FileOutputStream fos = new FileOutputStream(file);

        fos.write(bitmapdata);
        fos.close();
    }

    /**
     * The list must not be empty, because get(0) and get(max - 1) are read without a size check.
     */
    public static String criaUrlGoogleMaps(List<Ponto> pontos) {

        // The step is size/80 + 1, which keeps the path to about 80 sampled points. With 400
        // points the step is 6, so indices 0, 6, …, 396 (67 points) are sampled before the last
        // point is added.
        int nominal = pontos.size() / 80;
        int max = pontos.size();
        int incr = nominal + 1;
        String base = "http://maps.googleapis.com/maps/api/staticmap?size=800x600&sensor=false&markers=color:blue%7Clabel:I%7C";
        // Locale.US forces '.' as the decimal separator, since a locale comma would mix with the
        // comma between latitude and longitude.
        base += String.format(Locale.US, "%.4f", pontos.get(0).getLatitude())
                + ","
                + String.format(Locale.US, "%.4f", pontos.get(0).getLongitude());
        base += "&markers=color:red%7Clabel:F%7C"
                + String.format(Locale.US, "%.4f", pontos.get(max - 1).getLatitude())
                + ","
                + String.format(Locale.US, "%.4f", pontos.get(max - 1).getLongitude());

        base += "&path=color:0xff0000ff|weight:3|";
        for (int i = 0; i < max; i += incr) {
            base += String.format(Locale.US, "%.4f", pontos.get(i).getLatitude()) + ","
                    + String.format(Locale.US, "%.4f", pontos.get(i).getLongitude()) + "|";
        }
        // The last point is always appended, so the path reaches the end even when the step skips
        // it. If the last index was already sampled, it appears twice.
        base += String.format(Locale.US, "%.4f", pontos.get(max - 1).getLatitude()) + ","
                + String.format(Locale.US, "%.4f", pontos.get(max - 1).getLongitude()) + "|";

        // Drops the trailing '|' left by the last appended coordinate.
        return base.substring(0, base.length() - 1);
    }

    public static String criaEstatisticasEmail(Context ctx, Rota rota) {

        String tempoGasto, velocidadeMedia, velocidadeMax, data, caloriasVeiculo;
        tempoGasto = Util.millisToString(rota.getTempoGasto());
        velocidadeMedia = String.format("%.1f", rota.getVelocidadeMedia())
                + " Km/h";
        velocidadeMax = String.format("%.1f", rota.getVelocidadeMax())
                + " Km/h";
        data = FormatDate.getInstance()
                .formatDateEstatisticas(rota.getData());
        String horarioInicial = FormatDate.getInstance().formatTime(
                rota.getHorarioInicial());
        String horarioFinal = FormatDate.getInstance().formatTime(
                rota.getHorarioFinal());

        String distPercorrida = String.valueOf(rota.getDistanciaPercorrida());
        // Below 1000 the raw value is shown with " m". Otherwise it is shown in km with one
        // decimal, so 2300 becomes "2.3 Km". These formats use the default locale, unlike the map
        // URL.
        if (rota.getDistanciaPercorrida().intValue() < 1000)
            distPercorrida += " m";
        else {
            distPercorrida = String.format("%.1f",
                    (double) rota.getDistanciaPercorrida().intValue() / 1000) + " Km";
        }
        String lbCaloriasVeiculo;
        // a vehicle profile shows fuel consumption instead of calories
        if (MyTrackerApplication.getPerfil()
                .getTipo().intValue() == DialogTipo.AUTOMOVEL) {
            lbCaloriasVeiculo = ctx.getString(R.string.consumo);
            // Consumption below 1 is shown in millilitres (0.25 becomes "250 mL"), otherwise in
            // litres with two decimals (1.5 becomes "1.50 L").
            caloriasVeiculo = (rota.getConsumoVeiculo().doubleValue() < 1) ? (String
                    .format("%.0f", (rota.getConsumoVeiculo().doubleValue() * 1000)) + " mL")
                    : String.format("%.2f L", rota.getConsumoVeiculo());
        } else {
            caloriasVeiculo = String.format("%.1f cal", rota.getCalorias());
            lbCaloriasVeiculo = ctx.getString(R.string.calorias);

        }

        String estatisticas = ctx.getString(R.string.minhaEstatisticas)
                + "\n" + ctx.getString(R.string.tempoGasto) + tempoGasto
                + "\n" + ctx.getString(R.string.distPercorrida)
                + distPercorrida + "\n"
                + ctx.getString(R.string.velocidadeMedia) + velocidadeMedia
                + "\n" + ctx.getString(R.string.velocidadeMaxima1)
                + velocidadeMax + "\n" + lbCaloriasVeiculo + caloriasVeiculo
                + "\n" + ctx.getString(R.string.horarioInicial1) + horarioInicial
                + "\n" + ctx.getString(R.string.horarioFinal1) + horarioFinal
                + "\n" + ctx.getString(R.string.lbdata) + data + "\n\n";

        return estatisticas;
    }

    /**
     * Same header block as criaEstatisticasEmail, followed by a blank line and a per-point
     * listing.
     */
    public static String criaEstatisticasKML(Context ctx, Rota rota) {

        String tempoGasto, velocidadeMedia, velocidadeMax, data, caloriasVeiculo;
        tempoGasto = Util.millisToString(rota.getTempoGasto());
        velocidadeMedia = String.format("%.1f", rota.getVelocidadeMedia())
                + " Km/h";
        velocidadeMax = String.format("%.1f", rota.getVelocidadeMax())
                + " Km/h";
        data = FormatDate.getInstance().formatDateEstatisticas(
                rota.getData());
        String horarioInicial = FormatDate.getInstance().formatTime(
                rota.getHorarioInicial());
        String horarioFinal = FormatDate.getInstance().formatTime(
                rota.getHorarioFinal());

        String distPercorrida = String.valueOf(rota.getDistanciaPercorrida());
        if (rota.getDistanciaPercorrida().intValue() < 1000)
            distPercorrida += " m";
        else {
            distPercorrida = String.format("%.1f",
                    (double) rota.getDistanciaPercorrida().intValue() / 1000) + " Km";
        }
        String lbCaloriasVeiculo;
        // a vehicle profile shows fuel consumption instead of calories
        if (MyTrackerApplication.getPerfil()
                .getTipo().intValue() == DialogTipo.AUTOMOVEL) {
            lbCaloriasVeiculo = ctx.getString(R.string.consumo);
            caloriasVeiculo = (rota.getConsumoVeiculo().doubleValue() < 1) ? (String
                    .format("%.0f", (rota.getConsumoVeiculo().doubleValue() * 1000)) + " mL")
                    : String.format("%.2f L", rota.getConsumoVeiculo());
        } else {
            caloriasVeiculo = String.format("%.1f cal", rota.getCalorias());
            lbCaloriasVeiculo = ctx.getString(R.string.calorias);

        }

        StringBuilder estatisticas = new StringBuilder();

        estatisticas.append(ctx.getString(R.string.minhaEstatisticas));
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.tempoGasto));
        estatisticas.append(tempoGasto);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.distPercorrida));
        estatisticas.append(distPercorrida);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.velocidadeMedia));
        estatisticas.append(velocidadeMedia);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.velocidadeMaxima1));
        estatisticas.append(velocidadeMax);
        estatisticas.append("\n");
        estatisticas.append(lbCaloriasVeiculo);
        estatisticas.append(caloriasVeiculo);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.horarioInicial1));
        estatisticas.append(horarioInicial);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.horarioFinal1));
        estatisticas.append(horarioFinal);
        estatisticas.append("\n");
        estatisticas.append(ctx.getString(R.string.lbdata));
        estatisticas.append(data);
        estatisticas.append("\n");

        estatisticas.append("\n");

        estatisticas.append(ctx.getString(R.string.pontos));
        estatisticas.append("\n");

        int size = rota.getPontos().size();

        // only every second point is listed
        for (int i = 0; i < size; i += 2) {
            Ponto p = rota.getPontos().get(i);
            estatisticas.append(ctx.getString(R.string.lb_velocidade));
            estatisticas.append(p.getVelocidadeStringKMh());
            estatisticas.append("   ");
            estatisticas.append(ctx.getString(R.string.lb_distancia_origem));
            estatisticas.append(p.getDistanciaStringKM());
            estatisticas.append("   ");
            estatisticas.append(ctx.getString(R.string.lb_horario));
            estatisticas.append(p.getDataString());
            estatisticas.append("   ");
            estatisticas.append(ctx.getString(R.string.lb_altitude));
            estatisticas.append(p.getAltitudeString());
            estatisticas.append("   ");
            estatisticas.append(ctx.getString(R.string.lb_latitude));
            estatisticas.append(p.getLatitude());
            estatisticas.append("   ");
            estatisticas.append(ctx.getString(R.string.lb_longitude));
            estatisticas.append(p.getLongitude());
            estatisticas.append("\n");
        }

        return estatisticas.toString();
    }

    public static boolean saveViewToFile(View v, String fileName) {

        v.setDrawingCacheEnabled(true);

        Bitmap b = v.getDrawingCache();
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            return b.compress(Bitmap.CompressFormat.PNG, 95, out);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public static boolean screenShot(View view, String fileName) {

        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        view.draw(c);
        try (FileOutputStream out = new FileOutputStream(fileName)) {

            return bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public static boolean isPackageInstalled(String packagename, Context c) {

        PackageManager pm = c.getPackageManager();
        try {
            // Only NameNotFoundException means the package is absent. Any other exception
            // propagates.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void backupDB(Context ctx, String dbName) {

        try {
            // getExternalFilesDir returns null when storage is unavailable. That failure, like any
            // other here, is only logged.
            File sd = ctx.getExternalFilesDir(null);

            if (sd.canWrite()) {
                File currentDB = ctx.getDatabasePath(dbName);
                String backupDBPath = MyTrackerApplication.getDir().getPath() + "/minharotadatabase.db";
                File backupDB = new File(backupDBPath);

                // Nothing is copied unless the database file exists. An existing backup file is
                // overwritten.
                if (currentDB.exists()) {
                    // Both channels are closed on the way out, also when the copy fails.
                    try (FileChannel src = new FileInputStream(currentDB)
                            .getChannel();
                         FileChannel dst = new FileOutputStream(backupDB)
                            .getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMyServiceRunning(Context ctx, Class<?> clazz) {

        ActivityManager manager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningServices reports only the caller's own services, so
        // only this app's services can be matched by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void scheduleNextEnable(final View view) {

        view.setFocusable(false);
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread such as the main thread. Focus comes back after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                view.setFocusable(true);

            }
        }, 1500);
    }

    /**
     * Linear variant: (velocidade + 0.84) * peso, so 10 and 70 give 758.8.
     */
    public static double calculateCalories(double velocidade, double peso) {

        return (velocidade + .84) * peso;
    }

}
