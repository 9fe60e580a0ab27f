/*
 * While-loop structure that keeps Pregunta's line handling and starts with " true " in codigo;
 * setCodigo can later replace that condition text.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaCiclica;

/**
 * Estructura del mientras / While
 *
 *
 */
public class While extends PreguntaCiclica
{

    public While(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
        codigo = new StringBuffer(" true ");

    }

}
