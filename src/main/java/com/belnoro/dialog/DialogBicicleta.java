package com.belnoro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.interfaces.OnMainListener;
import com.belnoro.util.Util;

/**
 * Classe Dialog para Perfil de Bicicleta.
 * 
 */
public class DialogBicicleta extends Dialog {
	
	/**
	 * Assigned only in the creation constructor. It stays null when editing.
	 */
	private OnMainListener onMainListener;

	/**
	 * Método construtor de Perfil de Bicicleta.
	 * 
	 * @param activity
	 */
	public DialogBicicleta(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.perfil_bicicleta);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		setCancelable(false);
		
		// Throws ClassCastException if the activity does not implement OnMainListener.
		onMainListener = (OnMainListener) activity;
		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Peso.
		final EditText editPeso = (EditText) findViewById(R.id.editPeso);
		// Botão Salvar.
		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		// Botão Voltar.
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);

		// Ação de click do botão Salvar.
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verifica se algum campo não está preenchido.
				if (editNome.getText().length() == 0 || editPeso.getText().length() == 0) {
					Toast.makeText(activity, "Preencha todos os campos!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				Perfil perfil = new Perfil();
				perfil.setNome(editNome.getText().toString());
				// Only empty text is rejected. Input such as "12.5" shows an error and keeps the
				// dialog open.
				try {
					perfil.setPeso(Integer.parseInt(editPeso.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// This dialog writes BICICLETA. DialogAutomovel writes AUTOMOVEL and DialogAPe
				// writes A_PE.
				perfil.setTipo(DialogTipo.BICICLETA);

				long id = PerfilDAO.getInstance().insertPerfil(perfil);
				// -1 is treated as a failed insert. On success, the id is stored on the object,
				// the application and the "ID_PERFIL" preference.
				if (id != -1) {
					perfil.set_id(id);
					MyTrackerApplication.setPerfil(perfil);
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editPeso);
					
					SharedPreferences sharedPreferences = activity.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE);
					// Same file and key as the other profile dialogs, so the last profile created
					// wins.
					sharedPreferences.edit().putLong("ID_PERFIL", perfil.get_id()).apply();

					onMainListener.onChangeMenu(OnMainListener.PERFIL_CRIADO);
					dismiss();
				} else {
					Toast.makeText(activity, activity.getString(R.string.erroAoSalvarPerfil),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Ação de click do botão Voltar.
		btnVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		show();
	}

	/**
	 * Método construtor de Perfil de Bicicleta para editar perfil.
	 * 
	 * @param activity
	 * @param perfil - Recebe um objeto perfil para realizar a edição.
	 */
	public DialogBicicleta(final Activity activity, final Perfil perfil) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.perfil_bicicleta);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		setCancelable(false);
		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Peso.
		final EditText editPeso = (EditText) findViewById(R.id.editPeso);
		// Botão Salvar.
		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		// Botão Voltar.
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);

		// Seta valores de nome e peso nos respectivos campos.
		editNome.setText(perfil.getNome());
		editPeso.setText(String.valueOf(perfil.getPeso()));

		// Ação de click do botão Salvar.
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verifica se algum campo não está preenchido.
				if (editNome.getText().length() == 0
						|| editPeso.getText().length() == 0) {
					Toast.makeText(activity, "Preencha todos os campos!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				perfil.setNome(editNome.getText().toString());
				// The caller's object is modified before saving, so it keeps the edited values
				// even if updatePerfil fails.
				try {
					perfil.setPeso(Integer.parseInt(editPeso.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}
				perfil.setTipo(DialogTipo.BICICLETA);

				// Editing leaves ID_PERFIL, the application profile and the menu unchanged.
				if (PerfilDAO.getInstance().updatePerfil(perfil)) {
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editPeso);
					dismiss();
				} else {
					Toast.makeText(activity, activity.getString(R.string.erroAoSalvarPerfil),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Ação de click do botão Voltar.
		btnVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		show();
	}

}
