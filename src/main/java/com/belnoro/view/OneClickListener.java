/*
 * Lets a click handler run once, then ignores further clicks on this listener until a
 * single-thread scheduler turns the flag back on one second later. Subclasses put their action in
 * onOneClick, which runs on the clicking thread before the reset is scheduled.
 */
package com.belnoro.view;

import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class OneClickListener implements View.OnClickListener{

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Volatile because the timer thread writes it and the clicking thread reads it; it stays false
     * until the reset fires.
     */
    private volatile boolean clickable = true;


    @Override
    public void onClick(View view) {
        if (clickable) {
            clickable = false;
            onOneClick(view);
            scheduleReset();
        }
    }

    public void scheduleReset(){
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable(){
            @Override
            public void run() {
                clickable=true;

            }
        }, 1 , TimeUnit.SECONDS);
        // The reset still runs after shutdown, and the thread then ends.
        scheduledExecutorService.shutdown();
    }

    public abstract void onOneClick(View view);
}
