/*
 * Keeps six licence details, each read and written through a plain getter and setter with no
 * checks.
 */
package com.aia.logica.componentes;

import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the host's licence description (com.aia): what a component tells of itself.
 */
public class Licencia {
	private String icono;
	private Image imagen;
	private String condiciones;
	private String nombre;
	private String proveedor;
	private String tipo;

	public String getIcono() {
		return icono;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public Image getImagen() {
		return imagen;
	}

	public void setImagen(Image imagen) {
		this.imagen = imagen;
	}

	public String getCondiciones() {
		return condiciones;
	}

	public void setCondiciones(String condiciones) {
		this.condiciones = condiciones;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
