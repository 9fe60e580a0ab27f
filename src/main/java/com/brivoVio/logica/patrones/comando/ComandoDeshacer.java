/*
 * Undo command that forwards ejecutar to the held Pizarra; setPizarraReceptora casts its argument,
 * so a non-Pizarra throws ClassCastException.
 */
package com.brivoVio.logica.patrones.comando;

import com.brivoVio.presentacion.pizarra.Pizarra;
import com.patrones.gof.comando.IComando;

public class ComandoDeshacer implements IComando {
	Pizarra pizarra;
	public ComandoDeshacer (Pizarra pizarra) {
		this.pizarra = pizarra;
	}
	public void ejecutar () {
		pizarra.deshacer();
	}
	public Object getPizarraReceptora () {
		return pizarra;
	}
	public void setPizarraReceptora (Object pizarra) {
		this.pizarra = (Pizarra) pizarra;
	}
}
