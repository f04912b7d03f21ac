package com.belnoro.enums;

/**
 * Classe com constantes das operacoes de CRUD de banco de dados.
 *
 */
public class CRUD {
	
	/**
	 * Define a chave para carregar
	 */
	public final static int CARREGAR = 1;
	
	/**
	 * Define a chave para editar
	 */
	public final static int EDITAR = 2;
	
	/**
	 * Define a chave para salvar
	 */
	public final static int SALVAR = 3;
	
	/**
	 * Define a chave para deletar
	 */
	public final static int DELETAR = 4;

}
