/*
 * Two-branch conditional with a true body and a false body. Parsed statements go to one branch or
 * the other, and line totals and debuggable lines are answered using the false body. Its condition
 * code starts as " true ".
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.simple;

import com.brivoVio.logica.editor.parser.Contenedor;
import com.brivoVio.logica.editor.parser.Declaracion;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaSimple;

public class IfElse extends PreguntaSimple {
	protected Contenedor cuerpoFalse;
	public IfElse (int lineaDeUbicacion, int lineaDeUbicacionDelCuerpoTrue, int lineaDeUbicacionDelCuerpoFalse) {
		super (lineaDeUbicacion, lineaDeUbicacionDelCuerpoTrue);
		this.codigo = new StringBuffer (" true ");
		this.cuerpoFalse = new Contenedor (lineaDeUbicacionDelCuerpoFalse);
		this.nombre = "if else";
	}
	/**
	 * Flips after the first conversion, so only the first statement goes to the inherited true
	 * body; every later one goes to cuerpoFalse.
	 */
	boolean cuerpoTrueYa = false;
	public Declaracion convertirDeCodigoFuenteAInstruccion (StringBuffer codigo) {
		Declaracion intruccion = null;
		if (!cuerpoTrueYa) {
			intruccion = super.convertirDeCodigoFuenteAInstruccion (codigo);
			cuerpoTrueYa = true;
		}
			else intruccion = cuerpoFalse.convertirDeCodigoFuenteAInstruccion (codigo);
		return intruccion;
	}
	/**
	 * Takes the running total from cuerpoFalse alone; the true body's count is not added here.
	 */
	public int getAcumuladoDeLineas () {
		return cuerpoFalse.getAcumuladoDeLineas();
	}
	public boolean esLaLineaUnaDeclaracionDepurable (int linea) {
		boolean enElCuerpoTrue = super.esLaLineaUnaDeclaracionDepurable (linea);
		System.out.println (cuerpoFalse.getLineaDeUbicacion());
		boolean enElCuerpoFalse = cuerpoFalse.esLaLineaUnaDeclaracionDepurable (linea);
		// A line counts as debuggable when either body reports it.
		if (!enElCuerpoTrue && !enElCuerpoFalse) return false;
		return true;
	}
}
