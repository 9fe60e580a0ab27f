/*
 * For-loop structure whose codigo starts as a header with empty first and last parts and a true
 * middle part, which setCodigo can replace.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaCiclica;

/**
 * Estructura de la pregunta circular POR
 *
 */
public class For extends PreguntaCiclica
{

    public For(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
        codigo = new StringBuffer(";true;");
    }

}
