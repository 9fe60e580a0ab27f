package com.librerias;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the platform's settings library (com.librerias): the language bundles.
 */
public class Ini {
	/**
	 * The bundle of the default locale, looked up through the class loader of clase.
	 */
	public static ResourceBundle getRecursoDelIdioma(String nombreBase, Class<?> clase) {
		return ResourceBundle.getBundle(nombreBase, Locale.getDefault(), clase.getClassLoader());
	}
}
