/*
 * Reads and writes Rota objects as rows of the rota table, through one lazily created instance
 * that uses the shared CreateDatabase. Each method opens the database, runs one insert, update,
 * query or delete, and closes it before returning. FormatDate writes the dates as text: data as a
 * date, and the start and end as times. The read methods parse that text back. Reads build each
 * Rota with the start-time constructor and fill the rest through setters, so the mirrored
 * statistics are filled as well. The Perfil object on a loaded route is still the application's
 * current profile, and only idPerfil is replaced by the stored column.
 */
package com.belnoro.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belnoro.util.FormatDate;

import java.util.ArrayList;
import java.util.List;

public class RotaDAO {

    /**
     * Fetched once when this object is constructed, then opened and closed around each operation.
     */
    private CreateDatabase database = CreateDatabase.getInstance();
    private static RotaDAO rotaDAO;

    private static final String TABLE_ROTA = "rota";

    /**
     * Created on the first call and reused on every later call.
     */
    public static RotaDAO getInstance(){
        if(rotaDAO == null)
            rotaDAO = new RotaDAO();
        return rotaDAO;
    }

    /**
     * _id is not put, so the table assigns it. The id comes back as the return value and is not
     * written into rota. Android's insert returns -1 when the row cannot be inserted.
     */
    public long insertRota(Rota rota) {
        long id;

        ContentValues contentValues = new ContentValues();

        contentValues.put("origem", rota.getOrigem());
        contentValues.put("destino", rota.getDestino());
        contentValues.put("descricao", rota.getDescricao());

        // Only the date part of data is stored here. The start and end are stored as time text in
        // their own columns.
        contentValues.put("data", FormatDate.getInstance().formatDate(rota.getData()));
        contentValues.put("distancia_percorrida", rota.getDistanciaPercorrida());
        contentValues.put("velocidade_media", rota.getVelocidadeMedia());
        contentValues.put("velocidade_max", rota.getVelocidadeMax());
        contentValues.put("horario_final", FormatDate.getInstance().formatTime(rota.getHorarioFinal()));

        contentValues.put("consumo_veiculo", rota.getConsumoVeiculo());
        contentValues.put("calorias", rota.getCalorias());

        contentValues.put("id_perfil", rota.getIdPerfil());

        contentValues.put("horario_inicial", FormatDate.getInstance().formatTime(rota.getHorarioInicial()));
        contentValues.put("tempo_gasto", rota.getTempoGasto());

        database.open();
        id = database.getDatabase().insert(TABLE_ROTA, null, contentValues);
        database.close();

        return id;
    }

    public boolean updateRota(Rota rota) {
        int rowsAffected;

        ContentValues contentValues = new ContentValues();

        contentValues.put("origem", rota.getOrigem());
        contentValues.put("destino", rota.getDestino());
        contentValues.put("descricao", rota.getDescricao());

        contentValues.put("data", FormatDate.getInstance().formatDate(rota.getData()));
        contentValues.put("distancia_percorrida", rota.getDistanciaPercorrida());
        contentValues.put("velocidade_media", rota.getVelocidadeMedia());
        contentValues.put("velocidade_max", rota.getVelocidadeMax());

        contentValues.put("consumo_veiculo", rota.getConsumoVeiculo());
        contentValues.put("calorias", rota.getCalorias());

        contentValues.put("id_perfil", rota.getIdPerfil());

        contentValues.put("horario_inicial", FormatDate.getInstance().formatTime(rota.getHorarioInicial()));
        contentValues.put("horario_final", FormatDate.getInstance().formatTime(rota.getHorarioFinal()));

        contentValues.put("tempo_gasto", rota.getTempoGasto());

        database.open();
        // The where clause is built by concatenation. A null id produces "_id =null", which
        // matches no row in SQL, so the method returns false.
        rowsAffected = database.getDatabase().update(TABLE_ROTA, contentValues, "_id =" + rota.get_id(), null);
        database.close();

        return rowsAffected > 0;
    }

