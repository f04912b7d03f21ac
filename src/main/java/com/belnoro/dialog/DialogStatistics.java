/*
 * Shows a read-only summary of one route: distance, elapsed time, average and maximum speed, fuel
 * consumption or calories, and the date with its start and end times. The constructor builds its
 * own Rota with new Rota(rota), inflates the layout and looks up every text view. It then fills
 * them through carregaDados and shows the dialog. The dialog keeps no listeners or buttons, and
 * nothing is written back to the route.
 */
package com.belnoro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.database.Rota;
import com.belnoro.util.FormatDate;
import com.belnoro.util.Util;

/**
 * Classe que cria um dialog para dispor as estatisticas da rota.
 * 
 * @see {@link Dialog}
 *
 */
public class DialogStatistics extends Dialog{
		
	/**
	 * Define a chave para estatisticas de rota finalizada
	 */
	public static final int ROTA_FINALIZADA = 1;
	
	/**
	 * Define a chave para estatisticas de rota carregada
	 */
	public static final int ROTA_CARREGADA = 2;

	/**
	 * Set once in the constructor from the Rota copy constructor; every value shown is read from
	 * this instance.
	 */
	private Rota rota ;
	
	/**
	 * Used only to resolve the label strings in carregaDados.
	 */
	private Context context;
	
	private TextView txtDistanciaPercorrida;
	private TextView txtTempoGasto;
	private TextView txtVelocidadeMedia;
	private TextView txtVelocidadeMaxima;
	/**
	 * Label whose text switches between the consumption and calorie captions depending on the
	 * profile type.
	 */
	private TextView lbConsumoCalorias;
	private TextView txtConsumoCalorias;
	private TextView txtHorarioInicial;
	private TextView txtHorarioFinal;
	private TextView txtData;
	
	/**
	 * Construtor que monta o dialog, seta os valores e o exibe na tela
	 * 
	 * @param context
	 * @param rota
	 */
	public DialogStatistics(Context context, Rota rota) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.rota = new Rota(rota);
		this.context = context;
		
		setContentView(R.layout.statistics);
		
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		
		txtDistanciaPercorrida = (TextView)findViewById(R.id.distanciaPercorrida);
		txtTempoGasto = (TextView)findViewById(R.id.tempoGasto);
		txtVelocidadeMedia = (TextView)findViewById(R.id.velocidadeMedia);
		txtVelocidadeMaxima = (TextView)findViewById(R.id.velocidadeMaxima);
		lbConsumoCalorias = (TextView)findViewById(R.id.lbConsumoCalorias);
		txtConsumoCalorias = (TextView)findViewById(R.id.consumoCalorias);
		txtHorarioInicial = (TextView)findViewById(R.id.horarioInicial);
		txtHorarioFinal = (TextView)findViewById(R.id.horarioFinal);
		txtData = (TextView)findViewById(R.id.data);
		// This must run after the findViewById lookups above, because it writes into those fields
		// and they would otherwise still be null.
		carregaDados();
		show();
	}

	/**
	 * Metodo de carregamento dos dados (estatisticas) no dialog
	 */
	private void carregaDados(){
		txtDistanciaPercorrida.setText(rota.getDistanciaPercorridaString());
		txtTempoGasto.setText(Util.millisToString(rota.getTempoGasto()));
		txtVelocidadeMedia.setText(rota.getVelocidadeMediaKMh());
		txtVelocidadeMaxima.setText(rota.getVelocidadeMaximaKMh());
		// Only a profile type equal to AUTOMOVEL (1) shows fuel consumption; A_PE (2), BICICLETA
		// (3) and any other value show calories. getPerfil() must not return null here.
		if(rota.getPerfil().getTipo() == DialogTipo.AUTOMOVEL){
			lbConsumoCalorias.setText(context.getString(R.string.consumo1));
			txtConsumoCalorias.setText(rota.getConsumoString());
		}else{
			txtConsumoCalorias.setText(rota.getCaloriasString());
			lbConsumoCalorias.setText(context.getString(R.string.calorias1));
		}
		// The date and both times go through the shared FormatDate instance, using a separate date
		// format for statistics.
		txtData.setText(FormatDate.getInstance().formatDateEstatisticas(rota.getData()));
		txtHorarioInicial.setText(FormatDate.getInstance().formatTime(rota.getHorarioInicial()));
		txtHorarioFinal.setText(FormatDate.getInstance().formatTime(rota.getHorarioFinal()));
		
	}
}
