package com.brivoVio.logica.editor.parser.sintaxis.pregunta;

import com.brivoVio.logica.editor.parser.sintaxis.Pregunta;

/**
 * (rodillo || o similar)
 *
 * Es un tipo de pregunta especial donde se indica el valor exacto; usa la
 * variable cuerpoTrue de la clase extendida como contenedor
 *
 */
public class PreguntaDeSeleccion extends Pregunta
{

    /**
     * Shared parent of Switch and Respuesta. Both line numbers go straight to Pregunta.
     */
    public PreguntaDeSeleccion(int lineaDelCondicional, int lineaDelCuerpo)
    {
        super(lineaDelCondicional, lineaDelCuerpo);
    }

}
