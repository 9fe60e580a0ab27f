package com.patrones.gof.mediador;

/**
 * Stand-in for the platform's mediator colleague (com.patrones): a marker.
 */
public interface IColega {
}
