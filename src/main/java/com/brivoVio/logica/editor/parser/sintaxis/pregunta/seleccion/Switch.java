package com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaDeSeleccion;

/**
 * Estructura del switch o rodillo para pasar entre opciones
 *
 */

public class Switch extends PreguntaDeSeleccion
{

    /**
     * Adds nothing beyond PreguntaDeSeleccion; both line numbers pass through unchanged.
     */
    public Switch(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
    }

}
