/*
 * Asks the user to accept the location policy in a dialog that cannot be cancelled. Accepting only
 * closes it; refusing stops RotaService, ends the shared RotaTimer and finishes the activity.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.service.RotaService;
import com.belnoro.util.RotaTimer;

public class DialogPoliticaLocalizacao extends Dialog {
	public DialogPoliticaLocalizacao(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.politica_localizacao);
		setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        Button btnAceito = (Button) findViewById(R.id.btnAceito);
        Button btnNaoAceito = (Button) findViewById(R.id.btnNaoAceito);
        
        btnAceito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        btnNaoAceito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service and the timer are shut down explicitly before finish, because
				// finishing the activity alone does not stop a started service.
				dismiss();
				activity.stopService(new Intent(activity, RotaService.class));
				RotaTimer.getInstance().finalizaTimer();
		        activity.finish();
			}
		});
        	
    	show();
	}

}
