package com.belnoro.interfaces;

import com.belnoro.database.Rota;

import java.util.List;

/**
 * Listener para disparar eventos no menu MainActivity
 *
 */
public interface OnMainListener {
	
	/**
	 * Define a chave para gerar uma nova rota
	 */
	public static final int NOVA_ROTA = 1;
	
	/**
	 * Define a chave para carregar uma rota
	 */
	public static final int CARREGAR_ROTA = 2;
	
	/**
	 * Define a chave para gerar uma nova rota comparativa
	 */
	public static final int NOVA_ROTA_COMPARATIVA = 3;
	
	/**
	 * Define a chave para visualizar uma rota
	 */
	public static final int VISUALIZAR_ROTA = 4;
	
	/**
	 * Define a chave para descartar uma rota
	 */
	public static final int DESCARTAR_ROTA = 5;
	
	/**
	 * Define a chave para salvar uma rota
	 */
	public static final int SALVAR_ROTA = 6;
	
	/**
	 * Define a chave para finalizar uma rota
	 */
	public static final int ROTA_FINALIZADA = 7;
	
	/**
	 * Define a chave para selecionar um destino
	 */
	public static final int SELECIONAR_DESTINO = 8;
	
	/**
	 * Define a chave para destino selecionado
	 */
	public static final int DESTINO_SELECIONADO = 9;
	
	/**
	 * Define a chave para perfil criado
	 */
	public static final int PERFIL_CRIADO = 10;
	
	/**
	 * Metodo que dispara o evento de mudanca do menu
	 * 
	 * @param menu
	 */
	public void onChangeMenu(int menu);
	
	/**
	 * Metodo que dispara o evento do listener do dialog
	 * 
	 * @param values
	 */
	public void onDialogEvent(List<Rota> values);
}
