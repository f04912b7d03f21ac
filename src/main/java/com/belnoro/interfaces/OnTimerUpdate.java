package com.belnoro.interfaces;

/**
 * Interface para atualizar o timer
 *
 */
public interface OnTimerUpdate {
	
	/**
	 * Metodo que dispara o evento do timer
	 * 
	 * @param time
	 */
	public void onTimerUpdate(String time);

}
