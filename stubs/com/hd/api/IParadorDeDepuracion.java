package com.hd.api;

/**
 * Stand-in for the debugger's break-point stopper (com.hd): a marker.
 */
public interface IParadorDeDepuracion {
}
