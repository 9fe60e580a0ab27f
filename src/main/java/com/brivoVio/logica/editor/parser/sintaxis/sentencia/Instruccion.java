/*
 * A plain statement kind that only records its source line.
 */
package com.brivoVio.logica.editor.parser.sintaxis.sentencia;

import com.brivoVio.logica.editor.parser.sintaxis.Sentencia;

public class Instruccion extends Sentencia {
	public Instruccion (int lineaDeUbicacion) {
		super (lineaDeUbicacion);
	}
}
