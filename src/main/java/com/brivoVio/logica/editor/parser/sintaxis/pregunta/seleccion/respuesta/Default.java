/*
 * Default answer of a switch: codigo and nombre are both "default", and it is marked as ending
 * with a break.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.respuesta;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.Respuesta;

public class Default extends Respuesta
{

    public Default(int lineaDelCondicional, int lineaDelCuerpo)
    {

        super(lineaDelCondicional, lineaDelCuerpo);

        codigo = new StringBuffer("default");

        nombre = "default";

        tieneBreak = true; // definido como break
    }

}
