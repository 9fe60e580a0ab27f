package com.brivoVio.logica.editor.parser;

/**
 * Clase base, utilizada por contenedor para la gestion y administracion de los
 * comandos o declaraciones que forman la declaracion.
 *
 */
public abstract class Declaracion
{

    /**
     * Subclasses assign codigo and nombre directly in their constructors. codigo stays null until
     * then, or until setCodigo is called.
     */
    protected StringBuffer codigo; // codigo fuente en formato String
    protected String nombre; // nombre de la instruccion
    protected int lineaDeUbicacion; // numero de fila del codigo inicial
    protected int acumuladoDeLineas; // lineas acumuladas por la declaracion

    /**
     * Devuelve las lineas acumuladas por la declaracion; los bloques de codigo
     * sobre escriben este metodo para devolver todas las lineas del bloque
     *
     * @return
     */
    public int getAcumuladoDeLineas()
    {
        // Nothing in this class assigns this field, so it is 0 unless a subclass or caller sets
        // it.
        return acumuladoDeLineas;
    }

    /**
     * Guarda la linea de ubicacion de la declaracion.
     *
     * @param lineaDelFuente
     */
    public Declaracion(int lineaDelFuente)
    {

        this.lineaDeUbicacion = lineaDelFuente;
    }

    /**
     * Para bloques de codigo se encarga de convertir el codigo fuente en
     * instrucciones
     *
     * @param fuente
     * @return
     */
    public abstract Declaracion convertirDeCodigoFuenteAInstruccion(StringBuffer fuente);

    public StringBuffer getCodigo()
    {
        return codigo;
    }

    public void setCodigo(StringBuffer codigo)
    {

        this.codigo = codigo;
    }

    public String getNombre()
    {
        return nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public int getLineaDeUbicacion()
    {
        return lineaDeUbicacion;
    }

    public void setLineaDeUbicacion(int lineaDelFuente)
    {
        this.lineaDeUbicacion = lineaDelFuente;
    }
    
    /**
     * Compara la linea pasada con la linea donde esta esta declaracion
     * @param linea
     * @return true si su linea de ubicacion es igual a la pasada
     */
    public boolean esLaLineaUnaDeclaracionDepurable(int linea){
        // Only an exact match counts. Block types override this so that lines inside their bodies
        // also match.
        if(this.lineaDeUbicacion == linea)
            return true;
        return false;
    }
    

}
