package com.aia.logica.api;

import com.aia.logica.componentes.Licencia;

/**
 * Stand-in for the host's licensable interface (com.aia): what describes its licence.
 */
public interface ILicenciable {
	public Licencia getLicencia();
}
