/*
 * Reads and writes rows of the perfil table through the shared CreateDatabase. Each method opens
 * the database, runs one statement, closes any cursor and then closes the database, so no cursor
 * or handle outlives a call. Dates are stored as text through FormatDate and parsed back when
 * read. Read methods map columns by position, following the order in which the perfil table is
 * created.
 */
package com.belnoro.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belnoro.util.FormatDate;

import java.util.ArrayList;
import java.util.List;

public class PerfilDAO{

    private CreateDatabase database;
    private static final String TABLE_PERFIL = "perfil";

    private static PerfilDAO perfilDAO;

    /**
     * Lazy shared instance, not synchronized. The public constructor still allows separate
     * instances, and all of them use the same CreateDatabase.
     */
    public static PerfilDAO getInstance(){

        if (perfilDAO == null){
            perfilDAO = new PerfilDAO();
        }

        return perfilDAO;
    }

    public PerfilDAO(){
        database = CreateDatabase.getInstance();
    }

    public Long insertPerfil(Perfil perfil){

        ContentValues values = new ContentValues();

        values.put("nome", perfil.getNome());
        values.put("tipo", perfil.getTipo());
        values.put("consumo", perfil.getConsumo());
        values.put("altura", perfil.getAltura());
        values.put("peso", perfil.getPeso());
        // The date text comes from FormatDate, and parseDate must accept the same form when the
        // row is read back.
        values.put("data_criacao", FormatDate.getInstance().formatDate(perfil.getDataCriacao()));

        database.open();
        // insert returns the new row id, or -1 when the insert fails.
        long id = database.getDatabase().insert(TABLE_PERFIL, null, values);

        database.close();

        return id;
    }

    public boolean updatePerfil (Perfil perfil){

        ContentValues values = new ContentValues();

        values.put("nome", perfil.getNome());
        values.put("tipo", perfil.getTipo());
        values.put("consumo", perfil.getConsumo());
        values.put("altura", perfil.getAltura());
        values.put("peso", perfil.getPeso());
        values.put("data_criacao", FormatDate.getInstance().formatDate(perfil.getDataCriacao()));

        database.open();

        // The where clause is built from the id, for example "_id =5". The method returns true
        // when at least one row changed.
        int rowsAffected = database.getDatabase().update(TABLE_PERFIL, values, "_id =" + perfil.get_id(), null);

        database.close();

        return rowsAffected > 0;
    }

    public List<Perfil> getAllPerfils(){

        database.open();

        // Sorted by nome; an empty table gives an empty list.
        Cursor resultSet = database.getDatabase().query(TABLE_PERFIL, null, null, null, null, null, "nome");

        List<Perfil> perfis = new ArrayList<Perfil>();

        while(resultSet.moveToNext()){

            Perfil perfil = new Perfil();

            perfil.set_id(resultSet.getLong(0));
            perfil.setNome(resultSet.getString(1));
            perfil.setTipo(resultSet.getInt(2));
            perfil.setConsumo(resultSet.getFloat(3));
            perfil.setAltura(resultSet.getInt(4));
            perfil.setPeso(resultSet.getInt(5));
            perfil.setDataCriacao(FormatDate.getInstance().parseDate(resultSet.getString(6)));

            perfis.add(perfil);
        }

        resultSet.close();
        database.close();

        return perfis;
    }

    public Perfil getPerfilByID(long id){

        database.open();

        Cursor resultSet = database.getDatabase().query(TABLE_PERFIL, null, "_id = " + id, null, null, null, null);

        // Only the first row is read. With no match, the cursor and database are closed and null
        // is returned.
        if(resultSet.moveToNext()){

            Perfil perfil = new Perfil();

            perfil.set_id(resultSet.getLong(0));
            perfil.setNome(resultSet.getString(1));
            perfil.setTipo(resultSet.getInt(2));
            perfil.setConsumo(resultSet.getFloat(3));
            perfil.setAltura(resultSet.getInt(4));
            perfil.setPeso(resultSet.getInt(5));
            perfil.setDataCriacao(FormatDate.getInstance().parseDate(resultSet.getString(6)));
            resultSet.close();
            database.close();

            return perfil;
        }

        resultSet.close();
        database.close();

        return null;
    }

    public boolean deletePerfil(long _id){

        database.open();

        // True only if a row with this id existed and was removed.
        int rowsAffected = database.getDatabase().delete(TABLE_PERFIL, "_id = " + _id, null);

        database.close();

        return rowsAffected > 0;
    }
}
