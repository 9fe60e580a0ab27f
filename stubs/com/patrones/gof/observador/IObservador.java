package com.patrones.gof.observador;

/**
 * Stand-in for the platform's observer interface (com.patrones).
 */
public interface IObservador {
	public void actualizar(Object objeto);
}
