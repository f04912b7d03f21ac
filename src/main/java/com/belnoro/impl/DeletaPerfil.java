package com.belnoro.impl;

import com.belnoro.database.PerfilDAO;
import com.belnoro.database.Rota;
import com.belnoro.database.RotaDAO;
import com.belnoro.interfaces.IDelete;

import java.util.List;

/**
 * Classe que deleta um {@link Perfil}
 * 
 * @see {@link IDelete}
 *
 */
public class DeletaPerfil implements IDelete{

	/**
	 * Metodo que deleta o {@link Perfil} do banco de dados e deleta todas as {@link Rota}s atreladas a ele caso a exclusao tenha sido bem sucedida.
	 * 
	 * @return boolean
	 * @see {@link IDelete#delete(Long)}
	 */
	@Override
	public boolean delete(Long value) {
		// A null id deletes nothing and returns false.
		if(value != null){
			// Routes are removed only if the profile row was deleted. The result is true whatever
			// the route deletions do.
			if(PerfilDAO.getInstance().deletePerfil(value)){
				List<Rota> rotas = RotaDAO.getInstance().getAllRotaByPerfil(value);
				DeletaRota deletaRota = new DeletaRota();
				for(Rota rota : rotas){
					deletaRota.delete(rota.get_id());
				}
				return true;
			}
		}
		return false;
	}
}
