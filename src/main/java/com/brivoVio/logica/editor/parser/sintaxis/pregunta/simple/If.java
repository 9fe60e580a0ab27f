/*
 * Simple conditional whose condition code starts as the literal " true ", with its body line
 * passed to PreguntaSimple.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.simple;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaSimple;


public class If extends PreguntaSimple {
	public If (int lineaDeUbicacion, int lineaDeUbicacionDelCuerpo) {
		super (lineaDeUbicacion, lineaDeUbicacionDelCuerpo);
		codigo = new StringBuffer (" true ");
	}
}
