package com.patrones.gof.comando;

/**
 * Stand-in for the platform's command interface (com.patrones).
 */
public interface IComando {
	public void ejecutar();
}
