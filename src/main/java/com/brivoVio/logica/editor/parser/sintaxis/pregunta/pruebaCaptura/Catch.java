/*
 * Catch block structure whose debug-line check comes from PreguntaDePruebaCaptura, so only lines
 * in its body match; codigo starts with fixed parameter text.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaDePruebaCaptura;

/**
 * Estructura para la captura de excepciones
 *
 */
public class Catch extends PreguntaDePruebaCaptura
{

    public Catch(int lineaDelCondicional, int lineaDelCuerpo)
    {

        super(lineaDelCondicional, lineaDelCuerpo);

        codigo = new StringBuffer(" IException io ");
    }

}
