/*
 * Shows every route of the current profile as a checkbox and passes exactly two chosen routes to
 * the listener. The constructor loads routes by the profile id held in MyTrackerApplication, so a
 * profile must be set there first. It adds one row per route to listaRota and keeps each checkbox
 * in listCheckBoxes, tagged with its Rota. The advance button collects the checked routes in list
 * order. With exactly two it dismisses and calls onDialogEvent; otherwise it shows a message.
 */
package com.belnoro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.OnMainListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para criar o Dialog Comparar Rota.
 * 
 */
public class DialogCompararRota extends Dialog {

	// Lista de checkBox das rotas cadastradas.
	private List<CheckBox> listCheckBoxes;

	private Context c;

	private OnMainListener onMainListener;

	public DialogCompararRota(final OnMainListener onMainListener,
			Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		listCheckBoxes = new ArrayList<CheckBox>();
		c = context;
		this.onMainListener = onMainListener;
		setContentView(R.layout.comparar_rota);
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
		// Aqui indica o layout linear onde os checkboxs serão adicionados.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.listaRota);
		// Lista de rotas cadastradas.
		List<Rota> list = RotaDAO.getInstance().getAllRotaByPerfil(
				MyTrackerApplication.getPerfil().get_id());

		// With no routes, returning here skips the button listener and show(), so the dialog is
		// never displayed.
		if (list.size() == 0) {
			// Se não houver rotas será mostrada uma mensagem.
			Toast.makeText(c, c.getString(R.string.nenhumRotaEncontrada),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Cria um checkbox para cada rota.
		for (Rota rota : list) {
			LinearLayout linear = new LinearLayout(c);
			ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linear.setLayoutParams(linearLayoutParams);
			linear.setGravity(Gravity.CENTER_VERTICAL);
			// Inicializa o checkbox.
			CheckBox checkBox = new CheckBox(c);
			// The tag carries the Rota, so the click handler recovers it straight from the
			// checkbox without a separate lookup.
			checkBox.setTag(rota);
			listCheckBoxes.add(checkBox);
			linear.addView(checkBox);
			TextView textView = new TextView(c);
			textView.setText(rota.toString());
			textView.setTextColor(Color.BLACK);
			linear.addView(textView);
			linearLayout.addView(linear);
		}

		ImageButton btnAvancar = (ImageButton) findViewById(R.id.btnAvancar);
		btnAvancar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected routes keep the order the DAO returned: checking the third box and then
				// the first still gives first, third.
				List<Rota> listSelected = new ArrayList<Rota>();
				for (CheckBox checkBox : listCheckBoxes) {
					if (checkBox.isChecked()) {
						listSelected.add((Rota) checkBox.getTag());
					}
				}

				// Verifica se o usuário selecionou a quantidade de rotas
				// correta.
				if (listSelected.size() != 2) {
					Toast.makeText(c,
							"Selecione apenas 2 rotas!",
							Toast.LENGTH_SHORT).show();
				} else {
					dismiss();
					onMainListener.onDialogEvent(listSelected);
				}

			}
		});

		show();
	}
}
