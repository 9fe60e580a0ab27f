/*
 * Do-while structure with no header line of its own.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaCiclica;

/**
 * Estructura del do while
 *
 */
public class DoWhile extends PreguntaCiclica
{

    public DoWhile(int lineaDelCuerpo)
    {
        // The condition line is fixed at 0.
        super(0, lineaDelCuerpo);
        // Initial condition text, which setCodigo can replace.
        codigo = new StringBuffer(" true ");
    }

}
