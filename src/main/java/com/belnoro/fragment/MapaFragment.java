/*
 * Shows routes on a Google map: the one being recorded by RotaService, a saved route loaded from
 * PontoDAO, or two saved routes side by side for comparison. The map arrives later through
 * getMapAsync, so the map field stays null until onMapReady and every drawing method must run
 * after it. While a route records, the service sends the updated Rota as a local broadcast with
 * action "ROTA". The receiver set up in monitoraPontos replaces the rota field, refreshes the
 * labels and extends the polylines. RotaTimer pushes the elapsed time through onTimerUpdate. The
 * host activity drives start, follow, pause, finish, save and export through the IMinhaRota
 * methods, and this class reports menu changes back through OnMainListener.
 */
package com.belnoro.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.belnoro.activity.minharotapro.R;
import com.belnoro.adapter.MyInfoWindowAdapter;
import com.belnoro.application.MyTrackerApplication;
import com.belnoro.asynctask.KMLAsyncTask;
import com.belnoro.database.Ponto;
import com.belnoro.database.PontoDAO;
import com.belnoro.database.Rota;
import com.belnoro.dialog.DialogComparative;
import com.belnoro.dialog.DialogExcluir;
import com.belnoro.dialog.DialogObservacao;
import com.belnoro.dialog.DialogSalvarRota;
import com.belnoro.dialog.DialogStatistics;
import com.belnoro.dialog.DialogTipo;
import com.belnoro.interfaces.IMinhaRota;
import com.belnoro.interfaces.OnMainListener;
import com.belnoro.interfaces.OnTimerUpdate;
import com.belnoro.listener.MyLocationListener;
import com.belnoro.service.RotaService;
import com.belnoro.simpleKML.model.Kml;
import com.belnoro.util.RotaTimer;
import com.belnoro.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapaFragment extends Fragment implements OnTimerUpdate,
		IMinhaRota, OnMapReadyCallback {
	
	private static final String TAG = "MapaFragment";

	/**
	 * A single PNG path that captureMapScreen overwrites on every share and exposes through
	 * FileProvider, so the provider's configured paths must cover this directory.
	 */
	private static final String SNAPSHOT_PATH = MyTrackerApplication.getDir() + "/snapshot.png";

	/**
	 * Step between sampled point markers when the toggle is on: a 10-point route gets markers at
	 * indices 0, 4 and 8.
	 */
	private static final int OFFSET_PONTOS = 4;

	/**
	 * Zoom for the close tracking camera; atualizaPosicaoCameraDestino uses 12 for a wider view.
	 */
	private static final int MAP_ZOOM = 16;

	private SupportMapFragment mapView;

	/**
	 * Null until onMapReady stores it; any drawing or camera call made before that dereferences
	 * null.
	 */
	private GoogleMap map;

	private ToggleButton togglePontos;

	private TextView txtDistance;

	private TextView txtTime;

	private TextView txtSpeed;

	private TextView txtSpeedAverage;

	private TextView txtConsumoCalorias;

	private TextView lbConsumoCalorias;

	private BroadcastReceiver broadcastReceiver;

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * The route being displayed. carregaRota, carregaRotaComparativa and startRouteService each
	 * replace it, and so does every "ROTA" broadcast, so it is the latest copy received from the
	 * service rather than one shared object.
	 */
	private Rota rota;

	/**
	 * Second route of a comparison, drawn in blue; set only by carregaRotaComparativa and cleared
	 * by limpaMapa.
	 */
	private Rota rotaComparativa;

	/**
	 * Chooses which statistics dialog mostraEstatisticas opens; carregaRota resets it to false.
	 */
	private boolean isRotaComparativa = false;

	/**
	 * Target location for the arrival check in the broadcast receiver; that check is skipped while
	 * it is null.
	 */
	private Location destino;

	/**
	 * Set by seguir. While true, broadcasts only move the camera and draw nothing, and
	 * finalizaRota returns false and clears it.
	 */
	private boolean following;

	private TableLayout tableStatistics;

	private OnMainListener onMainListener;

	private Spinner spinner;

	/**
	 * Markers added by the points toggle, so apagaPontos can remove them from the map.
	 */
	private List<Marker> markersPontos = new ArrayList<Marker>();

	/**
	 * Set when Play services are unavailable so that onPause closes the host activity.
	 */
	private boolean instalandoPlayService = false;
	/**
	 * Polylines da rota atual
	 */
	private List<Polyline> rotaPolylines = new ArrayList<>();

	/*
		INICIO DO ADS
	 */
	private static final String INMOBI_KEY = "YOUR_INMOBI_ACCOUNT_ID";
	/**
	 * Both banners are built in createBannerInMobi and are loaded only from the SDK's successful
	 * initialization callback.
	 */
	private InMobiBanner bannerAdBottom;
	private InMobiBanner bannerAdTop;
	
	/*
		FIM DO ADS
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.mapa, container, false);
		// Retaining the instance keeps fields such as rota and following across configuration
		// changes instead of rebuilding them.
		setRetainInstance(true);
		createBannerInMobi(v);
		// The map is a child fragment; getMapAsync hands the GoogleMap to onMapReady later.
		mapView = (SupportMapFragment) getChildFragmentManager().findFragmentById(
				R.id.map);
		mapView.getMapAsync(this);
		
		RelativeLayout relativeLayout = (RelativeLayout) v
				.findViewById(R.id.botoesMapa);
		
		txtDistance = (TextView) v.findViewById(R.id.distance);
		txtTime = (TextView) v.findViewById(R.id.time);
		txtSpeed = (TextView) v.findViewById(R.id.speed);
		txtSpeedAverage = (TextView) v.findViewById(R.id.speedAverage);
		txtConsumoCalorias = (TextView) v.findViewById(R.id.consumoCalorias);
		lbConsumoCalorias = (TextView) v.findViewById(R.id.lbConsumoCalorias);
		
		tableStatistics = (TableLayout) v.findViewById(R.id.statistics);
		
		togglePontos = (ToggleButton) v.findViewById(R.id.togglePontos);
		
		spinner = (Spinner) v.findViewById(R.id.spinnerTipoMapa);
		
		togglePontos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A route without an id is still recording and gets the plain snippet. A saved
				// route goes through desenhaPontosRotaSalva, whose markers carry the point id that
				// the long-click handler needs.
				if (togglePontos.isChecked()) {

					if (rota == null)
						return;

					if (rota.get_id() == null) {
						desenhaPontos(OFFSET_PONTOS);
					} else {
						desenhaPontosRotaSalva(OFFSET_PONTOS);
					}

				} else {
					apagaPontos();
				}
			}
		});
		
		// Registers the route-update receiver here; onDestroyView unregisters it.
		monitoraPontos();
		
		// The host activity must implement OnMainListener, otherwise this cast throws
		// ClassCastException.
		onMainListener = (OnMainListener) getActivity();
		
		//Verica se o google play service esta instalado
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Without Play services, the button bar is hidden, the error dialog is shown with request
        // code 1234, the flag is set and a null view is returned; onPause then finishes the
        // activity.
        if (resultCode != ConnectionResult.SUCCESS) {
        	relativeLayout.setVisibility(View.GONE);
        	GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                    1234).show();
        	instalandoPlayService = true;
        	v = null;
        }
		
		return v;
	}

	/**
	 * Consumption and calories are concatenated into one field. ativaGUIRota picks the label that
	 * says which one applies to the profile.
	 */
	private void updateGUI(Rota rota) {
		txtDistance.setText(rota.getDistanciaPercorridaString());
		txtSpeed.setText(rota.getVelocidadeAtualKMh());
		txtSpeedAverage.setText(rota.getVelocidadeMediaKMh());
		txtConsumoCalorias.setText(rota.getConsumoString()
				+ rota.getCaloriasString());
	}

	/**
	 * Joins the points in list order into a red or blue line of width 6. Geodesic segments follow
	 * the earth's curvature instead of straight screen lines.
	 */
	private PolylineOptions criaPolylineOptions(List<Ponto> pontos, int color) {
		PolylineOptions rectOptions = new PolylineOptions().width(6).color(
				color).geodesic(true);

		for (Ponto ponto : pontos) {
			rectOptions.add(new LatLng(ponto.getLatitude(), ponto.getLongitude()));
		}
		return rectOptions;
	}
	
	/**
	 * Draws start and end pins, a pause marker at each pause index and one polyline per stretch
	 * between pauses. Example: with 10 points and pauses at [3, 6], the polylines cover indices
	 * 0–3, 4–6 and 7–9.
	 */
	private void desenhaRota(final Rota rota, int color) {
		// Only the list is reset. Polylines added below become the entries whose last element the
		// live receiver replaces.
		rotaPolylines.clear();
		
		if (rota == null)
			return;

		List<Ponto> pontos = rota.getPontos();
		int size = pontos.size();
		if (size == 0)
			return;

		double latitudeInicial = pontos.get(0).getLatitude();
		double longitudeInicial = pontos.get(0).getLongitude();
		double latitudeFinal = pontos.get(size - 1).getLatitude();
		double longitudeFinal = pontos.get(size - 1).getLongitude();

		adicionaMarcador(new LatLng(latitudeInicial, longitudeInicial),
				rota.getOrigem(), R.drawable.pin_blue);

		adicionaMarcador(new LatLng(latitudeFinal, longitudeFinal),
				rota.getDestino(), R.drawable.pin_red);
		
		
		List<Integer> indexPontosPausa = rota.getIndexPontosPausa();
		if (indexPontosPausa.size() > 0) {
			
			int index = 0;
			int indexAnterior = 0;
			
			// Each pause index closes a stretch that includes the pause point itself; the next
			// stretch starts just after it.
			for (int index2 = 0; index2 < indexPontosPausa.size(); index2++) {
				index = indexPontosPausa.get(index2);
				Ponto ponto = pontos.get(index);
				
				List<Ponto> subList;
				
				if (index2 == 0) {
					subList = pontos.subList(0, index + 1);
				} else {
					// trecho entre a pausa anterior e a pausa atual
					subList = pontos.subList(indexAnterior + 1, index + 1);
				}
				
				adicionaMarcador(
						new LatLng(ponto.getLatitude(), ponto.getLongitude()),
						getString(R.string.pausa), R.drawable.pause_point);
				
				PolylineOptions polyLineOptions = criaPolylineOptions(subList, color);
				
				Polyline polyline = map.addPolyline(polyLineOptions);
				rotaPolylines.add(polyline);

				indexAnterior = index;
			}
			
			// trecho depois da ultima pausa, ate o ultimo ponto
			if (index + 1 < pontos.size() - 1) {
				// The stretch after the last pause runs from the point after it up to the final
				// point.
				PolylineOptions polyLineOptions = criaPolylineOptions(pontos.subList(index + 1, pontos.size()), color);
				
				Polyline polyline = map.addPolyline(polyLineOptions);
				rotaPolylines.add(polyline);
			}
			
		} else {
			// Without pauses the whole route is one polyline.
			PolylineOptions polyLineOptions = criaPolylineOptions(pontos, color);
			Polyline polyline = map.addPolyline(polyLineOptions);
			rotaPolylines.add(polyline);
		}
	}
	
	@Override
    public void onPause() {
		
        super.onPause();
        
        // Stops time updates while hidden; onResume registers the listener again.
        RotaTimer.getInstance().removeListener(this);
        
        if (instalandoPlayService) {
        	getActivity().finish();
        }
    }


	@Override
	public String carregaRota(Rota rota) {
		// A loaded route can show its sampled points, so the toggle is made visible.
		togglePontos.setVisibility(View.VISIBLE);
		// Works on a copy of the given route, so setting its points does not touch the caller's
		// object.
		this.rota = new Rota(rota);

		this.isRotaComparativa = false;

		new AsyncTask<Void, Void, List<Ponto>>() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(MapaFragment.this
						.getActivity(), "", getString(R.string.carregandoPontos));
			}

			@Override
			protected List<Ponto> doInBackground(Void... params) {
				// Runs off the main thread and fetches the stored points by the route id.
				return PontoDAO.getInstance().getAllPontosByIdRota(MapaFragment.this.rota.get_id());
			}

			@Override
			protected void onPostExecute(List<Ponto> pontos) {
				super.onPostExecute(pontos);

				// Clearing first removes every overlay from the map, including markers and
				// polylines of whatever was shown before.
				map.clear();
				Util.moveCameraToRoute(map, pontos);

				MapaFragment.this.rota.setPontos(pontos);

				desenhaRota(MapaFragment.this.rota, Color.RED);

				progressDialog.dismiss();
			}
		}.execute();

		// The returned title is built at once, before the points finish loading.
		return getString(R.string.rota) + " " + this.rota.getOrigem() + "-" + this.rota.getDestino();
	}

	/**
	 * Limpa o mapa de todas as rotas e seus respectivos recursos
	 */
	@Override
	public void limpaMapa() {
		rota = null;
		rotaComparativa = null;
		// Hiding and unchecking the toggle means the next route starts with point markers off.
		togglePontos.setVisibility(View.GONE);
		togglePontos.setChecked(false);
		map.clear();
	}
	

	@Override
	public void pausaRota(boolean desejaPausar) {
		// Without a running service instance there is nothing to pause, and the call does nothing.
		if (RotaService.getInstance() != null) {
			RotaService.getInstance().setPaused(desejaPausar);
		}
	}

	/**
	 * Stops the service and the timer and shows the final result. Returns false only when a follow
	 * session was active; that case skips the end marker and the statistics dialog.
	 */
	@Override
	public boolean finalizaRota() {
		
		Toast.makeText(getActivity(), getString(R.string.rotaFinalizada), Toast.LENGTH_SHORT).show();
		RotaTimer.getInstance().removeListener(this);

		//Finaliza o servico
		getActivity().stopService(new Intent(getActivity(), RotaService.class));
		
		togglePontos.setVisibility(View.VISIBLE);
		tableStatistics.setVisibility(View.GONE);

		// With no route there is nothing to finalize, but the service is already stopped.
		if (rota == null)
			return true;

		// Stamps the end time before the camera fits the whole route.
		rota.finaliza(new Date());
		RotaTimer.getInstance().finalizaTimer();

		Util.moveCameraToRoute(map, rota.getPontos());

		if (following) {
			following = false;
			return false;
		}

		Ponto ultimoPonto = rota.getUltimoPonto();
		if (ultimoPonto != null) {
			adicionaMarcador(new LatLng(ultimoPonto.getLatitude(),
					ultimoPonto.getLongitude()), getString(R.string.fim),
					R.drawable.pin_red);
		}

		// Opens the statistics dialog for the finished route.
		new DialogStatistics(getActivity(), rota);
		return true;
	}

	@Override
	public void compartilhaRota() {
		// Sharing requires at least one point; otherwise only a toast is shown.
		if (rota.getPontos().size() == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.estaRotaNaoPossuiPontos),
					Toast.LENGTH_SHORT).show();
			return;	
		}
		captureMapScreen();
	}
	public void exibirKMLGoogleEarth(String arquivoKML) {
		// Opens the exported KML file in an external viewer through a content URI.
		File kmlFile = new File(arquivoKML);

		// The authority is the package name plus ".provider" and must match the FileProvider
		// declared for the app; the read grant lets the receiving app open the URI.
		Uri uri = FileProvider.getUriForFile(
				getContext(),
				getContext().getApplicationContext().getPackageName() + ".provider",
				kmlFile);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		this.startActivity(intent);
	}

	/**
	 * Markers from this overload have no snippet, so the long-click handler in onMapReady ignores
	 * them.
	 */
	private Marker adicionaMarcador(LatLng latLng,
			String titulo, int resource) {
		return map.addMarker(new MarkerOptions()
				.position(latLng)
				.title(titulo)
				.icon(BitmapDescriptorFactory.fromResource(resource)));

	}

	/**
	 * Markers with a snippet, used for sampled points, which MyInfoWindowAdapter renders.
	 */
	private Marker adicionaMarcador(LatLng latLng,
									String titulo,
									String snippet, int resource) {
		return map.addMarker(new MarkerOptions()
				.position(latLng)
				.title(titulo)
				.snippet(snippet)
				.icon(BitmapDescriptorFactory.fromResource(resource)));
	}

	private void atualizaPosicaoCamera(Location location) {
		// A close tracking view at zoom 16, tilted 45 degrees and turned to the location's
		// bearing, so the map faces the direction of travel.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(
						new LatLng(location.getLatitude(), location.getLongitude()))
				.tilt(45).zoom(MAP_ZOOM).bearing(location.getBearing()).build();
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}

	private void atualizaPosicaoCameraDestino(Location location) {
		// Zoom 12 with no tilt gives a wider view than the tracking camera.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(location.getLatitude(), location.getLongitude()))
				.zoom(12).bearing(location.getBearing()).build();
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}

	@Override
	public void iniciaRota() {
		// A disabled GPS only raises an alert; recording starts anyway.
		if (!MyLocationListener.getInstance().isGPSEnabled()) {
			Util.showGPSDisabledAlertToUser(getActivity(), getString(R.string.necessarioGpsAtivado));
		}
		
		rotaPolylines.clear();
		
		RotaTimer.getInstance().registraListener(this);
		// If a previous fix exists, it places the start pin and centres the camera; otherwise the
		// route starts with no start pin.
		Location location = MyLocationListener.getInstance().getPreviousLocation();
		if (location != null) {

			adicionaMarcador(new LatLng(location.getLatitude(), location
					.getLongitude()), getString(R.string.inicio), R.drawable.pin_blue);

			atualizaPosicaoCamera(location);
		}
		

		// Replaces rota with a fresh route and starts the service that broadcasts its updates.
		startRouteService();
	}
	
	/**
	 * 
	 * Constroi os mapas e tracas as rotas do mapa
	 * @param rotaComparativaTemp
	 */
	@Override
	public void carregaRotaComparativa(final List<Rota> rotaComparativaTemp) {

		// Comparison mode makes mostraEstatisticas open the comparative dialog.
		this.isRotaComparativa = true;

		// The list must hold at least two routes. The first is drawn in red, the second in blue,
		// and both are copied.
		rota = new Rota(rotaComparativaTemp.get(0));
		rotaComparativa = new Rota(rotaComparativaTemp.get(1));

		new AsyncTask<Void, Void, Map<Integer, List<Ponto>>>() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(MapaFragment.this
						.getActivity(), "", getString(R.string.carregandoPontos));
			}

			@Override
			protected Map<Integer, List<Ponto>> doInBackground(Void... params) {

				List<Ponto> pontos1 = PontoDAO.getInstance()
						.getAllPontosByIdRota(rota.get_id());
				List<Ponto> pontos2 = PontoDAO.getInstance()
						.getAllPontosByIdRota(rotaComparativa.get_id());

				// This local map shadows the field, so onPostExecute reaches the GoogleMap through
				// MapaFragment.this. Keys 1 and 2 keep the two point lists apart.
				Map<Integer, List<Ponto>> map = new HashMap<Integer, List<Ponto>>();
				map.put(1, pontos1);
				map.put(2, pontos2);

				return map;
			}

			@Override
			protected void onPostExecute(Map<Integer, List<Ponto>> map) {
				super.onPostExecute(map);

				MapaFragment.this.map.clear();

				rota.setPontos(map.get(1));
				rotaComparativa.setPontos(map.get(2));

				// The camera fits only the first route's points.
				Util.moveCameraToRoute(MapaFragment.this.map, map.get(1));

				desenhaRota(rota, Color.RED);
				desenhaRota(rotaComparativa, Color.BLUE);

				progressDialog.dismiss();
			}

		}.execute();
	}
	
	/**
	 * 
	 * Salva o trajeto atual no banco de dados e 
	 * remove todos os markers apontando o ponto de inicio, final e pause
	 * 
	 */
	@Override
	public void salvaRota() {
		// Saving requires at least one point, just like sharing and exporting.
		if (rota.getPontos().size() == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.estaRotaNaoPossuiPontos),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Opens the save dialog with its flag false; editaRota opens the same dialog with true.
		new DialogSalvarRota(getActivity(), rota, false);
	}

	@Override
	public void mostraEstatisticas() {
		// Comparison mode sends both routes; otherwise only the current one is sent.
		if (isRotaComparativa) {
			List<Rota> rotas = new ArrayList<Rota>();
			rotas.add(rota);
			rotas.add(rotaComparativa);
			 new DialogComparative(getActivity(), rotas);
		} else {
			new DialogStatistics(getActivity(), rota);
		}
	}

	@Override
	public void descartaRota() {
		// The delete dialog receives the current route together with the confirmation text.
		new DialogExcluir(getActivity(), getString(R.string.desejaDescartarRota), rota);	
	}

	@Override
	public void editaRota() {
		new DialogSalvarRota(getActivity(), rota, true);
	}

	@Override
	public void seguir() {
		// Set before anything else, so broadcasts from the new service only move the camera and
		// draw nothing.
		this.following = true;
		
		if (!MyLocationListener.getInstance().isGPSEnabled()) {
			Util.showGPSDisabledAlertToUser(getActivity(), getString(R.string.necessarioGpsAtivado));
		}
		
		// Like iniciaRota but with no start pin; startRouteService below still replaces rota with
		// a new route.
		rotaPolylines.clear();
		
		RotaTimer.getInstance().registraListener(this);
		Location location = MyLocationListener.getInstance().getPreviousLocation();
		if (location != null) {
			atualizaPosicaoCamera(location);
		}
		
		startRouteService();
	}

	public boolean isGPSEnabled() {
		return MyLocationListener.getInstance().isGPSEnabled();
	}
	
	@Override
	public void exportaKML() {
		// Export requires at least one point.
		if (rota.getPontos().size() == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.estaRotaNaoPossuiPontos),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The task receives the KML name and runs on the text from toKmlString. A null result
		// means the export failed.
		new KMLAsyncTask(rota.getNomeKML()) {
			
			public ProgressDialog p;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				p = ProgressDialog.show(getActivity(), "", getString(R.string.exportandoKML));
		
			}
			
			@Override
			protected void onPostExecute(Kml result) {
				super.onPostExecute(result);
				// The progress dialog is closed before the result is reported either way.
				p.dismiss();
				if (result == null) {
					Toast.makeText(getActivity(),
							getString(R.string.falhaAoExportarKML),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.kmlExportadoComSucesso)
									+ MyTrackerApplication.getDir().getPath(),
							Toast.LENGTH_LONG).show();

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(getString(R.string.desejaVisualizarEstaRotaGoogleEarth));
					builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// If the viewer package is installed, the file at dir/<name>.kml is
							// opened. Otherwise the store page for that package is opened, and a
							// missing store app is only logged.
							if(Util.isPackageInstalled("com.google.earth",getActivity())){

								exibirKMLGoogleEarth(MyTrackerApplication.getDir() + "/" + rota.getNomeKML() + ".kml");
							}else{
								Intent goToMarket = null;
								try{
									goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.earth"));
									goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(goToMarket);
								}catch (ActivityNotFoundException e){
									e.printStackTrace();
								}
							}
						}
					});
					builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();
				}
			}
		}.execute(rota.toKmlString(getActivity()));
	}

	/**
	 * The map snapshot is taken asynchronously. The callback writes the PNG and then offers it
	 * through a send chooser with the route statistics as text.
	 */
	public void captureMapScreen() {
	
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			
		    @Override
		    public void onSnapshotReady(Bitmap snapshot) {
		        try {

		        	// Overwrites the same file each time. Any I/O failure is caught below, and
		        	// nothing is shared.
		        	FileOutputStream fileOutputStream = new FileOutputStream(SNAPSHOT_PATH);

		            // PNG is lossless, so the quality value 90 has no effect on the image.
		            snapshot.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
		            fileOutputStream.close();
		            
		            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		            emailIntent.setType("image/*");
					// The subject joins the app name and the route's toString; the body comes from
					// Util.criaEstatisticasEmail.
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + rota.toString());
		            emailIntent.putExtra(Intent.EXTRA_TEXT, Util.criaEstatisticasEmail(getActivity(), rota));

					// The snapshot goes out as a FileProvider content URI built with the same
					// authority as the KML viewer.
					Uri uri = FileProvider.getUriForFile(
							getContext(),
							getContext().getApplicationContext().getPackageName() + ".provider",
							new File(SNAPSHOT_PATH));
					emailIntent.putExtra(Intent.EXTRA_STREAM,uri);

		            try {
		            	// With no app able to handle the send, a toast replaces the chooser.
		            	startActivity(Intent.createChooser(emailIntent, getString(R.string.enviarEmail)));
		            } catch (ActivityNotFoundException e) {
				    	Toast.makeText(getActivity(), getString(R.string.nenhumClienteEmailInstalado), Toast.LENGTH_SHORT).show();
				    }
		            
		        } catch (Exception e) {
		            // Errors from writing the file or building the intent are only printed.
		            e.printStackTrace();
		        }
		    }
		};
		
		map.snapshot(callback);
	}

	/**
	 * Puts a marker on every offsetPontos-th point of the current route, beginning at index 0.
	 * Routes with fewer than 3 points get no markers.
	 */
	public void desenhaPontos(int offsetPontos) {
		
		if (rota == null) return;
		
		List<Ponto> pontos = rota.getPontos();
		
		if (pontos.size() < 3) return;

		int index = 0;

		while (index < pontos.size()) {
			Ponto ponto = pontos.get(index);
			LatLng latLng = new LatLng(ponto.getLatitude(), ponto.getLongitude());
			// Snippet lines: speed, distance from the origin with one decimal, date, altitude,
			// latitude and longitude with eight decimals, and the observation if one exists.
			String snippet = ponto.getVelocidade() + " Km/h\n" +
				String.format("%.1f", ponto.getDistanciaOrigemKm()) + " Km\n" +
				ponto.getDataString() + "\n" +
				ponto.getAltitudeString() + "\n" +
				String.format("%.8f", ponto.getLatitude()) + "\n" +
				String.format("%.8f", ponto.getLongitude()) +
				(ponto.getObservacao() != null ? "\n" + ponto.getObservacao() : "");
			// The title stays the "ponto" string, not a point id. The long-click handler therefore
			// shows the save-first toast unless that text parses as an integer.
			Marker marker = adicionaMarcador(latLng, getString(R.string.ponto), snippet, R.drawable.load_point);
			markersPontos.add(marker);

			index += offsetPontos;
		}
	}

	/**
	 * Same sampling as desenhaPontos, with the point's own formatted speed and distance strings.
	 */
	public void desenhaPontosRotaSalva(int offsetPontos) {
		
		if (rota == null) return;
		
		List<Ponto> pontos = rota.getPontos();
		
		if (pontos.size() < 3) return;

		int index = 0;

		while (index < pontos.size()) {

			Ponto ponto = pontos.get(index);

			LatLng latLng = new LatLng(ponto.getLatitude(), ponto.getLongitude());
			String snippet = ponto.getVelocidadeStringKMh() + "\n" +
					ponto.getDistanciaStringKM() + "\n" +
					ponto.getDataString() + "\n" +
					ponto.getAltitudeString() + "\n" +
					String.format("%.8f", ponto.getLatitude()) + "\n" +
					String.format("%.8f", ponto.getLongitude()) +
					(ponto.getObservacao() != null ? "\n" + ponto.getObservacao() : "");

			Marker marker = adicionaMarcador(latLng, getString(R.string.ponto), snippet, R.drawable.load_point);
			// The title is replaced with the point id, which the long-click handler parses before
			// it opens the observation dialog.
			marker.setTitle(String.valueOf(ponto.get_id()));
			markersPontos.add(marker);

			index += offsetPontos;
		}
	}
	
	/**
	 * Removes the sampled markers from the map.
	 */
	public void apagaPontos() {
		if (markersPontos != null) {
			for (Marker marker : markersPontos) {
				marker.remove();
			}	
		}
	}

	private void monitoraPontos() {

		// Runs on the main thread for each "ROTA" broadcast from the service.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Each broadcast carries a serialized copy of the route, which becomes the
				// fragment's rota.
				MapaFragment.this.rota = (Rota) intent.getSerializableExtra("ROTA");

				updateGUI(rota);

				// While following, only the camera tracks the last point and nothing is drawn.
				if (following) {
					atualizaPosicaoCamera(rota.getUltimoPonto());
    			} else {
					// Within 30 m of destino the follow ends and the main menu switches to ROTA_FINALIZADA.
					// The return skips drawing for this update.
					if (destino != null && rota.getUltimoPonto().distanceTo(destino) < 30) {

						/**
						 * Verifica se o usuario ja chegou ao destino
						 * Quando o mesmo fica a menos de 30 metros do destino é finalizado o seguimento
						 *
						 */
						finalizaRota();
						onMainListener.onChangeMenu(OnMainListener.ROTA_FINALIZADA);
						return;
					}


					// The line covers the points since the last pause, so it grows with each
					// update until the next pause.
					PolylineOptions polyLineOptions = criaPolylineOptions(
							rota.getPontosAPartirUltimaPausa(), Color.RED);

					// A speed of -1 marks a pause point: it gets a pause marker and starts a new
					// polyline, leaving the previous stretch on the map.
					if (rota.getUltimoPonto().getVelocidade() == -1) {

						LatLng latLng = new LatLng(rota.getUltimoPonto().getLatitude(), rota.getUltimoPonto().getLongitude());
						adicionaMarcador(latLng, getString(R.string.ponto), R.drawable.pause_point);

						Polyline polyline = map.addPolyline(polyLineOptions);
						rotaPolylines.add(polyline);
					} else {
						// For ordinary points the newest polyline is swapped for a longer one.
						// Example: after a pause, the list holds the finished stretch and the
						// growing one, and only the growing one is replaced.
						if (!rotaPolylines.isEmpty()) {
							rotaPolylines.get(rotaPolylines.size() - 1).remove();
						}

						Polyline polyline = map.addPolyline(polyLineOptions);
						rotaPolylines.add(polyline);
					}

					// The camera follows the newest point whenever a line was drawn.
					atualizaPosicaoCamera(rota.getUltimoPonto());
				}// fim else
			}
		};
		// A local broadcast manager delivers only broadcasts sent inside this process.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(broadcastReceiver,
				new IntentFilter("ROTA"));
	}


	@Override
	public void onTimerUpdate(final String time) {
        // Timer callbacks may come from another thread, so the view updates are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
             public void run() {
             txtTime.setText(time);
             // The first tick after the statistics table was hidden shows it again.
             if (tableStatistics.getVisibility() == View.GONE) ativaGUIRota();
            }
        });
	}
	
	private void ativaGUIRota() {
		tableStatistics.setVisibility(View.VISIBLE);
		// An AUTOMOVEL profile shows the consumption label; any other type shows calories. updateGUI
		// writes both values into one field.
		if (MyTrackerApplication.getPerfil().getTipo() != DialogTipo.AUTOMOVEL) {
			lbConsumoCalorias.setText(getString(R.string.calorias));
		} else {
			lbConsumoCalorias.setText(getString(R.string.consumo));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // While the timer runs and a route exists, the timer is refreshed from the route's start
        // time before this fragment listens again.
        if (RotaTimer.getInstance().isExecutando() && rota != null) {
            RotaTimer.getInstance().refreshTimer(rota.getHorarioInicial());
        }
        RotaTimer.getInstance().registraListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registration in monitoraPontos so the receiver does not outlive the view.
		localBroadcastManager.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Verifica se RotaService está em execução,
	 * caso esteja, obtêm o objeto rota do mesmo e desenha suas polylines
	 */
	private void verificaRotaEmExecucao() {
		if (Util.isMyServiceRunning(getActivity(), RotaService.class)) {
			if (RotaService.getRota() != null) {
				Ponto ultimoPonto = RotaService.getRota().getUltimoPonto();
				// Redraws only when the service's last point has speed -1, the value the receiver
				// treats as a pause point.
				if (ultimoPonto != null && ultimoPonto.getVelocidade() == -1) {
					desenhaRota(RotaService.getRota(), Color.RED);
				}
			}
		}
	}

	/**
	 * Inicia o serviço de localicação
	 */
	private void startRouteService() {
		// A new route stamped with the current time is sent as a Serializable extra, and its
		// updates come back through the "ROTA" broadcasts.
		rota = new Rota(new Date());

		Intent intent = new Intent(MyTrackerApplication.getContext(), RotaService.class);
		intent.putExtra("ROTA", rota);
		getActivity().startService(intent);

		// Resets the labels to the empty route's values and shows the statistics table.
		updateGUI(rota);
		ativaGUIRota();

		Toast.makeText(getActivity(), getString(R.string.rotaIniciada), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Runs after getMapAsync; any check for a route still recording has to happen after this
		// assignment.
		map = googleMap;
		// A route still recording is redrawn once there is a map to draw on.
		verificaRotaEmExecucao();
		// The location layer is enabled only when fine or coarse location permission is granted;
		// the UI settings below are applied either way.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			map.setMyLocationEnabled(true);
		}
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		map.getUiSettings().setTiltGesturesEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);

		// Custom info windows let multi-line snippets show all their lines.
		MyInfoWindowAdapter adapter = new MyInfoWindowAdapter((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		map.setInfoWindowAdapter(adapter);

		map.setOnInfoWindowLongClickListener(new GoogleMap.OnInfoWindowLongClickListener() {
			@Override
			public void onInfoWindowLongClick(Marker marker) {
				// Markers without a snippet (start, end, pause) ignore long clicks. Editing an
				// observation needs a numeric title, which only saved-route point markers carry.
				if (marker.getSnippet() == null) return;

				if (marker.getTitle() == null) {
					Toast.makeText(getActivity(), "Você deve salvar a rota primeiro!", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					Integer.parseInt(marker.getTitle());
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Você deve salvar a rota primeiro!", Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog receives the marker and this fragment, so it can read the point id
				// from the title.
				new DialogObservacao(getActivity(), "Observação", marker, MapaFragment.this);
			}
		});

		// Map types come from the tipoMapa array, so its order must match positions 0, 1 and 2
		// below.
		ArrayAdapter<CharSequence> arrayAdapter =
				ArrayAdapter.createFromResource(getActivity(), R.array.tipoMapa,
						R.layout.item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(arrayAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Positions 0, 1 and 2 select normal, hybrid and terrain; any other position
				// changes nothing.
				if (position == 0) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (position == 1) {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (position == 2) {
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Builds the GDPR consent object, starts SDK initialization and adds two 700×50 pixel banners
	 * aligned to the right of their containers. Loading waits for initialization.
	 */
	private void createBannerInMobi(View v){
		JSONObject consentObject = new JSONObject();
		try {
			// Provide correct consent value to sdk which is obtained by User
			consentObject.put("gdpr_consent_available", true);
			// Provide 0 if GDPR is not applicable and 1 if applicable
			consentObject.put("gdpr", "0");
			// Provide user consent in IAB format
			consentObject.put("gdpr_consent", " << consent in IAB format >> ");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Initialization completes through the callback; a failure is only logged, and the banners
		// are then never loaded.
		InMobiSdk.init(getActivity(),INMOBI_KEY ,consentObject, new SdkInitializationListener() {
			/**
			 * Callback that indicates the completion of InMobi initialisation.
			 * Returns an {@link Error} in case of failure, null otherwise.
			 *
			 * @param error The error which maybe returned due to the failure.
			 */
			@Override
			public void onInitializationComplete(@Nullable Error error) {
				if (error != null) {
					Log.e("INMOBI", "InMobi Init failed -" + error.getMessage());
				} else {
					Log.d("INMOBI", "InMobi Init Successful");
					// Both banners are loaded only after a successful initialization.
					bannerAdBottom.load();
					bannerAdTop.load();
				}
			}
		});
		// Initialize a banner ad object
		bannerAdBottom = new InMobiBanner(v.getContext(), 0L);

		// Get the Layout Params of Relative Layout to align the banner to the bottom in the parent
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(700, 50);
		// Bottom-right placement inside the ad_container layout.
		bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout parentLayout = (RelativeLayout) v.findViewById(R.id.ad_container);

		// Set the animation type to ROTATE_HORIZONTAL_AXIS
		bannerAdBottom.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
		bannerAdBottom.setLayoutParams(bannerLayoutParams);
		// Every listener callback only logs; no load failure is retried.
		bannerAdBottom.setListener(new BannerAdEventListener() {

			@Override
			public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
				Log.d(TAG, "Banner ad failed to load with error: " +
						inMobiAdRequestStatus.getMessage() + " and status code: " +
						inMobiAdRequestStatus.getStatusCode());
			}

			@Override
			public void onAdClicked(@NonNull InMobiBanner inMobiBanner, @Nullable Map<Object, Object> map) {
				Log.d(TAG, "onAdClicked");
			}

			@Override
			public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onAdDisplayed");
			}

			@Override
			public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onAdDismissed");
			}

			@Override
			public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onUserLeftApplication");
			}

			@Override
			public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, @Nullable Map<Object, Object> map) {
				Log.d(TAG, "onRewardsUnlocked");
			}
		});
		// The bottom banner goes into ad_container and the top one into ad_container2.
		parentLayout.addView(bannerAdBottom);

		// Initialize a banner ad object
		bannerAdTop = new InMobiBanner(v.getContext(), 0L);

		// Get the Layout Params of Relative Layout to align the banner to the top in the parent
		RelativeLayout.LayoutParams bannerLayoutParams2 = new RelativeLayout.LayoutParams(700, 50);
		// Top-right placement inside ad_container2.
		bannerLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout parentLayout2 = (RelativeLayout) v.findViewById(R.id.ad_container2);

		// Set the animation type to ROTATE_HORIZONTAL_AXIS
		bannerAdTop.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
		bannerAdTop.setLayoutParams(bannerLayoutParams2);
		// Same logging-only listener as the bottom banner.
		bannerAdTop.setListener(new BannerAdEventListener() {

			@Override
			public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
				Log.d(TAG, "Banner ad failed to load with error: " +
						inMobiAdRequestStatus.getMessage() + " and status code: " +
						inMobiAdRequestStatus.getStatusCode());
			}

			@Override
			public void onAdClicked(@NonNull InMobiBanner inMobiBanner, @Nullable Map<Object, Object> map) {
				Log.d(TAG, "onAdClicked");
			}

			@Override
			public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onAdDisplayed");
			}

			@Override
			public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onAdDismissed");
			}

			@Override
			public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
				Log.d(TAG, "onUserLeftApplication");
			}

			@Override
			public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, @Nullable Map<Object, Object> map) {
				Log.d(TAG, "onRewardsUnlocked");
			}
		});
		parentLayout2.addView(bannerAdTop);
	}

}
