/*
 * Prints a styled pizarra to a PDF file through GTK's Print to File printer and checks the result:
 * a PDF header, more than one page, and a bold font for the bold ranges. Thirty lines, each made
 * of six copies of a long sentence, force both word wrapping and page breaks.
 */
package com.brivoVio.logica.componentes.impresora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivoVio.Banco;
import com.brivoVio.presentacion.pizarra.Pizarra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImpresoraTest {

	@AfterEach
	void cerrar() {
		Banco.cerrarTodo();
	}

	/**
	 * Lo que sigue al diálogo de impresión: la impresora "Print to File" de GTK escribe un PDF.
	 */
	@Test
	void imprimeElTextoConSusEstilosPartiendoPalabrasYPaginas(@TempDir Path carpeta) throws Exception {
		StringBuffer texto = new StringBuffer();
		for (int i = 0; i < 30; i++)
			texto.append("int palabra = palabra + otra palabra * palabra - una palabra mas;".repeat(6)).append("\n");
		Pizarra pizarra = new Pizarra(null, new Shell(Banco.display), SWT.NONE, texto);
		// Bold blue on the first three characters, the word int.
		pizarra.setStyleRange(new StyleRange(0, 3, Banco.display.getSystemColor(SWT.COLOR_BLUE), null, SWT.BOLD));
		// Un estilo sin color toma el de la pizarra.
		pizarra.setStyleRange(new StyleRange(4, 7, null, null, SWT.BOLD));
		PrinterData datos = null;
		for (PrinterData d : Printer.getPrinterList())
			if (d.name.equals("Print to File"))
				datos = d;
		Path salida = carpeta.resolve("salida.pdf");
		datos.printToFile = true;
		datos.fileName = salida.toString();

		Impresora impresora = new Impresora();
		impresora.pizarra = pizarra;
		impresora.texto = pizarra.getText();
		impresora.impresor = new Printer(datos);
		impresora.realizarImpresion(impresora.impresor);
		impresora.impresor.dispose();
		// GTK envía el trabajo al archivo desde su propio bucle de eventos.
		for (int i = 0; i < 200 && Files.size(salida) == 0; i++) {
			Banco.procesar();
			Thread.sleep(50);
		}

		// ISO-8859-1 maps each byte to exactly one char, so the binary PDF can be searched as text
		// without decoding errors.
		String pdf = new String(Files.readAllBytes(salida), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF"));
		// Counts page objects by splitting on /Type /Page followed by a word boundary, so /Type
		// /Pages does not match; the number of pieces minus one is the number of matches.
		assertTrue(pdf.split("/Type /Page\\b").length - 1 > 1, "más de una página");
		assertTrue(pdf.contains("-Bold"), "las negritas se imprimen en negrita");
	}
}
