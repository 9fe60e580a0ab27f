package com.brivoVio.presentacion.pizarra.modos;

/**
 * Define el conjunto de operacines de interaccion de la pizarra.
 * Cada modo de operacion define una serie de tareas a hacer dependiendo
 * de la necesidad de la aplicacion.
 */
public abstract class ModoDeOperacion {
}
