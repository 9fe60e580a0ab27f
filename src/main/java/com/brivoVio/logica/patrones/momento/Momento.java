/*
 * Snapshot pairing a text with a caret position, both public fields.
 */
package com.brivoVio.logica.patrones.momento;

public class Momento {
	public String texto;
	public int posicionDeCarect;
	public Momento (String texto, int posicionDeCarect) {
		this.texto = texto;
		this.posicionDeCarect = posicionDeCarect;
	}
}
