/*
 * Keeps the running figures for one route: start and end times, current, mean and top speed,
 * distance, time spent, fuel and calories. The constructor loads the route's stored totals and
 * uses zero for any that is null. update then recomputes the figures from the route's newest point
 * and its full point list, and finaliza fixes the end time. Fuel is computed and shown only for
 * car profiles, and calories only for walking and bike profiles.
 */
package com.belnoro.wrapper;

import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.Rota;
import com.belnoro.dialog.DialogTipo;
import com.belnoro.util.CaloriesCalculator;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Estatisticas implements Serializable {

    private Date horarioInicial = null;
    private Date horarioFinal = null;
    private float velocidadeAtual = 0; // em m/s
    private float velocidadeMedia = 0; // em m/s
    private float velocidadeMaxima = 0; // em m/s
    private float distanciaPercorrida = 0; //em metros
    private long tempoGasto = 0; // em milisegundos
    private double consumo = 0; // em litros
    private double calorias = 0; // em Kcal
    private final Rota rota;

    /**
     * A new route starts from zero and a stored route resumes from its saved totals. The start and
     * end times are copied as they are, even when null.
     */
    public Estatisticas(Rota rota){
        this.rota = rota;
        this.horarioInicial = rota.getHorarioInicial();
        this.horarioFinal = rota.getHorarioFinal();
        this.velocidadeMedia = rota.getVelocidadeMedia() !=null? rota.getVelocidadeMedia().floatValue():0;
        this.velocidadeMaxima = rota.getVelocidadeMax() != null? rota.getVelocidadeMax().floatValue():0;
        // intValue drops the fraction before the value is stored as a float, so 1234.7 m becomes
        // 1234.0.
        this.distanciaPercorrida = rota.getDistanciaPercorrida() != null? rota.getDistanciaPercorrida().intValue():0;
        this.calorias = rota.getCalorias() != null? rota.getCalorias():0;
        this.consumo = rota.getConsumoVeiculo() != null? rota.getConsumoVeiculo():0;
        this.tempoGasto = rota.getTempoGasto() != null? rota.getTempoGasto():0;
    }

    public void update() {
        List<Ponto> pontos = this.rota.getPontos();
        int pontosSize = pontos.size();
        // With no points nothing changes, and pontos.get(-1) below would otherwise throw.
        if (pontosSize == 0) {
            return;
        }

        Ponto pontoAtual = pontos.get(pontosSize - 1);

        // Order matters: updateCalorias reads the mean speed and the time spent, so their updates
        // must run before it.
        updateVelocidadeAtual(pontoAtual);
        updateVelocidadeMedia(pontos);
        updateVelocidadeMaxima(pontoAtual);
        updateDistanciaPercorrida(pontoAtual);
        updateTempoGasto(pontoAtual.getData());
        updateConsumo(pontoAtual);
        updateCalorias();
    }

    private void updateVelocidadeAtual(Ponto pontoAtual) {
        velocidadeAtual = pontoAtual.getVelocidade();
    }

    private void updateVelocidadeMedia(List<Ponto> pontos) {
        int pontosSize = pontos.size();
        float velocidadeMedia = 0;

        // Points whose speed is -1 add nothing to the sum. getVelocidadeAtualKMh also shows that
        // value as zero.
        for(Ponto ponto : pontos){
            if(ponto.getVelocidade() == -1.0f){
                continue;
            }
            velocidadeMedia += ponto.getVelocidade();
        }

        this.velocidadeMedia = velocidadeMedia/pontosSize;
    }

    private void updateVelocidadeMaxima(Ponto pontoAtual) {
        // The maximum never falls, and it starts from the route's stored peak.
        if (pontoAtual.getVelocidade() > velocidadeMaxima) {
            velocidadeMaxima = pontoAtual.getVelocidade();
        }
    }

    private void updateDistanciaPercorrida(Ponto pontoAtual) {
        this.distanciaPercorrida = pontoAtual.getDistanciaOrigem();
    }

    private void updateTempoGasto(Date data) {
        // Needs a non-null start time. For example, a start at 1,000,000 ms and a point at
        // 1,300,000 ms give 300,000 ms.
        this.tempoGasto = data.getTime() - horarioInicial.getTime();
    }

    // Litros consumidos: distancia em km dividida pelo consumo do perfil
    private void updateConsumo(Ponto pontoAtual) {
        // Only AUTOMOVEL profiles get fuel use; other types keep the value loaded in the constructor.
        if(rota.getPerfil().getTipo() == DialogTipo.AUTOMOVEL){
        // The type comes from the route's profile, but the consumption figure comes from the
        // application's current profile. For example, 12 km at a consumption of 10 gives 1.2 L,
        // and a consumption of zero yields infinity, not an exception.
        double consumoAux = MyTrackerApplication.getPerfil()
                                .getConsumo().floatValue();
        double distanciaAux = pontoAtual.getDistanciaOrigemKm().floatValue();
        consumo = (distanciaAux / consumoAux );
        }

    }

    // O tempo gasto é convertido de milisegundos para minutos
    private void updateCalorias() {
        if(rota.getPerfil().getTipo() == DialogTipo.A_PE || rota.getPerfil().getTipo() == DialogTipo.BICICLETA){
            int peso = MyTrackerApplication.getPerfil().getPeso();
            // For example, 300,000 ms passes 5.0 minutes to the calculator, with the mean speed in
            // m/s and the weight from the application's profile.
            calorias = CaloriesCalculator.calculateCalories(rota.getPerfil().getTipo(),velocidadeMedia,peso, (this.tempoGasto/60000.0));
        }
    }

    private void updateHorarioFinal(Ponto pontoAtual) {
        this.horarioFinal = new Date(pontoAtual.getData().getTime());
    }

    public Date getHorarioInicial() {
        return horarioInicial;
    }

    public Date getHorarioFinal() {
        return horarioFinal;
    }

    public float getVelocidadeAtual() {
        return velocidadeAtual;
    }

    public float getVelocidadeMaximaInKMh(){
        // Multiplying m/s by 3.6 gives km/h, so 10 m/s reads as 36 km/h.
        return velocidadeMaxima * 3.6f;
    }
    public float getVelocidadeMediaInKmh(){ return velocidadeMedia * 3.6f;}
    public String getVelocidadeAtualKMh(){

        if(velocidadeAtual == -1.0f){
            return "0.0 Km/h";
        }

        return String.format("%.1f",velocidadeAtual) + " Km/h";
    }
    public String getVelocidadeMediaKMh(){
        return String.format("%.1f",velocidadeMedia) + " Km/h";
    }
    public String getVelocidadeMaximaKMh(){
        return String.format("%.1f",velocidadeMaxima) + " Km/h";
    }

    public String getDistanciaPercorridaString(){
        // Below 1000 m the value stays in metres; otherwise it is shown in km, so 1500 gives "1.5
        // Km". String.format uses the default locale, so the decimal mark may be a comma.
        if(distanciaPercorrida < 1000){
            return String.format("%.1f",distanciaPercorrida) + " m";
        }else{
            return String.format("%.1f",(distanciaPercorrida / 1000)) + " Km";
        }
    }

    public String getConsumoString(){
        if(rota.getPerfil().getTipo() == DialogTipo.AUTOMOVEL){
            // Under one litre the value is shown in millilitres, so 0.45 gives "450 mL".
            if(consumo < 1){
                return String.format("%.0f",(consumo * 1000)) + " mL";
            }
            return String.format("%.1f",consumo) + " L";
        }else{
            // Profiles other than cars get an empty string, matching updateConsumo, which computes
            // fuel only for cars.
            return "";
        }
    }
    public String getCaloriasString(){
        if(rota.getPerfil().getTipo() == DialogTipo.A_PE || rota.getPerfil().getTipo() == DialogTipo.BICICLETA) {
            return String.format("%.1f", calorias) + " Kcal";
        }else{
            return "";
        }
    }
    public float getVelocidadeMedia() {
        return velocidadeMedia;
    }
    public float getVelocidadeMaxima() {
        return velocidadeMaxima;
    }

    public float getDistanciaPercorrida() {
        return distanciaPercorrida;
    }

    public long getTempoGasto() {
        return tempoGasto;
    }

    public double getConsumo() {
        return consumo;
    }

    public double getCalorias() {
        return calorias;
    }

    /**
     * Recomputes the time spent up to this date rather than up to the last point's time.
     */
    public void finaliza(Date data) {
        this.horarioFinal = data;
        updateTempoGasto(data);
    }

    /**
     * Setters store values as given. A later update overwrites them, except the start and end
     * times, the maximum speed, which it only raises, and fuel or calories for profile types that
     * skip those steps.
     */
    public void setTempoGasto(long tempoGasto) {
        this.tempoGasto = tempoGasto;
    }

    public void setHorarioInicial(Date horarioInicial) {
        this.horarioInicial = horarioInicial;
    }

    public void setHorarioFinal(Date horarioFinal) {
        this.horarioFinal = horarioFinal;
    }

    public void setVelocidadeAtual(float velocidadeAtual) {
        this.velocidadeAtual = velocidadeAtual;
    }

    public void setVelocidadeMedia(float velocidadeMedia) {
        this.velocidadeMedia = velocidadeMedia;
    }

    public void setVelocidadeMaxima(float velocidadeMaxima) {
        this.velocidadeMaxima = velocidadeMaxima;
    }

    public void setDistanciaPercorrida(float distanciaPercorrida) {
        this.distanciaPercorrida = distanciaPercorrida;
    }

    public void setConsumo(double consumo) {
        this.consumo = consumo;
    }

    public void setCalorias(double calorias) {
        this.calorias = calorias;
    }
}
