package fGT;

import brivoVio.IEjecutador;

/**
 * Stand-in for the GT framework's runner getter (fGT).
 */
public interface IObtenedorDeEjecutador {
	public IEjecutador getEjecutador();
}
