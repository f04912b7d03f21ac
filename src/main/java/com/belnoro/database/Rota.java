/*
 * Holds one recorded route: its names, times, totals and the list of points, together with an
 * Estatisticas object that is kept in step with those totals. Six setters (average and max speed,
 * consumption, calories, end time and time spent) also push their value into estatisticas, and the
 * formatted getters such as getVelocidadeMediaKMh read from estatisticas rather than from the
 * fields. While a route is recorded, addPonto appends each point and calls estatisticas.update.
 * finaliza then copies the computed totals back into the fields. toKmlString turns the points into
 * a KML document. Points whose speed is negative mark pauses.
 */
package com.belnoro.database;

import android.content.Context;
import android.text.TextUtils;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.util.FormatDate;
import com.belnoro.util.Util;
import com.belnoro.wrapper.Estatisticas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Rota implements Serializable {

    private Long _id;
    private String origem;
    private String destino;
    private String descricao;
    private Date data;
    private Integer distanciaPercorrida;
    private Float velocidadeMedia;
    private Float velocidadeMax;
    private Double consumoVeiculo;
    private Double calorias;
    private Long idPerfil;
    private Perfil perfil;
    private Date horarioInicial;
    private Date horarioFinal;
    /**
     * Starts as an empty list, so addPonto and getUltimoPonto work on a new route without a null
     * check.
     */
    private List<Ponto> pontos = new ArrayList<Ponto>();
    private Estatisticas estatisticas;
    private Long tempoGasto;

    /**
     * Copies every plain field. The profile is looked up again by id, and a new Estatisticas is
     * built instead of sharing the source's one.
     */
    public Rota(Rota rota){
        this.origem = rota.origem;
        this.descricao = rota.descricao;
        this.destino = rota.destino;
        this.horarioInicial = rota.horarioInicial;
        this.horarioFinal = rota.horarioFinal;
        this.data = rota.data;
        this.calorias = rota.calorias;
        this.idPerfil = rota.idPerfil;
        this._id = rota._id;
        this.distanciaPercorrida = rota.distanciaPercorrida;
        this.velocidadeMedia = rota.velocidadeMedia;
        this.velocidadeMax = rota.velocidadeMax;
        this.tempoGasto = rota.tempoGasto;
        // Only the reference is copied, so the copy and the source share one list, and a point
        // added through either one is seen by both.
        this.pontos = rota.pontos;
        this.consumoVeiculo = rota.consumoVeiculo;
        this.perfil = PerfilDAO.getInstance().getPerfilByID(this.idPerfil);
        // Runs last, after all other fields of this object are assigned.
        this.estatisticas = new Estatisticas(this);
    }

    /**
     * Creates a new route at its start instant. The profile is the application's current one, and
     * data is set to the same instant as horarioInicial.
     */
    public Rota(Date horarioInicial) {
        super();
        this.perfil = MyTrackerApplication.getPerfil();
        this.idPerfil = perfil.get_id();
        this.horarioInicial = horarioInicial;
        this.data = horarioInicial;
        // Both constructors assign estatisticas, so the mirroring setters can call it without a
        // null check.
        this.estatisticas = new Estatisticas(this);
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Float getVelocidadeMedia() {
        return velocidadeMedia;
    }

    public void setVelocidadeMedia(Float velocidadeMedia) {
        this.velocidadeMedia = velocidadeMedia;
        // Pushing the value into estatisticas is what makes getVelocidadeMediaKMh show a value
        // loaded by RotaDAO through this setter.
        estatisticas.setVelocidadeMedia(velocidadeMedia);
    }

    public Double getConsumoVeiculo() {
        return consumoVeiculo;
    }

    public void setConsumoVeiculo(Double consumoVeiculo) {
        this.consumoVeiculo = consumoVeiculo;
        estatisticas.setConsumo(consumoVeiculo);
    }

    public Double getCalorias() {
        return calorias;
    }

    public void setCalorias(Double calorias) {
        this.calorias = calorias;
        estatisticas.setCalorias(calorias);
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long idPerfil) {
        this.idPerfil = idPerfil;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Float getVelocidadeMax() {
        return velocidadeMax;
    }

    public void setVelocidadeMax(Float velocidadeMax) {
        this.velocidadeMax = velocidadeMax;
        estatisticas.setVelocidadeMaxima(velocidadeMax);
    }

    public Date getHorarioInicial() {
        return horarioInicial;
    }

    public void setHorarioInicial(Date horarioInicial) {
        this.horarioInicial = horarioInicial;
    }

    public Date getHorarioFinal() {
        return horarioFinal;
    }

    public void setHorarioFinal(Date horarioFinal) {
        this.horarioFinal = horarioFinal;
        estatisticas.setHorarioFinal(horarioFinal);
    }

    public Long getTempoGasto() {
        return tempoGasto;
    }

    public void setTempoGasto(Long tempoGasto) {
        this.tempoGasto = tempoGasto;
        estatisticas.setTempoGasto(tempoGasto);
    }

    public String getNome(){
        // Plain concatenation, so "A" and "B" give "A - B", and a null origem or destino shows as
        // the text "null".
        return origem+" - "+destino;
    }

    public String getNomeKML(){
        // The regex matches a literal dot and replaces every dot in the whole name, including dots
        // in origem and destino. For example, "St. Paul" becomes "St, Paul".
        return (origem +"_"+ destino +"_"+ FormatDate.getInstance().formatDateTimeKML(data)).replaceAll("\\.",",");
    }

    public String toString() {
        // The labels come from the application context. A null data prints as empty text through
        // formatDate.
        return MyTrackerApplication.getContext().getString(R.string.origem) + " " + origem + "\n" +
                MyTrackerApplication.getContext().getString(R.string.destino) + " " + destino + "\n" +
                MyTrackerApplication.getContext().getString(R.string.lbdata) + formatDate(data);
    }

    /**
     * Builds a whole KML document: the point markers first, then one line placemark that holds
     * every point. The name is the user's text, so it is escaped for XML.
     */
    public String toKmlString(Context context){
        StringBuilder inicioArquivo = new StringBuilder();

        inicioArquivo.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        inicioArquivo.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
        inicioArquivo.append("  <Document>\n");
        inicioArquivo.append("    <name>").append(TextUtils.htmlEncode(getNome())).append("</name>\n");
        // This description is built with the application context, not with the context argument.
        // The same text is repeated for the line placemark below.
        inicioArquivo.append("    <description>").append(Util.criaEstatisticasKML(MyTrackerApplication.getContext(), this)).append("</description>\n");
        inicioArquivo.append("    <Style id=\"yellowLineGreenPoly\">\n")
                .append("      <LineStyle>\n")
                .append("        <color>ff0000ff</color>\n")
                .append("        <width>4</width>\n")
                .append("      </LineStyle>\n")
                .append("      <PolyStyle>\n")
                .append("        <color>7f00ff00</color>\n")
                .append("      </PolyStyle>\n")
                .append("    </Style>\n");
        // The point markers are written inside Document before the line placemark. Only the
        // markers use the context argument.
        inicioArquivo.append(getMarkersKML(context));
        inicioArquivo.append("    <Placemark>\n");

        inicioArquivo.append("      <name>").append(TextUtils.htmlEncode(getNome())).append("</name>\n");
        inicioArquivo.append("      <description>").append(Util.criaEstatisticasKML(MyTrackerApplication.getContext(), this)).append("</description>\n");

        // Refers to the Style id defined above, so a rename must change both places.
        inicioArquivo.append("      <styleUrl>#yellowLineGreenPoly</styleUrl>\n");
        inicioArquivo.append("      <LineString>\n");
        inicioArquivo.append("        <extrude>1</extrude>\n");
        inicioArquivo.append("        <tessellate>1</tessellate>\n");
        inicioArquivo.append("        <coordinates>");
        // Each coordinate from getPointsKML ends with a newline, so the closing tag starts on its
        // own line.
        inicioArquivo.append(getPointsKML()).append("        </coordinates>\n");
        inicioArquivo.append("      </LineString>\n");
        inicioArquivo.append("    </Placemark>\n");
        inicioArquivo.append("  </Document>\n");
        inicioArquivo.append("</kml>");
        return inicioArquivo.toString();
    }

    /**
     * Returns empty text for null instead of passing null to FormatDate.
     */
    private String formatDate(Date date) {
        return date == null ? "" : FormatDate.getInstance().formatDate(date);
    }

    /**
     * The null-safe time counterpart of formatDate.
     */
    private String formatTime(Date date) {
        return date == null ? "" : FormatDate.getInstance().formatTime(date);
    }

    public Integer getDistanciaPercorrida() {
        return distanciaPercorrida;
    }

    public void setDistanciaPercorrida(Integer distanciaPercorrida) {
        this.distanciaPercorrida = distanciaPercorrida;
    }

    public List<Ponto> getPontos() {
        return pontos;
    }

    public void setPontos(List<Ponto> pontos) {
        this.pontos = pontos;
    }

    /**
     * Writes one "longitude,latitude" pair per line, longitude first, with no altitude. For
     * example, a point at lon -46.6 and lat -23.5 gives "-46.6,-23.5\n". An empty list gives "".
     */
    public String getPointsKML(){
        StringBuilder allPontos = new StringBuilder();
        for(Ponto ponto : pontos){
            allPontos.append(ponto.getLongitude()).append(",").append(ponto.getLatitude()).append("\n");
        }
        return allPontos.toString();
    }

    /**
     * Writes a marker only for every sixth point, at indices 0, 6, 12 and so on. With 14 points
     * that is indices 0, 6 and 12, so the last point gets a marker only when its index is a
     * multiple of 6. Each marker's coordinates include the altitude.
     */
    public String getMarkersKML(Context context){
        StringBuilder allPontos = new StringBuilder();

        int size = pontos.size();
        for(int i = 0; i < size; i = i + 6) {
            Ponto ponto = pontos.get(i);

            allPontos.append("<Placemark>");

            allPontos.append("<description>");
            allPontos.append(context.getString(R.string.lb_velocidade)).append(ponto.getVelocidadeStringKMh()).append(", ");
            allPontos.append(context.getString(R.string.lb_distancia_origem)).append(ponto.getDistanciaStringKM()).append(", ");
            allPontos.append(context.getString(R.string.lb_horario)).append(ponto.getDataString()).append(", ");
            allPontos.append(context.getString(R.string.lb_altitude)).append(ponto.getAltitudeString()).append(", ");
            allPontos.append(context.getString(R.string.lb_latitude)).append(ponto.getLatitude()).append(", ");
            allPontos.append(context.getString(R.string.lb_longitude)).append(ponto.getLongitude()).append(", ");
            allPontos.append("</description>");

            allPontos.append("<Point>");
            allPontos.append("<coordinates>");
            allPontos.append(ponto.getLongitude()).append(",").append(ponto.getLatitude()).append(",").append(ponto.getAltitude());
            allPontos.append("</coordinates>");
            allPontos.append("</Point>");

            allPontos.append("</Placemark>");

        }
        return allPontos.toString();
    }

    /**
     * Returns null, not an exception, when no point has been recorded yet.
     */
    public Ponto getUltimoPonto(){
        if(pontos.size() == 0) return null;
        else return pontos.get(pontos.size() - 1);
    }

    public void addPonto(Ponto ponto){
        pontos.add(ponto);
        // Called after the append, so the update runs with the new point already in the list.
        estatisticas.update();
    }

    /**
     * Hands the end time to estatisticas and then copies its results into the fields. The fields
     * are assigned directly, so nothing is pushed back into estatisticas. data is reset to the
     * start time that estatisticas reports, and the distance is cast to int to fit the Integer
     * field.
     */
    public void finaliza(Date horarioFinal){
        estatisticas.finaliza(horarioFinal);
        this.distanciaPercorrida = (int) estatisticas.getDistanciaPercorrida();
        this.calorias = estatisticas.getCalorias();
        this.consumoVeiculo = estatisticas.getConsumo();
        this.data = estatisticas.getHorarioInicial();
        this.horarioInicial = estatisticas.getHorarioInicial();
        this.horarioFinal = estatisticas.getHorarioFinal();
        this.velocidadeMax = estatisticas.getVelocidadeMaxima();
        this.velocidadeMedia = estatisticas.getVelocidadeMedia();
        this.tempoGasto = this.estatisticas.getTempoGasto();
    }

    public String getVelocidadeAtualKMh(){
        return estatisticas.getVelocidadeAtualKMh();
    }

    public String getVelocidadeMediaKMh(){
        return estatisticas.getVelocidadeMediaKMh();
    }

    public String getVelocidadeMaximaKMh(){
        return estatisticas.getVelocidadeMaximaKMh();
    }

    public String getDistanciaPercorridaString(){
        return estatisticas.getDistanciaPercorridaString();
    }

    public String getConsumoString(){
        return estatisticas.getConsumoString();
    }

    public String getCaloriasString(){
        return estatisticas.getCaloriasString();
    }

    public Perfil getPerfil() {
        return perfil;
    }

    /**
     * Scans backwards for the last point whose speed is exactly -1 and returns the points after
     * it. For example, speeds [5, -1, 7, 8] find index 1 and return [7, 8]. If the last point is
     * the pause, the result is empty. If there is no pause, the live list itself is returned, not
     * a copy. Only the exact value -1 counts here, while getIndexPontosPausa counts any negative
     * speed.
     */
    public List<Ponto> getPontosAPartirUltimaPausa() {
        int indexInicio = -1;
        for(int i = pontos.size() - 1; i >= 0; i--){
            if(pontos.get(i).getVelocidade() == -1f){
                indexInicio = i;
                break;
            }
        }
        if(indexInicio == -1) return pontos;
        List<Ponto> retorno = new ArrayList<Ponto>();
        for(int i = indexInicio+1; i < pontos.size(); i++){
            retorno.add(pontos.get(i));
        }
        return retorno;
    }

    /**
     * Returns the positions of points with a negative speed. For example, speeds [5, -1, 7, -2]
     * give [1, 3]. A null list gives null.
     */
    public List<Integer> getIndexPontosPausa(){
        if(this.pontos == null) return null;
        List<Integer> pausa = new ArrayList<Integer>();
        for(int i = 0; i < pontos.size(); i++){
            if(pontos.get(i).getVelocidade() < 0f){
                pausa.add(i);
            }
        }
        return pausa;
    }
}
