/*
 * Prints the board's text on a printer picked in a print dialog, drawing it on a background
 * thread. imprimir reads the text and creates the Printer, then starts a thread that runs
 * realizarImpresion and disposes the printer afterwards. realizarImpresion opens the job and sets
 * margins, tab width and line height. imprimirTexto then walks the text one character at a time,
 * collecting words in buffer. imprimirBuffer draws each word and wraps it, and nuevaLinea moves
 * down a line and turns pages. All of them share the cursor x and y, indice, buffer, gc and the
 * current fuente.
 */
package com.brivoVio.logica.componentes.impresora;

import com.brivoVio.presentacion.pizarra.Pizarra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;

public class Impresora {
	Printer impresor;
	int altoDeLinea = 0;
	int anchoDeTab = 0;
	int margenIzquierdo, margenDerecho, margenSuperior, margenInferior;
	int x, y;
	int indice, finDeTexto;
	String tabs;
	StringBuffer buffer;
	GC gc;
	Font fuente;
	Pizarra pizarra;
	String texto;

	void realizarImpresion(Printer printer) {
		if (printer.startJob("Text")) {
			Rectangle clientArea = printer.getClientArea();
			Rectangle pageArea = printer.computeTrim(0, 0, 0, 0);
			Point dpi = printer.getDPI();

			// One-inch margins on every side, corrected by the printer's trim
			margenIzquierdo = dpi.x + pageArea.x;
			// With a 600 dpi printer, client width 5100 and a trim of x = -75 and width 150, the
			// left margin is 525 and the right margin is 5100 - 600 - 75 + 150 = 4575.
			margenDerecho = clientArea.width - dpi.x + pageArea.x + pageArea.width;
			margenSuperior = dpi.y + pageArea.y;
			margenInferior = clientArea.height - dpi.y + pageArea.y + 
			pageArea.height;
			int n_tamanio_tab = 4;
			StringBuffer buffer_del_tab = new StringBuffer(n_tamanio_tab);
			for (int i = 0; (i < n_tamanio_tab); i++)
				buffer_del_tab.append(' ');
			tabs = buffer_del_tab.toString();

			gc = new GC(printer);
			// The job is ended and the GC and font released also when drawing fails.
			try {
				// Both are measured with the GC's starting font, before any style change, and line
				// height stays fixed for the whole job.
				anchoDeTab = gc.stringExtent(tabs).x;
				altoDeLinea = gc.getFontMetrics().getHeight();
				imprimirTexto();
			} finally {
				printer.endJob();
				gc.dispose();
				if (fuente != null)
					fuente.dispose();
			}
		}
	}

	void imprimirTexto() {
		// Needs the margins, gc, tab width and texto that realizarImpresion and imprimir set
		// beforehand.
		impresor.startPage();

		buffer = new StringBuffer();
		x = margenIzquierdo;
		y = margenSuperior;
		indice = 0;
		finDeTexto = texto.length();
		while (indice < finDeTexto) {
			final char c = texto.charAt(indice);

			// syncExec blocks the printing thread until the display thread has run the step, so
			// indice, advanced inside, is current when the loop re-checks it.
			pizarra.getDisplay().syncExec(new Runnable() {
				public void run() {
					StyleRange sr = pizarra.getStyleRangeAtOffset(indice);
					// A word is drawn with the style of its last visible character, so blanks change
					// nothing. Text with no range is plain, and a range with no colour takes the
					// board's colour.
					if (!Character.isWhitespace(c)) {
						FontData datos = gc.getFont().getFontData()[0];
						int estilo = sr != null ? sr.fontStyle : SWT.NORMAL;
						if (datos.getStyle() != estilo) {
							datos.setStyle(estilo);
							Font anterior = fuente;
							fuente = new Font(impresor, datos);
							gc.setFont(fuente);
							if (anterior != null)
								anterior.dispose();
						}
						gc.setForeground(sr != null && sr.foreground != null ? sr.foreground : pizarra.getForeground());
					}
					indice = indice + 1;
					// For "a\r\nb" the pair counts as one break: the '\r' case also skips the
					// '\n', and b lands on the next line.
					switch (c) {
					case 0:
						break;
					case '\r':
						if ((indice < finDeTexto) && (texto.charAt(indice) == '\n'))
							indice = indice + 1;
						imprimirBuffer();
						nuevaLinea();
						break;
					case '\n':
						imprimirBuffer();
						nuevaLinea();
						break;
					case '\t':
						imprimirBuffer();
						x = x + anchoDeTab;
						break;
					default:
						buffer.append(c);
						// Flushes the last word when the text ends without a break.
						if (indice == finDeTexto)
							imprimirBuffer();
						// A blank is kept at the end of its word and flushed with it, so words
						// wrap as units.
						if (Character.isWhitespace(c))
							imprimirBuffer();
						break;
					}
				}
			});
		}
		// If nuevaLinea left y past the bottom it has already ended the page, and a second endPage
		// is skipped.
		if (y + altoDeLinea <= margenInferior)
			impresor.endPage();
	}

	void imprimirBuffer() {
		if (buffer.length() > 0) {
			String s = buffer.toString();
			int ancho = gc.stringExtent(s).x;

			// A word that doesn't fit moves whole to the next line; a word wider than the full
			// line is still drawn from the left margin.
			if (x + ancho > margenDerecho)
				nuevaLinea();

			gc.drawString(s, x, y, false);
			x = x + ancho;
			buffer = new StringBuffer();
		}
	}

	void nuevaLinea() {
		x = margenIzquierdo;
		y = y + altoDeLinea;

		if (y + altoDeLinea > margenInferior) {
			impresor.endPage();
			// Starts a new page only while text remains, in the text or in the word about to be
			// drawn. Otherwise y stays past the bottom, and imprimirTexto skips its own endPage.
			if (indice < finDeTexto || buffer.length() > 0) {
				y = margenSuperior;
				impresor.startPage();
			}
		}
	}

	public void imprimir(Pizarra _pizarra) {
		pizarra = _pizarra;
		Shell padre = new Shell();
		PrintDialog dialogo = new PrintDialog(padre, SWT.NULL);
		// A null result means the dialog was cancelled.
		PrinterData data = dialogo.open();
		padre.dispose();
		if (data == null)
			return;
		if (data.printToFile) {
			data.fileName = "print.out";
		}
		// The text is read here, before the thread starts, and the thread only reads styles
		// through syncExec.
		texto = pizarra.getText();
		impresor = new Printer(data);

		new Thread("imprimiendo") {
			public void run() {
				try {
					realizarImpresion(impresor);
				} finally {
					impresor.dispose();
				}
			}
		}.start();
	}
}
