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
 * Classe Dialog para Perfil a Automóvel.
 * 
 */
public class DialogAutomovel extends Dialog {
	
	/**
	 * Set only by the one-argument constructor. It stays null in the edit constructor.
	 */
	private OnMainListener onMainListener;

	/**
	 * Método construtor de Perfil a Automóvel.
	 * @param activity
	 */
	public DialogAutomovel(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.perfil_automovel);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Consumo.
		final EditText editConsumo = (EditText) findViewById(R.id.editConsumo);
		// Botão Salvar.
		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		// Botão Voltar.
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);

		setTitle("Perfil Autom\u00f3vel");

		setCancelable(false);
		
		// Throws ClassCastException if the activity does not implement OnMainListener.
		onMainListener = (OnMainListener) activity;

		// Ação de click do botão Salvar.
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verifica se algum campo não está preenchido.
				if (editNome.getText().length() <= 0
						|| editConsumo.getText().length() <= 0) {
					Toast.makeText(activity,
							activity.getString(R.string.preenchaTodosOsCampos),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Cria um novo objeto perfil e seta os valores dos campos.
				Perfil perfil = new Perfil();
				perfil.setNome(editNome.getText().toString());
				// This dialog writes AUTOMOVEL. DialogAPe writes A_PE and DialogBicicleta writes
				// BICICLETA.
				perfil.setTipo(DialogTipo.AUTOMOVEL);
				// A decimal comma is read as a point, so "7,5" and "7.5" both give 7.5. Other text
				// that is not a number shows an error and keeps the dialog open.
				try {
					perfil.setConsumo(Float.valueOf(editConsumo.getText()
							.toString().replace(',', '.')));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}

				long id = PerfilDAO.getInstance().insertPerfil(perfil);
				// -1 is treated as a failed insert. Nothing is stored and the dialog stays open.
				if (id != -1) {
					// Seta o id do perfil salvo para o objeto perfil.
					perfil.set_id(id);
					
					// Deixamos o perfil salvo vinculado a istância da aplicação para facilitar a recuperação do perfil.
					MyTrackerApplication.setPerfil(perfil);
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editConsumo);
					
					SharedPreferences sharedPreferences = activity.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE);
					// apply() writes asynchronously. DialogAPe writes the same key with commit().
					sharedPreferences.edit().putLong("ID_PERFIL", perfil.get_id()).apply();

					// The listener is called before dismiss(), with the same menu code used by the
					// other creation dialogs.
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
	 * Método construtor de Perfil a Automóvel.
	 * @param activity
	 * @param perfil - Recebe um objeto perfil para realizar a edição.
	 */
	public DialogAutomovel(final Activity activity, final Perfil perfil) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.perfil_automovel);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Consumo.
		final EditText editConsumo = (EditText) findViewById(R.id.editConsumo);
		
		// Botão Salvar.
		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		// Botão Voltar.
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);

		setTitle("Perfil Autom\u00f3vel");
		setCancelable(false);

		// Seta valores de nome e consumo nos respectivos campos.
		editNome.setText(perfil.getNome());
		// String.valueOf renders a float such as 12 as "12.0", which Float.valueOf reads back
		// unchanged.
		editConsumo.setText(String.valueOf(perfil.getConsumo()));

		// Ação de click do botão Salvar.
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verifica se algum campo não está preenchido.
				if (editNome.getText().length() <= 0
						|| editConsumo.getText().length() <= 0) {
					Toast.makeText(activity,
							activity.getString(R.string.preenchaTodosOsCampos),
							Toast.LENGTH_SHORT).show();
					return;
				}

				perfil.setNome(editNome.getText().toString());
				perfil.setTipo(DialogTipo.AUTOMOVEL);
				try {
					perfil.setConsumo(Float.valueOf(editConsumo.getText()
							.toString().replace(',', '.')));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The passed-in object already holds the new values, even when the update fails.
				// Editing does not update ID_PERFIL or change the menu.
				if (PerfilDAO.getInstance().updatePerfil(perfil)) {
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editConsumo);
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
