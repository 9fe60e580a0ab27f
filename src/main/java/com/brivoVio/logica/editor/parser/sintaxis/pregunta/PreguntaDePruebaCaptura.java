/*
 * Base for try, catch and finally blocks, whose debug-line check looks only inside the body
 * container.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta;

import com.brivoVio.logica.editor.parser.sintaxis.Pregunta;

public class PreguntaDePruebaCaptura extends Pregunta
{

    public PreguntaDePruebaCaptura(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);

    }

    /**
     * The header line is skipped, so a line matches only when the body container reports it.
     */
    @Override//por try y catch
    public boolean esLaLineaUnaDeclaracionDepurable(int linea)
    {
        return (cuerpoTrue.esLaLineaUnaDeclaracionDepurable(linea));
    }
    

}
