package com.brivoVio.presentacion.visor.api;

import org.eclipse.swt.custom.StyledText;

/**
 * Define el comportamiento de un visor que muestra su contenido como texto.
 */
public interface IVisorConTexto {

    /**
     * setTexto
     *
     * @param texto contenido a setear
     */
    public void setTexto(StyledText texto);

    /**
     * getTexto
     *
     * @return el contenido actual del visor
     */
    public StyledText getTexto();
}
