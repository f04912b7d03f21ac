package com.belnoro.util;

import com.belnoro.interfaces.OnTimerUpdate;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route clock: once started, every second it hands each registered listener the time since the
 * start as Util.millisToString text. Ticks come from the timer's own thread.
 */
public class RotaTimer {

    private static RotaTimer rotaTimer;

    private final List<OnTimerUpdate> listeners = new CopyOnWriteArrayList<OnTimerUpdate>();
    private Timer timer;
    private volatile long inicio;

    public static RotaTimer getInstance() {
        if (rotaTimer == null) {
            rotaTimer = new RotaTimer();
        }
        return rotaTimer;
    }

    public synchronized void iniciaTimer() {
        finalizaTimer();
        inicio = System.currentTimeMillis();
        timer = new Timer("RotaTimer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                String tempo = Util.millisToString(System.currentTimeMillis() - inicio);
                for (OnTimerUpdate listener : listeners) {
                    listener.onTimerUpdate(tempo);
                }
            }
        }, 1000, 1000);
    }

    public synchronized void finalizaTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized boolean isExecutando() {
        return timer != null;
    }

    /**
     * Counts from the given route start from now on.
     */
    public void refreshTimer(Date horarioInicial) {
        inicio = horarioInicial.getTime();
    }

    /**
     * A listener already registered is not added twice.
     */
    public void registraListener(OnTimerUpdate listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnTimerUpdate listener) {
        listeners.remove(listener);
    }
}
