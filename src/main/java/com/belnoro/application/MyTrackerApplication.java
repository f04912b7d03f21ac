/*
 * Holds process-wide state in static fields: the application context, the selected profile and an
 * app-named folder under external files storage. onCreate creates that folder and then backs up
 * the database. Every static getter returns null until onCreate has run.
 */
package com.belnoro.application;

import android.app.Application;
import android.content.Context;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.database.CreateDatabase;
import com.belnoro.database.Perfil;
import com.belnoro.util.Util;

import java.io.File;

public class MyTrackerApplication extends Application {

    private static Perfil perfilSelecionado;
    private static Context context;
    private static File dir;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        dir = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/" + this.getString(R.string.app_name));
        dir.mkdirs();

        //Parte de backup do database
        Util.backupDB(this, CreateDatabase.DATABASE_NAME);
    }

    public static Context getContext() {
        return context;
    }

    public static Perfil getPerfil() {
        return perfilSelecionado;
    }

    /**
     * The selection is held only in memory here.
     */
    public static void setPerfil(Perfil perfil) {
        perfilSelecionado = perfil;
    }

    public static File getDir() {
        return dir;
    }
}
