package com.conectores;

/**
 * Stand-in for the platform's tracer holder (com.conectores).
 */
public interface IContenedorDeTrazadorRastreador {
	public ITrazadorRastreador getTrazadorRastreador();

	public void setTrazadorRastreador(ITrazadorRastreador trazadorRastreador);
}
