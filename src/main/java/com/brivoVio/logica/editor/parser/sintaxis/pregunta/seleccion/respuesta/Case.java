package com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.respuesta;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.Respuesta;

/**
 * Respuesta case del switch, con su propio contenedor de lineas
 *
 */
public class Case extends Respuesta
{

    public Case(int lineaDelCondicional, int lineaDelCuerpo)
    {

        super(lineaDelCondicional, lineaDelCuerpo);

        codigo = new StringBuffer(" valor ");
        // Starts with a break, unlike the Respuesta default of false. setTieneBreak can clear it.
        this.tieneBreak = true; // definido como break
    }

}
