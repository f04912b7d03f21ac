package com.belnoro.interfaces;

import android.location.Location;

/**
 * Listener para disparar eventos a cada mudanca de localizacao.
 *
 */
public interface OnLocationReceivedListener {
	/**
	 * Called for every location change. GPS being switched on or off arrives through the two
	 * methods below.
	 */
	public void onLocationReceivedChanged(Location location);
	public void onGpsEnabled();
	public void onGpsDisabled();
}
