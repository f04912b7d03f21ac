/*
 * Route point model that extends android Location and adds database fields: id, route id, date,
 * speed, distance from origin and an observation. It keeps its own latitude, longitude and
 * altitude fields, and getLatitude, getLongitude and getAltitude return these instead of
 * Location's values. Those fields are set only through the ...Ponto setters. Formatting helpers
 * convert speed to km/h and build the display strings.
 */
package com.belnoro.database;

import android.location.Location;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Ponto extends Location implements Serializable{

    private Long _id;
    private double latitude = 0;
    private double longitude = 0;
    private Date data = null;
    private Float velocidade = 0f;
    private Float distanciaOrigem = 0f;
    private double altitude = 0;
    private Long idRota = 0L;
    private String observacao = "";

    public Ponto() {
        // Points built without a source fix get the provider name "GPS".
        super("GPS");
    }

    public Ponto(Location location) {

        // Copies the fix into Location's own state through its setters. The separate latitude,
        // longitude and altitude fields keep their 0 defaults, and data, velocidade and
        // distanciaOrigem keep their initial values.
        super(location.getProvider());

        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAltitude(location.getAltitude());
        setTime(location.getTime());
        setAccuracy(location.getAccuracy());
        setBearing(location.getBearing());
        setSpeed(location.getSpeed());
        setExtras(location.getExtras());
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitudePonto(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitudePonto(double longitude) {
        this.longitude = longitude;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Float getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(Float velocidade) {
        this.velocidade = velocidade;
    }

    public Float getDistanciaOrigem() {
        return distanciaOrigem;
    }

    public void setDistanciaOrigem(Float distanciaOrigem) {
        this.distanciaOrigem = distanciaOrigem;
    }

    public double getAltitude() { return altitude; }

    public void setAltitudePonto(double altitude) {
        this.altitude = altitude;
    }

    public Long getIdRota() {
        return idRota;
    }

    public void setIdRota(Long idRota) {
        this.idRota = idRota;
    }

    public String getVelocidadeStringKMh(){

        // Treats velocidade as m/s, so 10 gives "36.0 Km/h". The decimal separator follows the
        // default locale.
        return velocidade != null ? String.format("%.1f", velocidade * 3.6) + " Km/h" : "";
    }

    public Float getVelocidadeKm_h(){

        // A null speed gives 0; a speed of 5 becomes 18.
        return velocidade == null ? 0f : velocidade * 3.6f;
    }

    public Float getDistanciaOrigemKm(){

        // Divides by 1000, so 2500 gives 2.5; a null distance gives 0.
        return distanciaOrigem == null ? 0f : distanciaOrigem / 1000;
    }

    public String getDistanciaStringKM(){

        // Formats the stored distanciaOrigem with no unit conversion, so 2.5 gives "2.5 Km".
        return String.format("%.1f", distanciaOrigem) + " Km";
    }

    public String getDataString(){

        if (data != null){

            // Shows 24-hour time only, for example "14:05:09"; a null date gives an empty string.
            return new SimpleDateFormat("HH:mm:ss").format(data);
        }

        return "";
    }

    public String getAltitudeString(){
        return String.format("%.1f", altitude)+"m";
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
