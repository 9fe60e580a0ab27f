package com.brivoVio.presentacion.pizarra.modos;

/**
 * Operaciones del modo de edicion
 */
public class ModoDeEdicion extends ModoDeOperacion {
}
