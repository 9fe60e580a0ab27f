/*
 * Simple conditional question that keeps all Pregunta behaviour and passes the condition and body
 * lines up unchanged.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta;

import com.brivoVio.logica.editor.parser.sintaxis.Pregunta;

/**
 * Pregunta simple (If)
 *
 */
public class PreguntaSimple extends Pregunta
{
    public PreguntaSimple(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
    }
    
    
}
