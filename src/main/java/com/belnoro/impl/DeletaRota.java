package com.belnoro.impl;

import com.belnoro.database.PontoDAO;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.IDelete;

/**
 * Classe que deleta uma {@link Rota}
 * 
 * @see {@link IDelete}
 *
 */
public class DeletaRota implements IDelete{

	/**
	 * Metodo que deleta uma {@link Rota} do banco de dados e dos {@link Ponto}s associados a ela
	 * 
	 * @return boolean
	 * @see {@link IDelete#delete(Long)}
	 */
	@Override
	public boolean delete(Long value) {
		if(value != null){
			// Both delete results are ignored, so any non-null id returns true, even for a missing
			// route.
			RotaDAO.getInstance().deleteRota(value);
			PontoDAO.getInstance().deletePontoByRota(value);
			return true;
		}
		return false;
	}

}
