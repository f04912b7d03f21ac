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
 * Classe Dialog para Perfil a Pé.
 * 
 */
public class DialogAPe extends Dialog {

	/**
	 * Set only by the one-argument constructor. The edit constructor leaves it null and never
	 * calls it.
	 */
	private OnMainListener onMainListener;

	/**
	 * Método construtor de Perfil a Pé.
	 * 
	 * @param activity
	 */
	public DialogAPe(final Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.perfil_a_pe);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		// Alpha 0x7F is 127 of 255, so the area behind the dialog is dimmed with black at about
		// 50% opacity.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		setCancelable(false);
		// Throws ClassCastException here if the activity does not implement OnMainListener.
		onMainListener = (OnMainListener) activity;
		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Altura.
		final EditText editAltura = (EditText) findViewById(R.id.editAltura);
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
				if (editNome.getText().length() == 0
						|| editAltura.getText().length() == 0
						|| editPeso.getText().length() == 0) {
					Toast.makeText(activity, "Preencha todos os campos!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Criamos um novo objeto perfil e adicionamos os valores digitados nos campos.
				Perfil perfil = new Perfil();
				perfil.setNome(editNome.getText().toString());
				// Only empty fields are rejected above. Text that is not a whole number, such as
				// "1.75", shows an error and keeps the dialog open.
				try {
					perfil.setAltura(Integer.parseInt(editAltura.getText()
							.toString()));
					perfil.setPeso(Integer.parseInt(editPeso.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// This dialog writes A_PE. DialogAutomovel writes AUTOMOVEL and DialogBicicleta
				// writes BICICLETA.
				perfil.setTipo(DialogTipo.A_PE);

				long id = PerfilDAO.getInstance().insertPerfil(perfil);
				// -1 is treated as a failed insert. The id, application profile and preference are
				// set only on success.
				if (id != -1) {
					// Se o perfil for salvo com sucesso colocamos o ID do perfil no objeto perfil.
					perfil.set_id(id);
					// Deixamos o perfil salvo vinculado a istância da aplicação para facilitar a recuperação do perfil.
					MyTrackerApplication.setPerfil(perfil);
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editAltura);
					Util.hideKeyboard(activity, editPeso);
					
					// The file name and the "ID_PERFIL" key must match the other profile dialogs,
					// which write the same key. commit() writes synchronously, while the other
					// dialogs use apply().
					SharedPreferences sharedPreferences = activity.getSharedPreferences("com.belnoro.activity.minharotapro", Context.MODE_PRIVATE);
					sharedPreferences.edit().putLong("ID_PERFIL", perfil.get_id()).commit();

					// The listener is called before dismiss(). All three creation dialogs pass the
					// same menu code, PERFIL_CRIADO.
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

		// The constructor shows the dialog itself, so callers only construct it.
		show();

	}

	/**
	 * Método construtor de Perfil a Pé.
	 * 
	 * @param activity
	 * @param perfil
	 *            - Recebe um objeto perfil para realizar a edição.
	 */
	public DialogAPe(final Activity activity, final Perfil perfil) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Must come before setContentView, or Android throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.perfil_a_pe);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		setCancelable(false);

		// Campo Nome.
		final EditText editNome = (EditText) findViewById(R.id.editNome);
		// Campo Altura.
		final EditText editAltura = (EditText) findViewById(R.id.editAltura);
		// Campo Peso.
		final EditText editPeso = (EditText) findViewById(R.id.editPeso);
		// Botão Salvar.
		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		// Botão Voltar.
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);

		// Seta os valores recebido do objeto perfil nos respectivos campos.
		editNome.setText(perfil.getNome());
		// Prefilled as plain decimal text, so unchanged values parse back to the same ints on
		// save.
		editAltura.setText(String.valueOf(perfil.getAltura()));
		editPeso.setText(String.valueOf(perfil.getPeso()));

		// Ação de click do botão Salvar.
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Verifica se algum campo não está preenchido.
				if (editNome.getText().length() == 0
						|| editAltura.getText().length() == 0
						|| editPeso.getText().length() == 0) {
					Toast.makeText(activity, "Preencha todos os campos!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Seta os valores nos campos do objeto perfil.
				perfil.setNome(editNome.getText().toString());
				try {
					perfil.setAltura(Integer.parseInt(editAltura.getText()
							.toString()));
					perfil.setPeso(Integer.parseInt(editPeso.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(activity, activity.getString(R.string.valorInvalido),
							Toast.LENGTH_SHORT).show();
					return;
				}
				perfil.setTipo(DialogTipo.A_PE);

				// The passed-in object is changed before the update runs, so it holds the new
				// values even if saving fails. The edit path does not touch ID_PERFIL, the
				// application profile or the menu.
				if (PerfilDAO.getInstance().updatePerfil(perfil)) {
					Toast.makeText(activity,
							activity.getString(R.string.perfilSalvoComSucesso),
							Toast.LENGTH_SHORT).show();
					Util.hideKeyboard(activity, editNome);
					Util.hideKeyboard(activity, editAltura);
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
