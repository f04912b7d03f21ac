/*
 * Reads and writes rows of the ponto table through the shared CreateDatabase, opening and closing
 * it around each statement. Rows are mapped by column position in the order the table is created.
 * Insert and update convert values differently. Insert divides speed by 3.6 and distance by 1000
 * and always stores an empty observation. Update writes speed, distance and the observation
 * exactly as the Ponto holds them. Readers return values as stored, ordered by the date text.
 */
package com.belnoro.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belnoro.util.FormatDate;

import java.util.ArrayList;
import java.util.List;

public class PontoDAO {

    private CreateDatabase database;
    private static final String TABLE_PONTO = "ponto";

    private static PontoDAO pontoDAO;

    /**
     * Lazy shared instance, not synchronized; every instance uses the same CreateDatabase.
     */
    public static PontoDAO getInstance(){

        if (pontoDAO == null){
            pontoDAO = new PontoDAO();
        }

        return pontoDAO;
    }

    public PontoDAO(){
        database = CreateDatabase.getInstance();
    }

    public void insertPonto(Ponto ponto){

        ContentValues values = new ContentValues();

        values.put("latitude", ponto.getLatitude());
        values.put("longitude", ponto.getLongitude());
        // FormatDate turns the date into text, and ordering by the data column in the readers
        // sorts this text.
        values.put("data", FormatDate.getInstance().formatDate(ponto.getData()));
        // For example, a velocidade of 36 is stored as 10; a null speed throws when it is unboxed.
        values.put("velocidade", ponto.getVelocidade() / 3.6f);  //dados em m/s no BD
        // For example, a distanciaOrigem of 2500 is stored as 2.5.
        values.put("distancia_origem", ponto.getDistanciaOrigem() / 1000f); //dados em km no BD
        values.put("altitude", ponto.getAltitude());
        values.put("id_rota", ponto.getIdRota());
        // Insert always writes an empty observation; a real one can only be stored later through
        // updatePonto.
        values.put("observacao","");

        // No row id is returned, so the Ponto passed in keeps its _id unset.
        database.open();
        database.getDatabase().insert(TABLE_PONTO, null, values);

        database.close();
    }

    public void updatePonto(Ponto ponto){

        ContentValues values = new ContentValues();

        values.put("latitude", ponto.getLatitude());
        values.put("longitude", ponto.getLongitude());
        values.put("data", FormatDate.getInstance().formatDate(ponto.getData()));
        // No unit conversion here, unlike insert, so a value read back from the table can be
        // written again unchanged.
        values.put("velocidade", ponto.getVelocidade());
        values.put("distancia_origem", ponto.getDistanciaOrigem());
        values.put("altitude", ponto.getAltitude());
        values.put("id_rota", ponto.getIdRota());
        // This is the only path that stores a non-empty observation.
        values.put("observacao", ponto.getObservacao());

        database.open();
        // The where clause is built from the id, for example "_id = 7". A null id gives "_id =
        // null", which matches no row.
        database.getDatabase().update(TABLE_PONTO, values, "_id = " + ponto.get_id(), null);

        database.close();
    }

    public List<Ponto> getAllPontos (){

        database.open();

        // Returns the points of every route, ordered by the date text.
        Cursor resultSet = database.getDatabase().query(TABLE_PONTO, null, null, null, null, null, "data");

        List<Ponto> pontos = new ArrayList<Ponto>();

        while(resultSet.moveToNext()){

            Ponto ponto = new Ponto();

            ponto.set_id(resultSet.getLong(0));
            ponto.setLatitudePonto(resultSet.getDouble(1));
            ponto.setLongitudePonto(resultSet.getDouble(2));
            ponto.setData(FormatDate.getInstance().parseDate(resultSet.getString(3)));
            ponto.setVelocidade(resultSet.getFloat(4));
            ponto.setDistanciaOrigem(resultSet.getFloat(5));
            ponto.setAltitudePonto(resultSet.getDouble(6));
            ponto.setIdRota(resultSet.getLong(7));
            ponto.setObservacao(resultSet.getString(8));

            pontos.add(ponto);
        }

        resultSet.close();

        database.close();

        return pontos;
    }

    public List<Ponto> getAllPontosByIdRota (long _idRota){

        database.open();

        // Returns the points of one route in date order; no match gives an empty list.
        Cursor resultSet = database.getDatabase().query(TABLE_PONTO, null, "id_rota = " + _idRota, null, null, null, "data");

        List<Ponto> pontos = new ArrayList<Ponto>();

        while(resultSet.moveToNext()){

            Ponto ponto = new Ponto();

            ponto.set_id(resultSet.getLong(0));
            ponto.setLatitudePonto(resultSet.getDouble(1));
            ponto.setLongitudePonto(resultSet.getDouble(2));
            ponto.setData(FormatDate.getInstance().parseDate(resultSet.getString(3)));
            ponto.setVelocidade(resultSet.getFloat(4));
            ponto.setDistanciaOrigem(resultSet.getFloat(5));
            ponto.setAltitudePonto(resultSet.getDouble(6));
            ponto.setIdRota(resultSet.getLong(7));
            ponto.setObservacao(resultSet.getString(8));

            pontos.add(ponto);
        }

        resultSet.close();

        database.close();

        return pontos;
    }

    public Ponto getPontoByID(long _idPonto){

        database.open();

        Cursor resultSet = database.getDatabase().query(TABLE_PONTO, null, "_id=" + _idPonto, null, null, null, null);

        // When no row matches, a blank Ponto with a null _id is returned instead of null.
        Ponto ponto = new Ponto();

        if(resultSet.moveToNext()){

            ponto.set_id(resultSet.getLong(0));
            ponto.setLatitudePonto(resultSet.getDouble(1));
            ponto.setLongitudePonto(resultSet.getDouble(2));
            ponto.setData(FormatDate.getInstance().parseDate(resultSet.getString(3)));
            ponto.setVelocidade(resultSet.getFloat(4));
            ponto.setDistanciaOrigem(resultSet.getFloat(5));
            ponto.setAltitudePonto(resultSet.getDouble(6));
            ponto.setIdRota(resultSet.getLong(7));
            ponto.setObservacao(resultSet.getString(8));
        }

        resultSet.close();
        database.close();

        return ponto;
    }

    public void deletePonto(long _id){

        database.open();

        database.getDatabase().delete(TABLE_PONTO, "_id=" + _id, null);

        database.close();

    }

    public void deletePontoByRota(long _idRota){

        database.open();

        // Removes every point of the route and leaves the rota row itself untouched.
        database.getDatabase().delete(TABLE_PONTO, "id_rota=" + _idRota, null);

        database.close();

    }

}
