/*
 * Each menu button closes the dialog first and then, where it has an action, forwards a code to
 * the activity through OnMainListener, so the activity has to implement that interface. Exit does
 * not leave directly but opens a DialogSair confirmation with the MENU option.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.interfaces.OnMainListener;

/**
 * Main menu. New route sends NOVA_ROTA, load sends CARREGAR_ROTA and compare sends
 * NOVA_ROTA_COMPARATIVA. Edit and profile selection only close the menu.
 */
public class DialogMenu extends Dialog {
	private OnMainListener onMainListener;

	public DialogMenu(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.menu);
		getWindow().getAttributes().windowAnimations =android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		onMainListener = (OnMainListener) activity;
		// The back key cannot close the menu, so the user has to leave it through one of the
		// buttons.
		setCancelable(false);
		getWindow().getAttributes().windowAnimations =android.R.style.Animation_Dialog;
		// The six buttons are looked up in the menu layout; a missing id would return null and
		// fail when its listener is set.
		Button novaRotaButton       = (Button) findViewById(R.id.novaRota);
		Button carregarRotaButton   = (Button) findViewById(R.id.carregarRota);
		Button compararRotasButton  = (Button) findViewById(R.id.compararRotas);
		Button editarRotaButton     = (Button) findViewById(R.id.editarRota);
		Button selecionarPerfilButton = (Button) findViewById(R.id.selecionarPerfil);
		Button sairButton           = (Button) findViewById(R.id.sair);
		
		novaRotaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the menu is already closed when the
				// activity reacts to the code.
				dismiss();
				onMainListener.onChangeMenu(OnMainListener.NOVA_ROTA);
				return;
			}
		});
		
		carregarRotaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onMainListener.onChangeMenu(OnMainListener.CARREGAR_ROTA);
				return;
			}
		});
		
		editarRotaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();			
			}
		});
		
		selecionarPerfilButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		compararRotasButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onMainListener.onChangeMenu(OnMainListener.NOVA_ROTA_COMPARATIVA);
				return;
			}
		});
		
		sairButton.setOnClickListener(
				new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// DialogSair shows itself from its constructor, so creating it is enough and
					// no reference is kept.
					String msg = activity.getString(R.string.desejasairMinhaRota);
					new DialogSair(activity, msg, DialogSair.MENU);		
				}
			});
		
	 	show();
	}

}
