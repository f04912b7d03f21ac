package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.belnoro.activity.minharotapro.R;

/**
 *	Classe que cria um dialog para selecao do Tipo do Perfil a ser criado
 *<br><br>
 *--- TIPOS : ---<br><br>
 *AUTOMOVEL = 1;<br>
 *A_PE = 2;<br>
 *BICICLETA = 3;<br>
 *
 *@see {@link Dialog}
 *
 */
public class DialogTipo extends Dialog{
	
	/**
	 * Define a chave para carros de modo geral
	 */
	public static final int AUTOMOVEL = 1;
	
	/**
	 * Define a chave para a calculo de calorias de um usuário andando a pé
	 */
	public static final int A_PE = 2;
	
	/**
	 * Define a chave para a calculo de calorias de um usuário usando bicicleta
	 */
	public static final int BICICLETA = 3;
	
	/**
	 * Construtor que cria o dialog, define os valores e o exibe na tela 
	 * @param activity
	 */
	public DialogTipo(final Activity activity) {
		super(activity,android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.tipo_perfil); 
		// Not cancelable, so the user has to pick one of the three types.
		setCancelable(false);
		
		setTitle(activity.getString(R.string.tipoDePerfil));
		
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		
		Button btnAutomovel = (Button)findViewById(R.id.btnAutomovel);
		Button btnApe = (Button)findViewById(R.id.btnApe);
		Button btnBicicleta = (Button)findViewById(R.id.btnBicicleta);
		
		btnAutomovel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// This dialog closes before the type-specific one opens with the same activity, so
				// the two are never stacked.
				dismiss();
				new DialogAutomovel(activity);
				
			}
		});
		
		btnApe.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
				new DialogAPe(activity);
				
			}
		});
	
		btnBicicleta.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
				new DialogBicicleta(activity);
				
			}
		});
		
		show();
	}
	
}
