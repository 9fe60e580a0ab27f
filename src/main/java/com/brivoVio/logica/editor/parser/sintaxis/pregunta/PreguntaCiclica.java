/*
 * Loop-type question that adds nothing to Pregunta; it only passes the condition line and the body
 * line to the parent constructor.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta;

import com.brivoVio.logica.editor.parser.sintaxis.Pregunta;

/**
 * Pregunta circular
 *
 */
public class PreguntaCiclica extends Pregunta
{

    public PreguntaCiclica(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
    }
   
    
}
