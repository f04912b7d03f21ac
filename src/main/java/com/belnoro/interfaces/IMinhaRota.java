package com.belnoro.interfaces;

import com.belnoro.database.Rota;

import java.util.List;

/**
 * Interface com o contrato do fragment MinhaRota
 *
 */
public interface IMinhaRota {
	
	/**
	 * Contrato para carregar uma rota
	 * 
	 * @param rota
	 * @return String
	 */
	String carregaRota(Rota rota);
	
	/**
	 * Contrato para carregar uma rota comparativa
	 * 
	 * @param rotas
	 */
	void carregaRotaComparativa(List<Rota> rotas);
	
	/**
	 * Contrato para iniciar uma rota
	 */
	void iniciaRota();
	
	/**
	 * Contrato para pausar uma rota
	 * 
	 * @param paused
	 */
	void pausaRota(boolean paused);
	
	/**
	 * Contrato para finalizar uma rota
	 * 
	 * @return boolean
	 */
	boolean finalizaRota();
	
	/**
	 * Contrato para salvar uma rota
	 */
	void salvaRota();
	
	/**
	 * Contrato para editar uma rota
	 */
	void editaRota();
	
	/**
	 * Contrato para descartar uma rota
	 */
	void descartaRota();
	
	/**
	 * Contrato para compartilhar uma rota
	 */
	void compartilhaRota();
	
	/**
	 * Contrato para limpar o mapa em modo de visualizacao de rota
	 */
	void limpaMapa();
	
	/**
	 * Contrato para visualizar as estatisticas da rota
	 */
	void mostraEstatisticas();
	
	/**
	 * Contrato para colocar o mapa em modo de seguir
	 */
	void seguir();
	
	/**
	 * Contrato para construir um KML a partir de uma rota
	 */
	void exportaKML();
}
