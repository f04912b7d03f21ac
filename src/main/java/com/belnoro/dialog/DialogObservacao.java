/*
 * Lets the user edit the text note attached to a route point chosen from a map marker. The point
 * is loaded once when the dialog is built. Saving writes the new text through PontoDAO, clears the
 * map and redraws the point's route through IMinhaRota so the change is visible, then closes;
 * leaving discards any edits.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.IMinhaRota;

public class DialogObservacao extends Dialog {
	public DialogObservacao(final Activity activity, String titulo, final Marker marker, final IMinhaRota iMinhaRota){
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_observacao);
		setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        
        TextView txTitle = (TextView) findViewById(R.id.title);
        txTitle.setText(titulo);
        
        // O titulo do marcador guarda o id do ponto
        final Ponto ponto = PontoDAO.getInstance().getPontoByID(Long.parseLong(marker.getTitle()));
        final EditText edtObservacao = (EditText) findViewById(R.id.editObservacao);
        // The field starts with the stored note, so saving unchanged text writes the same value
        // back.
        edtObservacao.setText(ponto.getObservacao());
        
        Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
        Button btnSair = (Button) findViewById(R.id.btnSair);
        
        btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ponto.setObservacao(edtObservacao.getText().toString());
				// The update is stored before the route is reloaded, so the reloaded route carries
				// the new note.
				PontoDAO.getInstance().updatePonto(ponto);
				iMinhaRota.limpaMapa();
				iMinhaRota.carregaRota(RotaDAO.getInstance().getRotaByID(ponto.getIdRota()));
				Toast.makeText(activity, R.string.msgObservacaoSalva, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
        
        btnSair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        show();
		
	}
}
