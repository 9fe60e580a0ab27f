/*
 * Try block that also owns its catch and finally blocks in an ordered list. Catches are appended
 * freely, while adicionarFinally keeps at most one Finally. The debug-line check searches the try
 * body first, then each added block in insertion order, and stops at the first match.
 */
package com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura;

import com.brivoVio.logica.editor.parser.Declaracion;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.PreguntaDePruebaCaptura;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Estructura de manejo de excepciones try, catch, finally
 *
 */
public class TryCatch extends PreguntaDePruebaCaptura
{

    /**
     * Holds Catch and Finally blocks in the order they were added; the try body itself lives in
     * cuerpoTrue.
     */
    protected List<PreguntaDePruebaCaptura> capturas; //catch y final

    public TryCatch(int lineaDelCuerpo)
    {
        // The header line is passed as 0 because the inherited check ignores it.
        super(0, lineaDelCuerpo);
        codigo = new StringBuffer("");
        capturas = new ArrayList<>();
    }

    @Override
    public Declaracion convertirDeCodigoFuenteAInstruccion(StringBuffer fuente)
    {
        return super.convertirDeCodigoFuenteAInstruccion(fuente);
    }

    public void adicionarCatch(Catch _catch)
    {
        capturas.add(_catch);
    }

    public void adicionarFinally(Finally _finally)
    {
        Iterator<PreguntaDePruebaCaptura> i = capturas.iterator();
        while (i.hasNext())
        {
            PreguntaDePruebaCaptura pregunta = i.next();

            // If a Finally is already present, the new one is dropped; adding two finally blocks
            // leaves only the first.
            if (pregunta instanceof Finally)
            {
                return;
            }
        }

        // no ha sido apilada
        capturas.add(_finally);
    }
    
    @Override
    public boolean esLaLineaUnaDeclaracionDepurable(int linea)
    {//por try y catch
        
        // Checks only the try body, not the header line.
        boolean estado = super.esLaLineaUnaDeclaracionDepurable(linea);
        Iterator<PreguntaDePruebaCaptura> i = capturas.iterator();
        
        // Blocks after the first one that reports the line are not asked.
        while(!estado && i.hasNext())
        {
            estado = i.next().esLaLineaUnaDeclaracionDepurable(linea);
        }
        
        return estado;
    }

}
