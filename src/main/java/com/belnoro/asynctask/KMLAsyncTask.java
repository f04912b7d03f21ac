/*
 * Parses a KML document on a background thread from the first argument passed to execute. When
 * parsing succeeds, it writes the document to a file in the app folder, named after the
 * constructor's name. The parsed model is handed to onPostExecute, or null if parsing failed.
 */
package com.belnoro.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.belnoro.application.MyTrackerApplication;
import com.belnoro.simpleKML.Serializer;
import com.belnoro.simpleKML.model.Kml;

import java.io.File;
import java.io.IOException;

public class KMLAsyncTask extends AsyncTask<String, String, Kml> {

    private static final String TAG = "KMLAsyncTask";

    private final String nome;

    public KMLAsyncTask(String nome) {
        super();
        this.nome = nome;
    }

    @Override
    protected Kml doInBackground(String... params) {

        Serializer simpleSerializer = new Serializer();

        Log.d(TAG, "read started");
        Kml kml = null;
        try {
            Log.d(TAG, "parsing started");
            // Any exception while reading is only logged, and it leaves kml null, so nothing is
            // written.
            kml = simpleSerializer.read(params[0]);
            Log.d(TAG, "parsing done");

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "read done");

        //no caso do carregamento do arquivo dar tudo certo, o mesmo será salvo em uma pasta do SDCard

        if (kml != null) {
            Log.d(TAG, "write started");
            // The folder comes from MyTrackerApplication, so the application must have started
            // first; a nome of "trip" gives "trip.kml".
            File file = new File(MyTrackerApplication.getDir(), nome + ".kml");

            try {
                // A write failure is only logged, and the parsed kml is still returned.
                simpleSerializer.write(kml, file);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            Log.d(TAG, "write done");
        }

        return kml;
    }
}
