package com.patrones.gof.observador;

/**
 * Stand-in for the platform's observable interface (com.patrones).
 */
public interface IObservable {
	public void atar(IObservador observador);

	public void desatar(IObservador observador);

	public void notificar(Object objeto);
}
