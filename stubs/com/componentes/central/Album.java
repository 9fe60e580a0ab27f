package com.componentes.central;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the platform's image album (com.componentes): images are class-path resources,
 * loaded once and kept.
 */
public class Album {
	private static final Map<String, Album> albumes = new HashMap<String, Album>();
	private static final Map<String, Image> imagenes = new HashMap<String, Image>();

	/**
	 * The album of that path, the same one on every call.
	 */
	public static Album situarseEnElUltimoPadre(String[] ruta) {
		return albumes.computeIfAbsent(String.join("/", ruta), clave -> new Album());
	}

	public Image getImagen(String clave) {
		return rastrearImagen(clave);
	}

	/**
	 * The image of the class-path resource named clave; null when there is none.
	 */
	public static Image rastrearImagen(String clave) {
		if (clave == null)
			return null;
		Image imagen = imagenes.get(clave);
		if (imagen == null || imagen.isDisposed()) {
			try (InputStream is = Album.class.getClassLoader().getResourceAsStream(clave)) {
				if (is == null)
					return null;
				imagen = new Image(Display.getDefault(), is);
				imagenes.put(clave, imagen);
			} catch (IOException e) {
				return null;
			}
		}
		return imagen;
	}
}
