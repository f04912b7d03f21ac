/*
 * Owns the app's SQLite database "mytracker_database" at schema version 2, with the tables perfil,
 * rota and ponto. A lazily created shared instance wraps an open helper. Callers must call open
 * before getDatabase and close afterwards, and the DAOs in this package do this around every
 * operation. The handle that open stores is kept in one field, so every caller of the shared
 * instance uses the same handle.
 */
package com.belnoro.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnoro.application.MyTrackerApplication;

public class CreateDatabase{

    private static CreateDatabase createDatabase;

    /**
     * Not synchronized. The first call must come after the application's onCreate, because the
     * helper is built from MyTrackerApplication's context.
     */
    public static CreateDatabase getInstance(){

        if (createDatabase == null){

            createDatabase = new CreateDatabase(MyTrackerApplication.getContext());

        }

        return createDatabase;
    }

    public static final String DATABASE_NAME = "mytracker_database";

    private DatabaseOpenHelper databaseOpenHelper;
    private SQLiteDatabase database;

    public CreateDatabase(Context context){

        databaseOpenHelper = new DatabaseOpenHelper(context);

    }

    public void open() throws SQLException {

        // getWritableDatabase creates or upgrades the schema on first use, which runs onCreate or
        // onUpgrade below.
        database = databaseOpenHelper.getWritableDatabase();
    }

    public void close()
    {
        if (database != null)
            database.close();
    }

    private class DatabaseOpenHelper extends SQLiteOpenHelper{

        public DatabaseOpenHelper(Context context) {

            // Version 2 is what triggers onUpgrade on databases created at version 1.
            super(context, DATABASE_NAME, null, 2);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // The column order here fixes the positional cursor indexes that the DAOs read; for
            // example, perfil index 6 is data_criacao.
            String createSql = "CREATE TABLE perfil(_id INTEGER PRIMARY KEY AUTOINCREMENT, nome VARCHAR(100), tipo INTEGER, consumo REAL, altura INTEGER, peso INTEGER, data_criacao DATE)";
            db.execSQL(createSql);

            createSql = "CREATE TABLE rota(_id INTEGER PRIMARY KEY AUTOINCREMENT, origem TEXT, destino TEXT, descricao TEXT, data DATE, distancia_percorrida INTEGER, velocidade_media REAL, velocidade_max REAL, horario_inicial DATE, horario_final DATE, consumo_veiculo REAL, calorias REAL, id_perfil INTEGER, tempo_gasto INTEGER)";
            db.execSQL(createSql);

            createSql = "CREATE TABLE ponto(_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, data DATE, velocidade REAL, distancia_origem REAL, altitude REAL, id_rota INTEGER, observacao VARCHAR(250))";
            db.execSQL(createSql);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Only the step from 1 to 2 is handled. It adds the observacao column, which onCreate
            // already includes for new databases.
            if (oldVersion == 1 && newVersion == 2){
                String upgSql = "ALTER TABLE ponto ADD COLUMN observacao VARCHAR(250)";
                db.execSQL(upgSql);
            }
        }
    }

    /**
     * Null until open has been called.
     */
    public SQLiteDatabase getDatabase(){
        return database;
    }
}
