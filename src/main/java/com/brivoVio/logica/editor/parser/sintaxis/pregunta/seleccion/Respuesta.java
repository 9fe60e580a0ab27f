/*
 * Base for switch answers such as case and default, adding a break flag to the selection question.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaDeSeleccion;

/**
 * Base de las respuestas del switch como default y case
 *
 */
public class Respuesta extends PreguntaDeSeleccion
{

    public static int CON_BREAK;

    /**
     * Case and Default set this flag to true in their constructors.
     */
    protected boolean tieneBreak;// false por-defecto

    public Respuesta(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
    }

    public boolean isTieneBreak()
    {
        return tieneBreak;
    }

    public void setTieneBreak(boolean tieneBreak)
    {
        this.tieneBreak = tieneBreak;
    }

}
