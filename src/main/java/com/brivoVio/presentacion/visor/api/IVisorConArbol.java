package com.brivoVio.presentacion.visor.api;

import org.eclipse.swt.widgets.Tree;

/**
 * Define el comportamiento de un visor que muestra su contenido en un árbol.
 *
 */
public interface IVisorConArbol {

    /**
     * setArbol
     *
     * @param arbol contenido
     */
    public void setArbol(Tree arbol);

    /**
     * getArbol
     *
     * @return el contenido actual del visor 
     */
    public Tree getArbol();
}
