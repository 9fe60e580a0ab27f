package com.apariencia;

/**
 * Stand-in for the platform's look and feel (com.apariencia): the text and tool-bar colours.
 */
public class LandF {
	public static final Color COLOR_TEXTO = new Color(0, 0, 0);
	public static final org.eclipse.swt.graphics.Color SWT_COLOR_DE_BARRA = new org.eclipse.swt.graphics.Color(225, 225, 225);
}
