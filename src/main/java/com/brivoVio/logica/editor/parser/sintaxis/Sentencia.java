package com.brivoVio.logica.editor.parser.sintaxis;

import com.brivoVio.logica.editor.parser.Declaracion;

/**
 * Sentencia simple; su tipo indica si es instruccion, comentario simple o
 * comentario multiple
 *
 */
public class Sentencia extends Declaracion
{

    /**
     * These are the values of tipo. A new Sentencia starts as INSTRUCCION.
     */
    public static final int INSTRUCCION = 0;
    public static final int COMENTARIO_SIMPLE = 1;
    public static final int COMENTARIO_MULTIPLE = 2;

    int tipo = INSTRUCCION;

    public Sentencia(int lineaDelFuente)
    {
        super(lineaDelFuente);
    }

    public int getTipo()
    {
        return tipo;
    }

    public void setTipo(int tipo)
    {
        this.tipo = tipo;
    }

    /**
     * Vacio pues una linea es una unica instruccion
     *
     * @param fuente
     * @return null
     */
    @Override
    public Declaracion convertirDeCodigoFuenteAInstruccion(StringBuffer fuente)
    {

        // A single line is not a block, so callers must expect null here.
        return null;
    }

}
