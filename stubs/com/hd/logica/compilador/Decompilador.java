package com.hd.logica.compilador;

import brivoVio.IDecompilador;

import java.util.List;

/**
 * Stand-in for the platform's decompiler (com.hd): loads the compiled class of the source.
 */
public class Decompilador implements IDecompilador {

	public static Decompilador instanciar() {
		return new Decompilador();
	}

	/**
	 * info: {Object[2] resultado, nombre, proyecto, paquete, StringBuffer codigo, bin folder}.
	 * resultado[0] gets the class and resultado[1] the source. False when it can't be loaded.
	 */
	public boolean decompilar(Object[] info, List<String> librerias) {
		Object[] resultado = (Object[]) info[0];
		Cargador cargador = new Cargador(librerias);
		cargador.setRutaDelProyecto((String) info[2]);
		try {
			resultado[0] = cargador.cargarClase(cargador.getNombreEnrutado((String) info[3], (String) info[1]));
			resultado[1] = info[4];
			return true;
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}
}
