/*
 * Shows a picker listing either every saved profile or the routes of the current profile, with
 * each row rendered by ArrayAdapter from the object's toString. A tap hands the chosen object and
 * the caller's action code back to the listener, then closes the dialog. If the selected list is
 * empty, a toast is shown and the dialog is never displayed.
 */
package com.belnoro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.OnItemListClickListener;

import java.util.List;

public class DialogList extends Dialog {
	public static final int PERFIL = 1;
	public static final int ROTA = 2;
	private OnItemListClickListener listClickListener;
	/**
	 * Any tipo other than PERFIL selects the route list; action is not read here, only passed back
	 * with the selection.
	 */
	public DialogList (final OnItemListClickListener listClickListener, Context context, int tipo, final int action){		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.list);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
        this.listClickListener = listClickListener;
        
		final ListView listView = (ListView) findViewById(R.id.list);
        ArrayAdapter <?> adapter;
        TextView txTitle = (TextView) findViewById(R.id.title);
        if (tipo == PERFIL) {
        	txTitle.setText(R.string.perfisSalvos);
        	List<Perfil> perfilList = PerfilDAO.getInstance().getAllPerfils();
        	// Returning here skips both the click handler and show(), so the caller is left with a
        	// dialog that is never displayed and gets no callback.
        	if(perfilList.size() <= 0){
        		Toast.makeText(context, context.getString(R.string.nenhumPerfilEncontrado), Toast.LENGTH_SHORT).show();
        		return;
        	}
            adapter = new ArrayAdapter<Perfil>(context, R.layout.item, perfilList);
        }
        else {        	
        	txTitle.setText(R.string.rotasSalvas);        	
        	List<Rota> rotaList = RotaDAO.getInstance().getAllRotaByPerfil(MyTrackerApplication.getPerfil().get_id());
        	if(rotaList.size() <= 0){
        		Toast.makeText(context, context.getString(R.string.nenhumRotaEncontrada), Toast.LENGTH_SHORT).show();
        		return;
        	}
            adapter = new ArrayAdapter<Rota>(context, R.layout.item, rotaList);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The field is read at click time instead of the constructor parameter, so a
				// listener set later through addListener receives the selection.
				DialogList.this.listClickListener.onItemListClick(listView.getItemAtPosition(position), action);
				dismiss();
			}
		});
        show();
	}

	public void addListener(OnItemListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }
}
