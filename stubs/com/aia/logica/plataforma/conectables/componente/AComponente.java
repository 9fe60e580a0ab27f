package com.aia.logica.plataforma.conectables.componente;

import com.aia.logica.componentes.Licencia;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the host's pluggable component (com.aia). Its description is read from the
 * descriptor "componente.properties" that ships beside the class given by getClase.
 */
public abstract class AComponente {

	public static class Descripcion {
		public String icono;
		public String nombre;
		public String condiciones;
		public String tipo;
		public String proveedor;
	}

	protected Descripcion descripcion = new Descripcion();

	public AComponente() {
		Properties descriptor = new Properties();
		try (InputStream is = getClase().getResourceAsStream("componente.properties")) {
			if (is != null)
				descriptor.load(is);
		} catch (IOException e) {
		}
		descripcion.icono = descriptor.getProperty("icono");
		descripcion.nombre = descriptor.getProperty("nombre");
		descripcion.condiciones = descriptor.getProperty("condiciones");
		descripcion.tipo = descriptor.getProperty("tipo");
		descripcion.proveedor = descriptor.getProperty("proveedor");
	}

	public abstract Licencia getLicencia();

	public abstract Class getClase();
}
