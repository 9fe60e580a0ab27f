package com.brivoVio.repositorio;

import com.conectores.ITrazadorRastreador;
import com.brivoVio.logica.componentes.Archivo;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

/**
 * Información que se guarda sobre el entorno de trabajo dentro del marco
 * textual
 */
public class TMarcoTextual implements Serializable {

    /**
     * versión de serializable
     */
    static final long serialVersionUID = 1705197201;
    /**
     * código de la pizarra en ese momento
     */
    public TPizarraTextual infoPizarra;
    /**
     * Pila con los archivos del MarcoTextual
     */
    public Stack<Archivo> pilaDeArchivos;
    /**
     * ITrazadorRastreador con las paradas en el momento de la transaccion.
     */
    public ITrazadorRastreador trazadorRastreador;
    /**
     * Listado con nombres de librerias
     */
    public List<String> librerias;
}
