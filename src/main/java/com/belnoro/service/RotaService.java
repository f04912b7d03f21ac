/*
 * Foreground service that turns each location fix into a Ponto appended to the current Rota, then
 * broadcasts the whole route locally under the action "ROTA". onStartCommand makes the service the
 * listener of MyLocationListener and of RotaTimer, starts the timer if it is idle, and takes a new
 * Rota from the "ROTA" extra, resetting the previous point and the pause flag. The route, pause
 * flag, previous point and running instance are static and are read through getRota, isPaused and
 * getInstance, while the distance total belongs to the instance. setPaused records a pause point
 * with speed -1 and detaches from the location feed, and resuming reattaches. The segment from a
 * pause point to the next fix adds no distance.
 */
package com.belnoro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnoro.activity.MinhaRotaActivity;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.Rota;
import com.belnoro.interfaces.OnLocationReceivedListener;
import com.belnoro.interfaces.OnTimerUpdate;
import com.belnoro.listener.MyLocationListener;
import com.belnoro.util.RotaTimer;

import java.util.Date;

public class RotaService extends Service implements OnLocationReceivedListener, OnTimerUpdate {
    /**
     * Meters summed over the route; onStartCommand does not reset it, only a new service instance
     * starts again at 0.
     */
    private float distanceMetros = 0;
    private static Rota rota;
    private static boolean isPaused;
    /**
     * Set in onStartCommand and cleared in onDestroy, so getInstance returns null before the first
     * start and after destruction.
     */
    private static RotaService rotaService;
    private static Ponto pontoAnterior;

