package com.brivoVio.repositorio;

import java.io.Serializable;

/**
 * Información a grabar de un tipo de pizarra TEXTUAL
 */
public class TPizarraTextual implements Serializable {

    /**
     * versión de serializable
     */
    static final long serialVersionUID = 1705197201;
    /**
     * Nombre del archivo actual de la pizarra
     */
    public String nombreDelArchivoActualEnLaPizarra;
    /**
     * Código actual de la pizarra
     */
    public String codigoActualEnLaPizarra;
}
