package com.conectores;

/**
 * Stand-in for the platform's tracer connector (com.conectores): a marker.
 */
public interface ITrazadorRastreador {
}
