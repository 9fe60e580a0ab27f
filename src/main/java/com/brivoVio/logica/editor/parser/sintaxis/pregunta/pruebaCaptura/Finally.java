package com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaDePruebaCaptura;

/**
 * Estructura para el tratamiento final de una exepcion
 *
 */
public class Finally extends PreguntaDePruebaCaptura
{

    public Finally(int lineaDelCuerpo)
    {
        // The condition line is fixed at 0, and the parent ignores it when matching lines.
        super(0, lineaDelCuerpo);
        codigo = new StringBuffer(" IException io ");
    }
}
