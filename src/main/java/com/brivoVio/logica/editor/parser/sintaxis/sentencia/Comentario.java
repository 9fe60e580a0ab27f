/*
 * A statement kind for comments that only records its source line.
 */
package com.brivoVio.logica.editor.parser.sintaxis.sentencia;

import com.brivoVio.logica.editor.parser.sintaxis.Sentencia;

public class Comentario extends Sentencia {
	public Comentario (int lineaDeUbicacion) {
		super (lineaDeUbicacion);
	}
}