    /**
     * Loads the routes of every profile, ordered by the stored data text. Columns are read by
     * position, so the table must keep this order: 0 _id, 1 origem, 2 destino, 3 descricao, 4
     * data, 5 distance, 6 average speed, 7 max speed, 8 start time, 9 end time, 10 consumo, 11
     * calorias, 12 id_perfil, 13 tempo_gasto.
     */
    public List<Rota> getAllRotas() {
        List<Rota> rotas;
        Cursor cursor;

        database.open();
        // The "data" order sorts the stored text as text, not as parsed dates.
        cursor = database.getDatabase().query(TABLE_ROTA, null, null, null, null, null, "data");

        rotas = new ArrayList<Rota>();
        while (cursor.moveToNext()) {
            // Column 8, the start time, is the value passed to the constructor. Column 4 then
            // replaces data through setData.
            Rota rota = new Rota(FormatDate.getInstance().parseTime(cursor.getString(8)));
            rota.set_id(cursor.getLong(0));
            rota.setOrigem(cursor.getString(1));
            rota.setDestino(cursor.getString(2));
            rota.setDescricao(cursor.getString(3));
            rota.setData(FormatDate.getInstance().parseDate(cursor.getString(4)));
            rota.setHorarioFinal(FormatDate.getInstance().parseTime(cursor.getString(9)));
            // Stored through the setter, so estatisticas gets the time spent as well.
            rota.setTempoGasto(cursor.getLong(13));

            rota.setDistanciaPercorrida(cursor.getInt(5));
            rota.setVelocidadeMedia(cursor.getFloat(6));
            rota.setVelocidadeMax(cursor.getFloat(7));
            rota.setConsumoVeiculo(cursor.getDouble(10));
            rota.setCalorias(cursor.getDouble(11));

            // Set last. It replaces the id taken from the current profile in the constructor, but
            // the Perfil object itself is not changed.
            rota.setIdPerfil(cursor.getLong(12));

            rotas.add(rota);
        }

        cursor.close();
        database.close();
        return rotas;
    }

    /**
     * Uses the same column positions as getAllRotas and returns null when no row has that id.
     */
    public Rota getRotaByID(long idRota) {
        Cursor cursor;
        Rota rota;

        database.open();
        cursor = database.getDatabase().query(TABLE_ROTA, null, "_id=" + idRota, null, null, null, null);

        if (cursor.moveToNext()) {
            rota = new Rota(FormatDate.getInstance().parseTime(cursor.getString(8)));
            rota.set_id(cursor.getLong(0));
            rota.setOrigem(cursor.getString(1));
            rota.setDestino(cursor.getString(2));
            rota.setDescricao(cursor.getString(3));
            rota.setTempoGasto(cursor.getLong(13));
            rota.setData(FormatDate.getInstance().parseDate(cursor.getString(4)));
            rota.setHorarioFinal(FormatDate.getInstance().parseTime(cursor.getString(9)));

            rota.setDistanciaPercorrida(cursor.getInt(5));
            rota.setVelocidadeMedia(cursor.getFloat(6));
            rota.setVelocidadeMax(cursor.getFloat(7));
            rota.setConsumoVeiculo(cursor.getDouble(10));
            rota.setCalorias(cursor.getDouble(11));

            rota.setIdPerfil(cursor.getLong(12));

        } else  {
            rota = null;
        }

        cursor.close();
        database.close();
        return rota;
    }

    public List<Rota> getAllRotaByPerfil(long idPerfil) {
        List<Rota> rotas;
        Cursor cursor;

        database.open();
        // Only rows of the given profile are returned, newest first by the stored data text.
        cursor = database.getDatabase().query(TABLE_ROTA, null, " id_perfil = " + idPerfil, null, null, null, "data desc");

        rotas = new ArrayList<Rota>();
        while (cursor.moveToNext()) {
            Rota rota = new Rota(FormatDate.getInstance().parseTime(cursor.getString(8)));
            rota.set_id(cursor.getLong(0));
            rota.setOrigem(cursor.getString(1));
            rota.setDestino(cursor.getString(2));
            rota.setDescricao(cursor.getString(3));
            rota.setData(FormatDate.getInstance().parseDate(cursor.getString(4)));
            rota.setHorarioFinal(FormatDate.getInstance().parseTime(cursor.getString(9)));
            rota.setTempoGasto(cursor.getLong(13));

            rota.setDistanciaPercorrida(cursor.getInt(5));
            rota.setVelocidadeMedia(cursor.getFloat(6));
            rota.setVelocidadeMax(cursor.getFloat(7));
            rota.setConsumoVeiculo(cursor.getDouble(10));
            rota.setCalorias(cursor.getDouble(11));

            rota.setIdPerfil(cursor.getLong(12));

            rotas.add(rota);
        }

        cursor.close();
        database.close();
        return rotas;
    }

    public boolean deleteRota(long idRota) {
        database.open();
        // Removes only the row in the rota table. It returns true when at least one row was
        // deleted.
        int rows = database.getDatabase().delete(TABLE_ROTA, "_id=" + idRota, null);
        database.close();
        return rows>0;
    }

}
