/*
 * Main screen activity: it hosts a map fragment and a menu panel whose sections change with the
 * route's state. onCreate checks Play Services, and verificaGPSDisponivel then checks location
 * permission. Only once permission is present does carregaActivity inflate the layout and wire the
 * buttons, and carregaPerfilUtilizado restore the last profile from shared preferences. Buttons
 * and dialog callbacks (onChangeMenu, onItemListClick, onDialogEvent) call route actions on the
 * IMinhaRota fragment and then gerenciaMenu, which stores menuAtual and shows the matching panel.
 * While RotaService runs, a RotaTimer listener registered in onResume forces the started-route
 * menu when ticks arrive.
 */
package com.belnoro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.behaviour.FinalizarRotaBehaviour;
import com.belnoro.behaviour.FinalizarSeguirBehaviour;
import com.belnoro.behaviour.IButtonAction;
import com.belnoro.database.Perfil;
import com.belnoro.database.PerfilDAO;
import com.belnoro.database.Rota;
import com.belnoro.dialog.DialogAPe;
import com.belnoro.dialog.DialogAutomovel;
import com.belnoro.dialog.DialogBicicleta;
import com.belnoro.dialog.DialogCompararRota;
import com.belnoro.dialog.DialogExcluir;
import com.belnoro.dialog.DialogList;
import com.belnoro.dialog.DialogPoliticaLocalizacao;
import com.belnoro.dialog.DialogSair;
import com.belnoro.dialog.DialogTipo;
import com.belnoro.enums.CRUD;
import com.belnoro.fragment.MapaFragment;
import com.belnoro.interfaces.IMinhaRota;
import com.belnoro.interfaces.OnItemListClickListener;
import com.belnoro.interfaces.OnMainListener;
import com.belnoro.interfaces.OnTimerUpdate;
import com.belnoro.listener.MyLocationListener;
import com.belnoro.service.RotaService;
import com.belnoro.util.RotaTimer;
import com.belnoro.util.ScreenReceiver;
import com.belnoro.util.Util;
import com.belnoro.view.OneClickListener;

import java.util.List;

/**
 * Implements the three callback interfaces so profile and route dialogs and the route timer can
 * report back to this activity.
 */
