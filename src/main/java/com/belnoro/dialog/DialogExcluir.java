/*
 * Confirmation dialogs for deleting either a route or a profile, both built on the same Yes/No
 * layout, non-cancelable and shown as soon as they are constructed. The route version handles
 * three cases: a null route only closes, an unsaved route is just discarded, and a saved route is
 * removed through DeletaRota; both discard paths then send DESCARTAR_ROTA to the activity. The
 * profile version deletes through DeletaPerfil and shows a toast on success, sending nothing to
 * the activity.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.database.Perfil;
import com.belnoro.database.Rota;
import com.belnoro.impl.DeletaPerfil;
import com.belnoro.impl.DeletaRota;
import com.belnoro.interfaces.IDelete;
import com.belnoro.interfaces.OnMainListener;

public class DialogExcluir extends Dialog {
	private IDelete iDelete;
	private OnMainListener onMainListener;
	
	public DialogExcluir(final Activity activity, String titulo, final Rota rota) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		
		// Only this constructor casts the activity, which must implement OnMainListener; the
		// profile constructor leaves onMainListener unset.
		onMainListener = (OnMainListener) activity;
		setContentView(R.layout.alert_dialog);
		setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        
        TextView txTitle = (TextView) findViewById(R.id.title);
        txTitle.setText(titulo);
        
        Button btnSim = (Button) findViewById(R.id.btnSim);
        Button btnNao = (Button) findViewById(R.id.btnNao);
        
        btnSim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before any work, so it closes even if the deletion then
				// fails.
				dismiss();
				if(rota == null){
					return;
				}				
				
				/* Rota ainda nao salva */
				if(rota.get_id() == null){
					// A null id means nothing is stored, so no delete is attempted; the user still
					// sees the same success toast as after a real deletion.
					Toast.makeText(activity, activity.getString(R.string.rotaExcluidaComSucesso), Toast.LENGTH_SHORT).show();
					onMainListener.onChangeMenu(OnMainListener.DESCARTAR_ROTA);
					return;
				}
				/* ROTA */
				iDelete = new DeletaRota();
				if(iDelete.delete(rota.get_id())){
					Toast.makeText(activity, activity.getString(R.string.rotaExcluidaComSucesso), Toast.LENGTH_SHORT).show();					
				}
				// DESCARTAR_ROTA is requested whether or not the delete succeeded. Only success shows the
				// toast.
				onMainListener.onChangeMenu(OnMainListener.DESCARTAR_ROTA);
				return;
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
	
	public DialogExcluir(final Activity activity, final Perfil perfil) {		
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		setCancelable(false);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        
        TextView txTitle = (TextView) findViewById(R.id.title);
        // The profile name is joined to the second string with no space between them.
        txTitle.setText(activity.getString(R.string.desejaExcluirPerfil)+" "+perfil.getNome()+activity.getString(R.string.rotasSeraoExcluidas));
        
        Button btnSim = (Button) findViewById(R.id.btnSim);
        Button btnNao = (Button) findViewById(R.id.btnNao);
        
        btnSim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				iDelete = new DeletaPerfil();
				// The delete result only decides whether the success toast appears; a failed
				// delete gives no message.
				if(iDelete.delete(perfil.get_id())){
					Toast.makeText(activity, activity.getString(R.string.perfilExcluidoComSucesso), Toast.LENGTH_SHORT).show();					
				}				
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
