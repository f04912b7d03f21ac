/*
 * Asks the user to confirm leaving, using the given message, in a dialog that cannot be cancelled
 * and shows itself on construction. Yes stops RotaService, ends the RotaTimer and finishes the
 * activity; No only closes the dialog.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.service.RotaService;
import com.belnoro.util.RotaTimer;

public class DialogSair extends Dialog {
	public static final int INICIO = 1;
	public static final int MENU = 2;
	
	/**
	 * mensagem becomes the dialog text; the activity is both the one finished on confirmation and
	 * the context used to stop the service.
	 */
	public DialogSair(final Activity activity, String mensagem, int option) {
		
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.alert_dialog);
		setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        
        TextView txTitle = (TextView) findViewById(R.id.title);
        txTitle.setText(mensagem);
        
        Button btnSim = (Button) findViewById(R.id.btnSim);
        Button btnNao = (Button) findViewById(R.id.btnNao);
        
        btnSim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
				// The started service is stopped explicitly, because finishing the activity does
				// not stop it.
				activity.stopService(new Intent(activity, RotaService.class));
				RotaTimer.getInstance().finalizaTimer();
		        activity.finish();
			}
		});
        
        btnNao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        show();
	}

}
