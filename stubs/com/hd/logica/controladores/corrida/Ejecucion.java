package com.hd.logica.controladores.corrida;

import brivoVio.IEjecutador;

/**
 * Plain stand-in for the debugger's run controller (com.hd); the debugger is not rebuilt here.
 */
public class Ejecucion implements IEjecutador {
}
