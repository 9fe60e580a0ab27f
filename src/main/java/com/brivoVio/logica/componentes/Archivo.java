/*
 * Serializable file entry holding a name, a package path and an active flag that starts true; it
 * counts as equal to a String with the same name, and to other objects only by identity.
 */
package com.brivoVio.logica.componentes;

import java.io.Serializable;

public class Archivo implements Serializable {
	static final long serialVersionUID = 1705197201;
	
	public String nombre;
	public String rutaDelPaquete;
	public boolean activo;
	public Archivo(){
		activo=true;
	}
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof String)
		 return nombre.equals(obj);
		return super.equals(obj);
	}
	
	
}