public class MinhaRotaActivity extends FragmentActivity implements OnItemListClickListener, OnMainListener,
		OnTimerUpdate {

	/**
	 * Shared-preferences key for the id of the last loaded profile; carregaPerfilUtilizado reads
	 * it back with -1 meaning none stored.
	 */
	public static final String PERFIL_KEY = "ID_PERFIL";
	/**
	 * Menu state codes passed to gerenciaMenu and kept in menuAtual; onChangeMenu maps
	 * OnMainListener's own action codes onto these.
	 */
	public static final int MENU_PERFIL = 1;
	public static final int MENU_ROTA = 2;
	public static final int ROTA_INICIADA = 3;
	public static final int ROTA_FINALIZADA = 4;
	public static final int ROTA_CARREGADA = 5;
	public static final int ROTA_COMPARADA = 6;
	public static final int ROTA_SEGUIDA = 7;

	/**
	 * Request code handed to the Play Services error dialog; onActivityResult matches on it to
	 * resume startup.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1234;
	/**
	 * Request code for the location permission request, matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;

	/**
	 * Current menu state; btnVoltar tests it for ROTA_FINALIZADA and onTimerUpdate tests it to
	 * avoid redrawing the started menu on every tick.
	 */
	private int menuAtual = MENU_PERFIL;
	/**
	 * Created in carregaActivity and registered for screen on/off in onResume, unregistered in
	 * onPause; stays null until the layout has been loaded.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Map fragment reached through IMinhaRota; every route action (start, pause, finish, save,
	 * load, compare) is delegated to it.
	 */
	private IMinhaRota iMinhaRota;

	private ImageView lbPerfil;
	private TextView lbMenu, txtPerfil;

	private LinearLayout linearPerfil, linearRota, linearRotaIniciada,
			linearRotaFinalizada;

	private Button btnCriarPerfil, btnCarregarPerfil, btnEditarPerfil,
			btnExcluirPerfil, btnSobre, btnSair, btnNovaRota, btnCarregarRota,
			btnCompararRotas, btnEditarRota, btnSelecionarPerfil,
			btnFinalizarRota, btnPausarRota, btnSalvar, btnVoltar,
			btnEstatisticas, btnDescartar, btnExportarKml, btnCompartilhar,
			btnSeguir;

	/**
	 * Chosen when tracking begins: FinalizarRotaBehaviour for a recorded route,
	 * FinalizarSeguirBehaviour when following one; the finish button calls it, and onResume
	 * rebuilds the recording one if RotaService is still running.
	 */
	private IButtonAction finalizarBehaviour;
	/**
	 * Set once a profile is loaded or a route is started or followed; onResume checks whether GPS
	 * is enabled only when it is true.
	 */
	private boolean hasPerfil = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front, for the whole tracking session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// If Play Services is unavailable, the error dialog is shown and the layout is not loaded.
		// In that case the start goes on from onActivityResult, when the resolution returns
		// RESULT_OK.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this
				.getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil
					.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST)
					.show();
			return;
		} else {
			verificaGPSDisponivel();
		}
	}

	/**
	 * Inflates the layout, looks up every view and attaches all button listeners; gerenciaMenu and
	 * every callback that touches views depend on this having run, which happens only after
	 * location permission is present.
	 */
	private void carregaActivity() {

		setContentView(R.layout.main_fragment);
		Util.disableKeyguard(MinhaRotaActivity.this);
		mReceiver = new ScreenReceiver();
		// The fragment declared in the layout under the id mapa is cast to MapaFragment and kept
		// only as its IMinhaRota interface.
		iMinhaRota = (MapaFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapa);
		lbPerfil = (ImageView) findViewById(R.id.lbPerfil);
		lbMenu = (TextView) findViewById(R.id.lbMenu);
		txtPerfil = (TextView) findViewById(R.id.txtPerfil);

		linearPerfil = (LinearLayout) findViewById(R.id.linearPerfil);
		linearRota = (LinearLayout) findViewById(R.id.linearRota);
		linearRotaIniciada = (LinearLayout) findViewById(R.id.linearRotaIniciada);
		btnFinalizarRota = (Button) findViewById(R.id.finalizarRota);
		linearRotaFinalizada = (LinearLayout) findViewById(R.id.linearRotaFinalizada);

		btnCriarPerfil = (Button) findViewById(R.id.criarPerfil);
		btnCarregarPerfil = (Button) findViewById(R.id.carregarPerfil);
		btnEditarPerfil = (Button) findViewById(R.id.editarPerfil);
		btnExcluirPerfil = (Button) findViewById(R.id.excluirPerfil);

		btnSobre = (Button) findViewById(R.id.sobre);
		btnSair = (Button) findViewById(R.id.sair);

		btnNovaRota = (Button) findViewById(R.id.novaRota);
		btnCarregarRota = (Button) findViewById(R.id.carregarRota);
		btnCompararRotas = (Button) findViewById(R.id.compararRotas);
		btnEditarRota = (Button) findViewById(R.id.editarRota);
		btnSelecionarPerfil = (Button) findViewById(R.id.selecionarPerfil);
		btnPausarRota = (Button) findViewById(R.id.pausarRota);

		btnSalvar = (Button) findViewById(R.id.salvar);
		btnVoltar = (Button) findViewById(R.id.voltar);
		btnEstatisticas = (Button) findViewById(R.id.estatisticas);
		btnDescartar = (Button) findViewById(R.id.descartar);
		btnExportarKml = (Button) findViewById(R.id.exportarKML);
		btnCompartilhar = (Button) findViewById(R.id.compartilhar);
		btnSeguir = (Button) findViewById(R.id.seguir);

		btnCriarPerfil.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogTipo(MinhaRotaActivity.this);
			}
		});

		btnCarregarPerfil.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogList(MinhaRotaActivity.this,
						MinhaRotaActivity.this, DialogList.PERFIL, CRUD.CARREGAR);
			}
		});

		btnEditarPerfil.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogList(MinhaRotaActivity.this,
						MinhaRotaActivity.this, DialogList.PERFIL, CRUD.EDITAR);
			}
		});

		btnExcluirPerfil.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogList(MinhaRotaActivity.this,
						MinhaRotaActivity.this, DialogList.PERFIL, CRUD.DELETAR);
			}
		});

		btnSair.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogSair(MinhaRotaActivity.this,
						getString(R.string.desejasairMinhaRota),
						DialogSair.INICIO);
			}
		});

		btnNovaRota.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Starts recording on the fragment, shows the started panel, binds the finish
				// action to the recording behaviour with the pause button, and sets hasPerfil so
				// onResume will check GPS.
				iMinhaRota.iniciaRota();
				gerenciaMenu(ROTA_INICIADA);
				finalizarBehaviour = new FinalizarRotaBehaviour(iMinhaRota,
						btnPausarRota);
				hasPerfil = true;
			}
		});

		btnCarregarRota.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogList(MinhaRotaActivity.this,
						MinhaRotaActivity.this, DialogList.ROTA, CRUD.CARREGAR);
			}
		});

		btnEditarRota.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.editaRota();
			}
		});

		btnSelecionarPerfil.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				gerenciaMenu(MENU_PERFIL);
			}
		});

		btnCompararRotas.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				new DialogCompararRota(MinhaRotaActivity.this,
						MinhaRotaActivity.this);
			}
		});

		btnFinalizarRota.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				// The timer listener is removed before finishing, because a later tick would call
				// onTimerUpdate and switch the menu back to ROTA_INICIADA.
				RotaTimer.getInstance().removeListener(MinhaRotaActivity.this);
				finalizarBehaviour.onButtonClick();
				// The boolean from finalizaRota picks the panel: true shows ROTA_FINALIZADA with
				// Salvar, false shows ROTA_CARREGADA without it.
				gerenciaMenu(iMinhaRota.finalizaRota() ? ROTA_FINALIZADA
						: ROTA_CARREGADA);
			}
		});

		btnPausarRota.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				Drawable icon;
				// Toggles on RotaService's paused flag: while running, the label becomes continuar
				// with the play icon and the route pauses; while paused, the reverse happens. The
				// icon goes in the top drawable slot.
				if (!RotaService.isPaused()) {
					btnPausarRota.setText(getString(R.string.continuar));
					icon = getResources().getDrawable(R.drawable.play);
					iMinhaRota.pausaRota(true);
				} else {
					btnPausarRota.setText(getString(R.string.pausar));
					icon = getResources().getDrawable(R.drawable.pause);
					iMinhaRota.pausaRota(false);
				}

				btnPausarRota.setCompoundDrawablesWithIntrinsicBounds(null,
						icon, null, null);

			}
		});

		btnSalvar.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.salvaRota();
			}
		});

		btnEstatisticas.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.mostraEstatisticas();
			}
		});

		btnDescartar.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.descartaRota();
			}
		});

		btnCompartilhar.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.compartilhaRota();
			}
		});

		btnSeguir.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Following uses ROTA_SEGUIDA, which reuses the started panel but hides the pause
				// button, and finishing then goes through FinalizarSeguirBehaviour.
				iMinhaRota.seguir();
				hasPerfil = true;
				gerenciaMenu(ROTA_SEGUIDA);
				finalizarBehaviour = new FinalizarSeguirBehaviour();
			}
		});

		btnVoltar.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				// On a finished route Voltar discards it through the fragment; in any other state
				// it clears the map and returns to the route menu here.
				if (menuAtual == ROTA_FINALIZADA) {
					iMinhaRota.descartaRota();
				} else {
					iMinhaRota.limpaMapa();
					gerenciaMenu(MENU_ROTA);
				}
			}
		});

		btnExportarKml.setOnClickListener(new OneClickListener() {

			@Override
			public void onOneClick(View v) {
				iMinhaRota.exportaKML();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through DialogSair with 0, where the exit button passes INICIO.
		new DialogSair(this, getString(R.string.desejasairMinhaRota),
				0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mReceiver is still null if the activity pauses while the Play Services dialog or
		// permission prompt is up, before carregaActivity has run.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Stops timer ticks while the activity is not visible; onResume registers again if
		// RotaService is running.
		RotaTimer.getInstance().removeListener(this);
	}

	/**
	 * Metodo para gerenciar o menu de acordo com a acao
	 */
	private void gerenciaMenu(int menuAtual) {
		this.menuAtual = menuAtual;

		switch (menuAtual) {
		case MENU_PERFIL:
			lbMenu.setText(R.string.menuPerfil);
			lbPerfil.setVisibility(View.GONE);
			txtPerfil.setVisibility(View.GONE);
			linearPerfil.setVisibility(View.VISIBLE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.GONE);
			linearRotaFinalizada.setVisibility(View.GONE);
			break;
		case MENU_ROTA:
			lbMenu.setText(R.string.menuRota);
			lbPerfil.setVisibility(View.VISIBLE);
			txtPerfil.setVisibility(View.VISIBLE);
			// Reads the name from MyTrackerApplication's current profile, so a profile must be set
			// before this state is shown.
			txtPerfil.setText(MyTrackerApplication.getPerfil().getNome());
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.VISIBLE);
			linearRotaIniciada.setVisibility(View.GONE);
			linearRotaFinalizada.setVisibility(View.GONE);
			break;
		// ROTA_INICIADA and ROTA_SEGUIDA share the title and panel and differ only in whether the
		// pause button is visible.
		case ROTA_INICIADA:
			lbMenu.setText(R.string.novaRotaMonitoramentoIniciado);
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.VISIBLE);
			linearRotaFinalizada.setVisibility(View.GONE);
			btnPausarRota.setVisibility(View.VISIBLE);
			break;
		case ROTA_FINALIZADA:
			lbMenu.setText(R.string.rotaFinalizada);
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.GONE);
			linearRotaFinalizada.setVisibility(View.VISIBLE);
			btnSalvar.setVisibility(View.VISIBLE);
			btnVoltar.setVisibility(View.VISIBLE);
			btnEditarRota.setVisibility(View.GONE);
			btnSeguir.setVisibility(View.GONE);
			btnExportarKml.setVisibility(View.VISIBLE);
			btnDescartar.setVisibility(View.VISIBLE);
			btnCompartilhar.setVisibility(View.VISIBLE);
			break;
		case ROTA_CARREGADA:
			lbMenu.setText(R.string.rotaCarregada);
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.GONE);
			linearRotaFinalizada.setVisibility(View.VISIBLE);
			btnSalvar.setVisibility(View.GONE);
			btnVoltar.setVisibility(View.VISIBLE);
			btnCompartilhar.setVisibility(View.VISIBLE);
			btnEditarRota.setVisibility(View.VISIBLE);
			btnSeguir.setVisibility(View.VISIBLE);
			btnExportarKml.setVisibility(View.VISIBLE);
			btnDescartar.setVisibility(View.VISIBLE);
			break;
		// Reuses the finished panel and the loaded-route title, but hides every action except
		// Voltar, so compared routes can only be left.
		case ROTA_COMPARADA:
			lbMenu.setText(R.string.rotaCarregada);
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.GONE);
			linearRotaFinalizada.setVisibility(View.VISIBLE);
			btnSalvar.setVisibility(View.GONE);
			btnVoltar.setVisibility(View.VISIBLE);
			btnCompartilhar.setVisibility(View.GONE);
			btnEditarRota.setVisibility(View.GONE);
			btnSeguir.setVisibility(View.GONE);
			btnExportarKml.setVisibility(View.GONE);
			btnDescartar.setVisibility(View.GONE);
			break;
		case ROTA_SEGUIDA:
			lbMenu.setText(R.string.novaRotaMonitoramentoIniciado);
			linearPerfil.setVisibility(View.GONE);
			linearRota.setVisibility(View.GONE);
			linearRotaIniciada.setVisibility(View.VISIBLE);
			linearRotaFinalizada.setVisibility(View.GONE);
			btnPausarRota.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onChangeMenu(int acao) {
		// Action codes from dialogs: ROTA_FINALIZADA shows the finished route; DESCARTAR_ROTA,
		// SALVAR_ROTA and PERFIL_CRIADO clear the map and return to the route menu;
		// SELECIONAR_DESTINO and DESTINO_SELECIONADO disable and enable the finish button. Any
		// other code is ignored.
		switch (acao) {
		case OnMainListener.ROTA_FINALIZADA:
			gerenciaMenu(ROTA_FINALIZADA);
			break;
		case OnMainListener.DESCARTAR_ROTA:
		case OnMainListener.SALVAR_ROTA:
		case OnMainListener.PERFIL_CRIADO:
			iMinhaRota.limpaMapa();
			gerenciaMenu(MENU_ROTA);
			break;
		case OnMainListener.SELECIONAR_DESTINO:
			btnFinalizarRota.setEnabled(false);
			break;
		case OnMainListener.DESTINO_SELECIONADO:
			btnFinalizarRota.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogEvent(List<Rota> rotas) {
		iMinhaRota.carregaRotaComparativa(rotas);
		gerenciaMenu(ROTA_COMPARADA);
	}

	@Override
	public void onItemListClick(Object obj, int acao) {
		if (obj instanceof Perfil) {
			Perfil perfil = (Perfil) obj;
			switch (acao) {
			case CRUD.CARREGAR:
				// The chosen profile becomes the application's current one, and its id is stored
				// under PERFIL_KEY so carregaPerfilUtilizado restores it on the next start.
				MyTrackerApplication.setPerfil(perfil);
				hasPerfil = true;
				getSharedPreferences("com.belnoro.activity.minharotapro", MODE_PRIVATE)
						.edit()
						.putLong(PERFIL_KEY, perfil.get_id())
						.apply();
				gerenciaMenu(MENU_ROTA);
				break;
			case CRUD.EDITAR:
				// tipo do perfil: automovel, a pe ou bicicleta
				switch (perfil.getTipo()) {
				case DialogTipo.AUTOMOVEL:
					new DialogAutomovel(this, perfil);
					break;
				case DialogTipo.A_PE:
					new DialogAPe(this, perfil);
					break;
				case DialogTipo.BICICLETA:
					new DialogBicicleta(this, perfil);
					break;

				}
				break;
			case CRUD.DELETAR:
				new DialogExcluir(this, perfil);
				break;
			}
		} else {

			// Hands the fragment a copy made with Rota's copy constructor; only CARREGAR is
			// handled for routes.
			Rota rota = new Rota((Rota) obj);
			switch (acao) {
			case CRUD.CARREGAR:
				// The menu is switched first because gerenciaMenu sets the generic loaded title;
				// the title returned by carregaRota then replaces it, and the reverse order would
				// lose it.
				this.gerenciaMenu(ROTA_CARREGADA);
				String title = iMinhaRota.carregaRota(rota);
				lbMenu.setText(title);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen on and off broadcasts reach only receivers registered at runtime, so this is done
		// on every resume and undone in onPause.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
		if (hasPerfil) {
			verificaGPSAtivado();
		}
		// When RotaService is already running, as after the activity is recreated mid-route, the
		// finish behaviour, timer listener and pause button are rebuilt from the service. For
		// example, a paused service gives the play icon, the continuar label and pausaRota(true).
		if (Util.isMyServiceRunning(this, RotaService.class)) {
			finalizarBehaviour = new FinalizarRotaBehaviour(iMinhaRota,
					btnPausarRota);
			RotaTimer.getInstance().registraListener(this);
			if (RotaService.isPaused()) {
				Drawable icon = getResources().getDrawable(R.drawable.play);
				btnPausarRota.setCompoundDrawablesWithIntrinsicBounds(null,
						icon, null, null);
				btnPausarRota.setText(getString(R.string.continuar));
				iMinhaRota.pausaRota(true);
			}
		}
	}

	/**
	 * Verifica se o GPS esta ativado, do contrário, pede para que o usuario
	 * ative.
	 */
	private void verificaGPSAtivado() {
		// Shows the alert only when GPS is disabled; nothing happens when it is on.
		MyLocationListener locationListener = MyLocationListener.getInstance();
		if (!locationListener.isGPSEnabled()) {
			Util.showGPSDisabledAlertToUser(this,
					getString(R.string.gpsPrecisaEstarAtivadoParaContinuarRota));
		}
	}

	/**
	 * Carrega o perfil utilizado pela ultima vez automaticamente
	 */
	private void carregaPerfilUtilizado() {
		// The default -1 means no profile id was ever stored, so DialogTipo opens to create one. A
		// stored id with no matching profile leaves the menu as the layout starts it and hasPerfil
		// false.
		Perfil perfil = null;
		long currentPerfilID = getSharedPreferences("com.belnoro.activity.minharotapro",
				MODE_PRIVATE).getLong(PERFIL_KEY, -1);
		if (currentPerfilID == -1) {
			new DialogTipo(MinhaRotaActivity.this);
		} else {
			perfil = PerfilDAO.getInstance()
					.getPerfilByID(currentPerfilID);
			if (perfil != null) {
				MyTrackerApplication.setPerfil(perfil);
				gerenciaMenu(MENU_ROTA);
				hasPerfil = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Only the Play Services resolution is handled here. RESULT_OK goes on with the start as
		// onCreate does (permission, location updates, screen and profile) and returns without
		// calling super; any other result closes the activity.
		case PLAY_SERVICES_RESOLUTION_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				verificaGPSDisponivel();
				return;
			} else {
				finish();
			}
			break;
		}
		// Request codes other than the Play Services one are passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Verifica se o GPS do aparelho esta disponivel.
	 */
	private void verificaGPSDisponivel() {

		// Either fine or coarse location permission is enough to go on; this block matches the
		// granted branch of onRequestPermissionsResult, and the two must stay in step.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			MyLocationListener.getInstance().atualizaLocationUpdates(5000, 20);
			carregaActivity();
			carregaPerfilUtilizado();
		} else {
			// Without either permission, only fine location is requested; startup then continues
			// from onRequestPermissionsResult.
			askForLocationPermissions();
		}

	}

  @Override
  public void onTimerUpdate(String hora) {
    // The timer may call in from another thread, so the menu change is posted to the UI thread;
    // the time string is not used, and the menu is redrawn only when it is not already
    // ROTA_INICIADA.
    runOnUiThread(new Runnable() {
      public void run() {
        if (menuAtual != ROTA_INICIADA) {
          gerenciaMenu(ROTA_INICIADA);
        }
      }
    });
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only the fine-location result is checked. A denial, or an empty result from a cancelled
		// prompt, shows the policy dialog and requests again when it is dismissed, so startup
		// waits until permission is granted.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
			if (isPermissionGranted(permissions, grantResults,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				MyLocationListener.getInstance().atualizaLocationUpdates(5000,
						20);
				carregaActivity();
				carregaPerfilUtilizado();
			} else {
				DialogPoliticaLocalizacao dialogPoliticaLocalizacao = new DialogPoliticaLocalizacao(
						MinhaRotaActivity.this);
				dialogPoliticaLocalizacao
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								ActivityCompat
										.requestPermissions(
												MinhaRotaActivity.this,
												new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
												MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
							}
						});
			}
		}
		}
	}

	private void askForLocationPermissions() {
		// When Android advises a rationale, the policy dialog is shown first and the request
		// follows on dismiss; otherwise the request is made at once.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.ACCESS_FINE_LOCATION)) {

			// Show an explanation to the user *asynchronously* -- don't block
			// this thread waiting for the user's response! After the user
			// sees the explanation, try again to request the permission.
			DialogPoliticaLocalizacao dialogPoliticaLocalizacao = new DialogPoliticaLocalizacao(
					MinhaRotaActivity.this);
			dialogPoliticaLocalizacao
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							ActivityCompat
									.requestPermissions(
											MinhaRotaActivity.this,
											new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
											MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
						}
					});

		} else {

			// No explanation needed, we can request the permission.

			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
							MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

		}
	}

	/**
	 * Looks up the permission by name in the parallel arrays and returns whether its matching
	 * result is granted. An absent permission or empty arrays give false; for example, {FINE} with
	 * {DENIED} gives false.
	 */
	public static boolean isPermissionGranted(String[] grantPermissions,
			int[] grantResults, String permission) {
		for (int i = 0; i < grantPermissions.length; i++) {
			if (permission.equals(grantPermissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

}
