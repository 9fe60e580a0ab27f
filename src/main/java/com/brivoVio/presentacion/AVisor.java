/*
 * Base for views acting as mediator colleagues. Subclasses render a MarcoTextual in actualizar,
 * and changes are reported by handing this view to the mediator's visualizadorCambiado.
 */
package com.brivoVio.presentacion;

import com.patrones.gof.mediador.IColega;
import com.patrones.gof.mediador.IMediador;

import org.eclipse.swt.widgets.Composite;

public abstract class AVisor implements IColega {
	
	protected IMediador directorDeArtefactos;
	
	public AVisor (IMediador directorDeArtefactos) {
		this.directorDeArtefactos = directorDeArtefactos;
	}
	/**
	 * Ignores the parent and style mask; no widget is built here.
	 */
	public AVisor (Composite padre, int mascara, IMediador directorDeArtefactos) {
		this (directorDeArtefactos);
	} 
	public void cambiado () {
		if (directorDeArtefactos != null)
		        directorDeArtefactos.visualizadorCambiado (this);
	} 
	public void actualizarConRespectoAlaPizarra () {
		directorDeArtefactos.visualizadorCambiado (this);
	}
	public abstract void actualizar (MarcoTextual marcoTextual);
}
