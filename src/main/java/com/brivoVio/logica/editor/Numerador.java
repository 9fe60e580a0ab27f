/*
 * Draws line numbers into the gutter of the editor's block organiser and resizes the gutter and
 * its parent composite to fit. enumerar() numbers lines from 1 and skips the lines hidden inside
 * collapsed blocks. enumerar(n) numbers lines one after another from n. Each number is drawn one
 * line height below the last and moved up by pixelesScroldos, which callers set to follow
 * scrolling.
 */
package com.brivoVio.logica.editor;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Numerador {
	Editor editor;

	Composite padre;

	transient int pixelesScroldos;

	int numeroBaseDeLaEnumeracion;

	public void setNumeroBaseDeLaEnumeracion(int _numeroBaseDeLaEnumeracion) {
		numeroBaseDeLaEnumeracion = _numeroBaseDeLaEnumeracion;
	}

	public void setPixelesScroldos(int _pixelesScroldos) {
		pixelesScroldos = _pixelesScroldos;
	}

	public Numerador(Composite _composite, Editor _editor) {
		pixelesScroldos = 0;
		padre = _composite;
		editor = _editor;
	}

	/**
	 * Sums the widths of every child of padre except the gutter, so the parent can hold them
	 * beside it.
	 */
	private int sacarElAnchoAdicional() {
		Control[] controles = padre.getChildren();
		int anchoAdicional = 0;
		for (int i = 0; i < controles.length; i++)
			if (controles[i] != editor.getOrganizadorDeBloques()
					.getTableroDePuntosRetractiles())
				anchoAdicional += controles[i].getBounds().width;
		return anchoAdicional;
	}

	private void rediseñarAcordeAlaLongitud(GC gc, int n_linea_absoluta) {
		// Numbers are drawn at x = 16, so a "120" measuring 21 pixels gives a width of 21 + 16 + 1
		// = 38.
		int nuevoAcho = gc.textExtent(Integer.toString(n_linea_absoluta)).x
				+ 16 + 1;
		GridData gd = new GridData();
		gd.widthHint =
		nuevoAcho;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		editor.getOrganizadorDeBloques().getTableroDePuntosRetractiles()
				.setLayoutData(gd);

		gd = new GridData();
		gd.widthHint = nuevoAcho + sacarElAnchoAdicional();
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		padre.setLayoutData(gd);

		// Lays out recursively so the new width hints take effect at once.
		padre.getParent().layout(true, true);
	}

	/**
	 * Counts newlines plus one, so "a\nb" gives 2.
	 */
	private int determinarLongitudDelArchivo() {
		String texto = editor.getPizarra().getText();
		int longitud = 0;
		for (int i = 0; i < texto.length(); i++)
			if (texto.charAt(i) == '\n')
				longitud++;
		longitud++;
		return longitud;
	}

	// Skips the lines hidden inside collapsed blocks
	private int calcularElNumero(int i, List<OrganizadorDeBloques.Bloque> bloques) {
		for (int j = 0; j < bloques.size(); j++) {
			OrganizadorDeBloques.Bloque bloque = bloques.get(j);
			if (i == bloque.getLineaAbsoluta())
				if (bloque.retraido)
					i += bloque.numeroDeLineas();
		}
		return ++i;
	}

	private boolean hayTexto() {
		if (editor.getPizarra().getText().length() > 0)
			return true;
		else
			return false;
	}

	public void enumerar(int n_linea_absoluta) {
		if (hayTexto()) {
			Composite tableroDePuntosRetractiles = editor
					.getOrganizadorDeBloques()
					.getTableroDePuntosRetractiles();
			GC gc = new GC(tableroDePuntosRetractiles);
			Color color = new Color(null, 120, 0, 160);
			gc.setForeground(color);
			int longitud = determinarLongitudDelArchivo();
			int altura_linea = editor.getPizarra().getLineHeight();
			if (n_linea_absoluta == 0) {
				List<OrganizadorDeBloques.Bloque> bloques = editor.getOrganizadorDeBloques()
						.getBloques();

				// Draws one number per line of the full text.
				for (int i = 0; i < longitud; i++) {
					n_linea_absoluta = this.calcularElNumero(
							n_linea_absoluta, bloques);
					gc.drawString(
							Integer.toString(n_linea_absoluta),
							16,
							i * altura_linea - pixelesScroldos);

				}
			} else {
				for (int i = 0; i < longitud; i++)
					gc
							.drawString(Integer.toString(n_linea_absoluta++),
									16,
									i * altura_linea - pixelesScroldos);
				// Back to the last number drawn.
				n_linea_absoluta--;
			}
			// The width comes from the last number drawn.
			this.rediseñarAcordeAlaLongitud(gc, n_linea_absoluta);
			// Both were created in this call and are released here.
			color.dispose();
			gc.dispose();
		}
	}

	public void enumerar() {
		enumerar(0);
	}
}
