package com.apariencia;

import org.eclipse.swt.graphics.Device;

/**
 * Stand-in for the platform's look-and-feel colour (com.apariencia): red, green and blue, turned
 * into an SWT colour on demand.
 */
public class Color {
	public int r;
	public int g;
	public int b;

	public Color(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public org.eclipse.swt.graphics.Color crearColorSWT(Device dispositivo) {
		return new org.eclipse.swt.graphics.Color(dispositivo, r, g, b);
	}
}
