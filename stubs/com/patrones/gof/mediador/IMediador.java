package com.patrones.gof.mediador;

/**
 * Stand-in for the platform's mediator interface (com.patrones): a colleague reports its change.
 */
public interface IMediador {
	public void visualizadorCambiado(IColega colega);
}
