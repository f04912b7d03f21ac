/*
 * Builds and immediately shows a modal form for a route's origin, destination and optional
 * description, prefilled from the given Rota when editing. Saving requires origin and destination
 * to be non-empty, then copies the three fields into that Rota. When editing, it updates the
 * stored route on the calling thread and keeps the form open if that fails. For a new route it
 * inserts the route and then each of its points on a background task, and finally calls
 * onChangeMenu(SALVAR_ROTA) on the activity whether or not the insert worked, so the activity must
 * implement OnMainListener.
 */
package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.OnMainListener;

/**
 * Classe que cria um dialog para preencher os dados iniciais de Origem/ Destino, as informações opcionais e
 * salva a rota no banco de dados
 * 
 * @see {@link Dialog} 
 *
 */
public class DialogSalvarRota extends Dialog{

	/**
	 * Construtor que monta o dialog e o exibe na tela
	 * 
	 * @param activity
	 * @param rota
	 * @param editar
	 */
	public DialogSalvarRota(final Activity activity, final Rota rota, final boolean editar) {
		super(activity,android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.salvar_rota);
		// Back and outside touches cannot close the form, so only Save and Back dismiss it.
		setCancelable(false);

		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		// An alpha of 0x7F (127 of 255) gives a roughly half-transparent black backdrop behind the
		// form.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

		final EditText editOrigem = (EditText)findViewById(R.id.editOrigem);
		final EditText editDestino = (EditText)findViewById(R.id.editDestino);
		final EditText editDescricao = (EditText)findViewById(R.id.editDescricao);
		TextView txtTitulo = (TextView)findViewById(R.id.txtTitulo);
		Button btnSalvar = (Button)findViewById(R.id.btnSalvar);
		Button btnVoltar = (Button)findViewById(R.id.btnVoltar);

		if(editar){
			editOrigem.setText(rota.getOrigem());
			editDestino.setText(rota.getDestino());
			// A null description is shown as empty text, so saving an unchanged form stores an
			// empty string instead of null.
			editDescricao.setText(rota.getDescricao() == null ? "" : rota.getDescricao());
			txtTitulo.setText(R.string.editarRota);
		}else{
			txtTitulo.setText(R.string.salvarRota);
		}

		btnSalvar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Only origin and destination are checked, and only for zero length, so text made
				// of spaces is accepted.
				if(editOrigem.getText().length()==0 || editDestino.getText().length()==0){
					Toast.makeText(MyTrackerApplication.getContext(), activity.getString(R.string.preenchaCamposOrigemDestino), Toast.LENGTH_SHORT).show();
				}else{
					// The caller's Rota is changed before any database call, so after a failed
					// save it still holds the new values.
					rota.setDescricao(editDescricao.getText().toString());
					rota.setOrigem(editOrigem.getText().toString());
					rota.setDestino(editDestino.getText().toString());
					if(editar){
						// The update runs synchronously; on failure the form stays open so the
						// user can try again.
						if(RotaDAO.getInstance().updateRota(rota)){
							Toast.makeText(MyTrackerApplication.getContext(), activity.getString(R.string.rotaSalvaComSucesso), Toast.LENGTH_SHORT).show();
							dismiss();
						}else{
							Toast.makeText(MyTrackerApplication.getContext(), activity.getString(R.string.falhaAoSalvarRota), Toast.LENGTH_SHORT).show();
						}
					}else{
						new AsyncTask<Void, Void, Long>(){

							ProgressDialog progressDialog;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								// The form closes before the insert runs, so a failed insert
								// cannot be retried from it.
								dismiss();
								progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.salvandoRota));
							}

							@Override
							protected Long doInBackground(Void... params) {

								// An id of -1 marks a failed route insert, and then no points are
								// written; otherwise each point is tagged with the new id before
								// it is inserted.
								long idRota = RotaDAO.getInstance().insertRota(rota);
								if(idRota!=-1){
									for(Ponto p : rota.getPontos()){
										p.setIdRota(idRota);
										PontoDAO.getInstance().insertPonto(p);
									}
								}
								return idRota;
							}

							@Override
							protected void onPostExecute(Long result) {
								super.onPostExecute(result);
								progressDialog.dismiss();
								// Success is judged only by the route id; the results of the point
								// inserts are not used.
								if(result!=-1){
									Toast.makeText(MyTrackerApplication.getContext(),activity.getString(R.string.rotaSalvaComSucesso), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(MyTrackerApplication.getContext(),activity.getString(R.string.falhaAoSalvarRota), Toast.LENGTH_SHORT).show();
								}
								((OnMainListener)activity).onChangeMenu(OnMainListener.SALVAR_ROTA);
							}
						}.execute();
					}
				}

			}
		});
		btnVoltar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				dismiss();
			}
		});

		// Constructing the dialog is enough to display it, because show() runs at the end of the
		// constructor.
		show();
	}
}
