package com.hd.logica.compilador;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the debugger's class loader (com.hd): loads the project's compiled classes and its
 * libraries through a fresh loader, so a recompiled class is seen.
 */
public class Cargador {
	private final List<String> librerias;
	private String rutaDelProyecto;
	private URLClassLoader cargador;

	public Cargador(List<String> librerias) {
		this.librerias = librerias != null ? librerias : new ArrayList<String>();
	}

	public void setRutaDelProyecto(String rutaDelProyecto) {
		this.rutaDelProyecto = rutaDelProyecto;
		cargador = null;
	}

	/**
	 * "a.b" and "C" give "a.b.C"; an empty package gives "C".
	 */
	public String getNombreEnrutado(String paquete, String nombre) {
		return (paquete != null && paquete.length() > 0 ? paquete + "." : "") + nombre;
	}

	public Class<?> cargarClase(String nombre) throws ClassNotFoundException {
		if (cargador == null) {
			List<URL> urls = new ArrayList<URL>();
			try {
				urls.add(new File(rutaDelProyecto).toURI().toURL());
				for (String libreria : librerias)
					urls.add(new File(libreria).toURI().toURL());
			} catch (MalformedURLException e) {
				throw new ClassNotFoundException(nombre, e);
			}
			cargador = new URLClassLoader(urls.toArray(new URL[0]), Cargador.class.getClassLoader());
		}
		return cargador.loadClass(nombre);
	}
}
