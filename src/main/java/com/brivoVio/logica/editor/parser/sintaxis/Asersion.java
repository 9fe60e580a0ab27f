package com.brivoVio.logica.editor.parser.sintaxis;

/**
 * Clase base encargada de las asersiones que debe tener el codigo fuente
 * luego de su ejecucion
 *
 */
public class Asersion
{

}
