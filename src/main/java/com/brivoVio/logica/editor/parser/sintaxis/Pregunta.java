package com.brivoVio.logica.editor.parser.sintaxis;

import com.brivoVio.logica.editor.parser.Contenedor;
import com.brivoVio.logica.editor.parser.Declaracion;

/**
 * Clase base de todo tipo de preguntas logicas, una pregunta motor para el
 * funcionamiento del codigo fuente.
 *
 * [ todas derivan de esta sintaxis]
 *
 */
public class Pregunta extends Declaracion
{

    /**
     * Built in the constructor before any subclass constructor body runs, so subclasses can use
     * it.
     */
    protected Contenedor cuerpoTrue; // contenedor de condicional verdadera
    // dentro del bloque de codigo

    public Contenedor getCuerpoTrue()
    {
        return cuerpoTrue;
    }

    /**
     * Se usa para fabricar la estructura de la pregunta, creando el
     * contenedor del cuerpo en su propia linea
     *
     * @param lineaDelCondicional
     * @param lineaDelCuerpo
     */
    public Pregunta(int lineaDelCondicional, int lineaDelCuerpo)
    {

        super(lineaDelCondicional);

        // The body keeps its own line number, separate from the condition line passed to super.
        cuerpoTrue = new Contenedor(lineaDelCuerpo);
    }

    @Override
    public Declaracion convertirDeCodigoFuenteAInstruccion(StringBuffer fuente)
    {
        // delega en el contenedor del cuerpo verdadero
        return cuerpoTrue.convertirDeCodigoFuenteAInstruccion(fuente);
    }

    /**
     * La diferencia de las otras declaraciones son las que contienen a fin de
     * tener una referencia mas exacta a su finalizacion
     *
     * @return int
     */
    @Override
    public int getAcumuladoDeLineas()
    {
        // The count comes from the body, never from this declaration's own field.
        return cuerpoTrue.getAcumuladoDeLineas();
    }

    
    @Override
    public boolean esLaLineaUnaDeclaracionDepurable(int linea) 
    {
        System.out.println(this.lineaDeUbicacion);
        // A line matches if it is the condition line itself or any line the body accepts.
        if( (this.lineaDeUbicacion == linea) || (cuerpoTrue.esLaLineaUnaDeclaracionDepurable(linea)) ) 
            return true;
        return false;
    }


}
