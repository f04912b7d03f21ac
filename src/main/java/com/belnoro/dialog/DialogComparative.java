/*
 * Displays two saved routes side by side in a dimmed, translucent dialog. The constructor binds
 * one set of text views to the route at index 0 and a second set to the route at index 1, puts
 * each route's name in its column title, fills every value through carregaDados and then shows
 * itself, so creating the object is enough to display it. Distances switch from metres to
 * kilometres at 1000, and the consumption row shows either vehicle consumption or calories
 * depending on the current profile's type.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Rota;
import com.belnoro.interfaces.OnMainListener;
import com.belnoro.util.FormatDate;
import com.belnoro.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DialogComparative extends Dialog {
	public static final int ROTA_CARREGADA = 2;
	public static final int ROTA_FINALIZADA = 1;
	private ImageButton descartarRota, retornarMenu, salvarRota;
	private int tipo;
	private ImageButton visualizarRota;
	private List<Rota> rotaList = new ArrayList<Rota>();
	private Activity activity;
	private OnMainListener onMainListener;
	private TextView title1,title2;
	private TextView txtDistanciaPercorrida, txtTempoGasto, txtVelocidadeMedia, txtVelocidadeMaxima, lbConsumoCalorias,
			txtConsumoCalorias, txtHorarioInicial, txtHorarioFinal, txtData;
	TextView txtDistanciaPercorrida2, txtTempoGasto2, txtVelocidadeMedia2, txtVelocidadeMaxima2,
			txtHorarioInicial2, txtHorarioFinal2, txtData2;
	private TextView txtConsumoCalorias2;
	/**
	 * Precondition: rotaList must hold at least two routes, since indexes 0 and 1 are read with no
	 * check and a shorter list throws IndexOutOfBoundsException; entries past index 1 are ignored.
	 * The activity must also implement OnMainListener, or the cast below throws
	 * ClassCastException.
	 */
	public DialogComparative (Activity activity, List<Rota> rotaList){
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.rotaList = rotaList;
		this.activity = activity;
		setContentView(R.layout.comparative);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        // 0x7F000000 is ARGB black at about half opacity, which dims the screen behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        onMainListener = (OnMainListener) activity;
		title1 = (TextView) findViewById(R.id.titleRota1);
		title2 = (TextView) findViewById(R.id.titleRota2);
		// Dados da primeira rota
		txtDistanciaPercorrida = (TextView) findViewById(R.id.distanciaPercorridaAnterior);
		txtTempoGasto = (TextView) findViewById(R.id.tempoGastoAnterior);
		txtVelocidadeMedia = (TextView) findViewById(R.id.velocidadeMediaAnterior);
		txtVelocidadeMaxima = (TextView) findViewById(R.id.velocidadeMaximaAnterior);
		lbConsumoCalorias = (TextView)findViewById(R.id.lbConsumoCalorias);
		txtConsumoCalorias = (TextView) findViewById(R.id.consumoCaloriasAnterior);
		txtHorarioInicial = (TextView) findViewById(R.id.horarioInicialAnterior);
		txtHorarioFinal = (TextView) findViewById(R.id.horarioFinalAnterior);
		txtData = (TextView) findViewById(R.id.dataAnterior);
		
		// Dados da segunda rota
		txtDistanciaPercorrida2 = (TextView) findViewById(R.id.distanciaPercorridaAtual);
		txtTempoGasto2 = (TextView) findViewById(R.id.tempoGastoAtual);
		txtVelocidadeMedia2 = (TextView) findViewById(R.id.velocidadeMediaAtual);
		txtVelocidadeMaxima2 = (TextView) findViewById(R.id.velocidadeMaximaAtual);
		txtHorarioInicial2 = (TextView) findViewById(R.id.horarioInicialAtual);
		txtHorarioFinal2 = (TextView) findViewById(R.id.horarioFinalAtual);
		txtData2 = (TextView) findViewById(R.id.dataAtual);
		txtConsumoCalorias2 = (TextView) findViewById(R.id.consumoCaloriasAtual);
	
		title1.setText(rotaList.get(0).getNome());
		title2.setText(rotaList.get(1).getNome());
		// Carrega os dados para serem exibidos
		carregaDados();
		
		show();
	}
	
	/**
	 * Fills the column for index 0 and then the column for index 1 with the same formatting rules,
	 * so a formatting change to one column has to be repeated in the other. String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	private void carregaDados(){
		// Carrega os dados da primeira rota
        txtDistanciaPercorrida.setText(String.valueOf(rotaList.get(0).getDistanciaPercorrida()));
        // Below 1000 the raw value is printed with " m"; otherwise the integer part is divided by
        // 1000.0 and rounded to one decimal, e.g. 2560 becomes 2.56 and shows as "2.6 Km".
        // intValue truncates first, so 999.9 still counts as under 1000.
        if(rotaList.get(0).getDistanciaPercorrida().intValue()<1000)
            txtDistanciaPercorrida.setText(rotaList.get(0).getDistanciaPercorrida()+" m");
        else
            txtDistanciaPercorrida.setText(String.format("%.1f", (rotaList.get(0).getDistanciaPercorrida().intValue()/1000.0))+" Km");        
        txtTempoGasto.setText(Util.millisToString(rotaList.get(0).getTempoGasto().longValue()));
        txtVelocidadeMedia.setText(String.format("%.1f",rotaList.get(0).getVelocidadeMedia())+" Km/h");
        txtVelocidadeMaxima.setText(String.format("%.1f",rotaList.get(0).getVelocidadeMax())+" Km/h");
        // An AUTOMOVEL profile shows vehicle consumption instead of calories. Only this block changes
        // the label, and both columns share it.
        if(MyTrackerApplication.getPerfil().getTipo() == DialogTipo.AUTOMOVEL){
        	lbConsumoCalorias.setText("Consumo");
        	// Consumption under 1 is shown in millilitres with no decimals, e.g. 0.35 becomes "350
        	// mL"; from 1 upward it keeps two decimals, e.g. 1.234 becomes "1.23 L".
        	if(rotaList.get(0).getConsumoVeiculo() < 1)
        		txtConsumoCalorias.setText(String.format("%.0f", rotaList.get(0).getConsumoVeiculo() * 1000)+" mL");
        	else
        		txtConsumoCalorias.setText(String.format("%.2f",rotaList.get(0).getConsumoVeiculo())+" L");
        } else {
            txtConsumoCalorias.setText(String.format("%.1f",rotaList.get(0).getCalorias())+" cal");
            lbConsumoCalorias.setText("Calorias");
        }
        // The date and both times go through the shared FormatDate instance, so both columns use
        // the same patterns.
        txtData.setText(FormatDate.getInstance().formatDateEstatisticas(rotaList.get(0).getData()));
        txtHorarioInicial.setText(FormatDate.getInstance().formatTime(rotaList.get(0).getHorarioInicial()));
        txtHorarioFinal.setText(FormatDate.getInstance().formatTime(rotaList.get(0).getHorarioFinal()));	
        
		// Carrega os dados da segunda rota
        txtDistanciaPercorrida2.setText(String.valueOf(rotaList.get(1).getDistanciaPercorrida()));
        if(rotaList.get(1).getDistanciaPercorrida().intValue()<1000)
        	txtDistanciaPercorrida2.setText(rotaList.get(1).getDistanciaPercorrida()+" m");
        else
        	txtDistanciaPercorrida2.setText(String.format("%.1f", (rotaList.get(1).getDistanciaPercorrida().intValue()/1000.0))+" Km");        
        txtTempoGasto2.setText(Util.millisToString(rotaList.get(1).getTempoGasto().longValue()));
        txtVelocidadeMedia2.setText(String.format("%.1f",rotaList.get(1).getVelocidadeMedia())+" Km/h");
        txtVelocidadeMaxima2.setText(String.format("%.1f",rotaList.get(1).getVelocidadeMax())+" Km/h");
        // The profile type is read again for the second column; the label was already set while
        // filling the first column, so only the value changes here.
        if(MyTrackerApplication.getPerfil().getTipo() == DialogTipo.AUTOMOVEL){
        	if(rotaList.get(1).getConsumoVeiculo() < 1)
        		txtConsumoCalorias2.setText(String.format("%.0f",rotaList.get(1).getConsumoVeiculo() * 1000 )+" mL");
        	else
        		txtConsumoCalorias2.setText(String.format("%.2f",rotaList.get(1).getConsumoVeiculo())+" L");
        } else {
            txtConsumoCalorias2.setText(String.format("%.1f",rotaList.get(1).getCalorias())+" cal");
        }
        txtData2.setText(FormatDate.getInstance().formatDateEstatisticas(rotaList.get(1).getData()));
        txtHorarioInicial2.setText(FormatDate.getInstance().formatTime(rotaList.get(1).getHorarioInicial()));
        txtHorarioFinal2.setText(FormatDate.getInstance().formatTime(rotaList.get(1).getHorarioFinal()));	
	}
	
}