    public static RotaService getInstance() {
        return rotaService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        rotaService = this;
        MyLocationListener.getInstance().setListener(this); // metodo onLocationReceivedChanged será chamado em cada atualizacao posição
        RotaTimer.getInstance().registraListener(this);

        // Starting only when idle means repeated start commands never restart the running timer.
        if (!RotaTimer.getInstance().isExecutando()) {
            RotaTimer.getInstance().iniciaTimer();
        }
        // The intent is null when the system recreates the sticky service; the static route kept
        // from before is then used unchanged.
        if (intent != null && intent.getExtras() != null) {
            rota = (Rota) intent.getExtras().getSerializable("ROTA");
            // A new route starts running, from its own first fix, not from the last point or the
            // pause of the previous one.
            pontoAnterior = null;
            isPaused = false;
        }

        // A partir do Android O o serviço em foreground precisa de um canal de notificação
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, createNotification());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again with a null intent.
        return START_STICKY;
    }

    public static boolean isPaused() {
        return isPaused;
    }

    @Override
    public void onLocationReceivedChanged(Location location) {
        Ponto ponto = new Ponto(location);
        ponto.setLatitudePonto(location.getLatitude());
        ponto.setLongitudePonto(location.getLongitude());
        ponto.setAltitudePonto(location.getAltitude());
        ponto.setData(new Date());
        // Converts m/s to km/h: 20 m/s × 3.6 = 72 km/h.
        ponto.setVelocidade(location.getSpeed() * 3.6f);

        // The first fix of a route starts at 0 and measures nothing.
        if (pontoAnterior == null) {
            ponto.setDistanciaOrigem(0f);
        } else {
            // Skipping the segment from a pause point leaves out the distance moved while paused;
            // for example, if the pause point holds 540 m, the first fix after resuming also holds
            // 540 m.
            if (pontoAnterior.getVelocidade() != -1) {
                distanceMetros += pontoAnterior.distanceTo(ponto);
            }
            ponto.setDistanciaOrigem(distanceMetros);
        }

        // Without a route the point is neither stored nor kept as previous, and the service stops
        // itself.
        if (rota != null) {
            rota.addPonto(ponto); // Adicionando ponto à Rôta
            pontoAnterior = ponto;
            // Each fix sends the whole Rota as an extra, so receivers get the full point list
            // every time.
            LocalBroadcastManager.getInstance(this).sendBroadcast(createIntent(rota));
        } else {
            stopSelf(); // Sem rota, encerra o serviço
        }
    }

    @Override
    public void onGpsDisabled() {
        // Abre a MinhaRotaActivity
        Intent intent = new Intent(this, MinhaRotaActivity.class);
        // NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onGpsEnabled() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers use the static accessors instead.
        return null;
    }

    private Intent createIntent(Rota rota) {
        // Receivers register for this action; the same string is used as the extra key.
        Intent intent = new Intent("ROTA");
        intent.putExtra("ROTA", rota);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches so the shared location listener and timer stop calling into this destroyed
        // service.
        MyLocationListener.getInstance().setListener(null);
        RotaTimer.getInstance().removeListener(this);
        rotaService = null;
    }

    @Override
    public void onTimerUpdate(String sTimerFormatado) {
        // Timer ticks are only logged here.
        Log.v("RotaService", sTimerFormatado);
    }

    // Notificação do serviço em foreground antes do Android O
    private Notification createNotification() {
        // Builder without a channel id, used only below Android O; this path uses notification id
        // 1, while the channel path uses 2.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                setSmallIcon(R.drawable.icon).
                setContentTitle(getString(R.string.app_name)).
                setContentText(getString(R.string.suaRotaContinuaSendoTracada));
        Intent intent = new Intent(this, MinhaRotaActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Pausing needs a cached GPS fix; without one, a toast is shown and the method returns before
     * isPaused changes. It also requires a route set by onStartCommand, since it adds a point to
     * it. For example, a total of 500 m plus 40 m to the pause point gives a pause point of 540 m.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            // Registra a última posição conhecida como ponto de pausa (velocidade -1)
            Location previousLocation = MyLocationListener.getInstance().getPreviousLocation();
            if (previousLocation == null) {
                Toast.makeText(MyTrackerApplication.getContext(), getString(R.string.aindaNaoEPossivelPausar), Toast.LENGTH_SHORT).show();
                return;
            }
            Ponto ponto = new Ponto(previousLocation);
            ponto.setLatitudePonto(previousLocation.getLatitude());
            ponto.setLongitudePonto(previousLocation.getLongitude());
            ponto.setAltitudePonto(previousLocation.getAltitude());
            ponto.setData(new Date());
            ponto.setVelocidade(-1f);
            // After a second pause in a row nothing is added, because the previous point already
            // has speed -1.
            if (pontoAnterior != null && pontoAnterior.getVelocidade() != -1) {
                distanceMetros += pontoAnterior.distanceTo(ponto);
            }
            ponto.setDistanciaOrigem(distanceMetros);
            rota.addPonto(ponto); // Adicionando ponto à rota com velocidade -1
            pontoAnterior = ponto;
            LocalBroadcastManager.getInstance(this).sendBroadcast(createIntent(rota)); // Envia a rota para a activity através do receiver
            // Only forwarding stops; GPS updates stay registered in MyLocationListener during the
            // pause.
            MyLocationListener.getInstance().setListener(null);
            Toast.makeText(MyTrackerApplication.getContext(), getString(R.string.paraContinuarPressione), Toast.LENGTH_SHORT).show();
        } else {
            // The first fix after resuming is measured from the pause point and so adds no
            // distance in onLocationReceivedChanged.
            MyLocationListener.getInstance().setListener(this);
            Toast.makeText(MyTrackerApplication.getContext(), getString(R.string.rotaContinuada), Toast.LENGTH_SHORT).show();
        }
        // Reached after a successful pause or any resume, never after a refused pause.
        isPaused = paused;
    }

    public static Rota getRota() {
        return rota;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.belnoro.activity.minharotapro";
        String channelName = "My Background Service";
        // Creating a channel whose id already exists leaves the existing channel in place, so this
        // can run on every start command.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Intent intent = new Intent(this, MinhaRotaActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Ongoing keeps the notification from being swiped away while the service runs in the
        // foreground.
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.msgNotification))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(contentIntent)
                .build();
        startForeground(2, notification);
    }
}
