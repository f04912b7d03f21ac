package com.belnoro.interfaces;

/**
 * Listener para disparar eventos na escolha de item da lista
 *
 */
public interface OnItemListClickListener {
	/**
	 * Receives the chosen item as Object plus its position; the receiver casts it.
	 */
	public void onItemListClick(Object object, int pos);
}
