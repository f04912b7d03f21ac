package com.belnoro.interfaces;

/**
 * Interface para deletar dados do banco de dados
 *
 */
public interface IDelete {

	/**
	 * The implementations here return false for a null id.
	 */
	public boolean delete(Long value);
}
