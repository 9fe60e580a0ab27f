/*
 * Checks the slate's undo and redo, both through the tool-bar buttons of a mounted frame and by
 * direct calls on a standalone slate. The tests cover the step limit and undo or redo with no
 * steps.
 */
package com.brivoVio.presentacion.pizarra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivoVio.Banco;
import com.brivoVio.presentacion.MarcoTextual;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PizarraTest {

	@AfterEach
	void cerrar() {
		Banco.cerrarTodo();
	}

	@Test
	void deshacerYRehacerDesdeLaBarraRecorrenCadaCambio(@TempDir Path proyecto) {
		MarcoTextual marco = Banco.montar(proyecto, "demo.app").getMarcoTextual();
		Pizarra pizarra = marco.getPizarra();
		pizarra.setText("int x;");
		// Inserting y at offset 4 turns int x; into int yx;, which is one undo step.
		pizarra.replaceTextRange(4, 0, "y");
		pizarra.append("\nint z;");
		Banco.pulsar(marco, "deshacer");
		assertEquals("int yx;", pizarra.getText());
		Banco.pulsar(marco, "deshacer");
		assertEquals("int x;", pizarra.getText());
		Banco.pulsar(marco, "deshacer");
		// The first setText counts as a step too, so a third undo goes back to the empty text.
		assertEquals("", pizarra.getText());
		Banco.pulsar(marco, "rehacer");
		Banco.pulsar(marco, "rehacer");
		assertEquals("int yx;", pizarra.getText());
		Banco.pulsar(marco, "rehacer");
		assertEquals("int yx;\nint z;", pizarra.getText());
	}

	@Test
	void seGuardanCuarentaPasosYDeshacerORehacerSinPasosNoHaceNada() {
		// Built directly on a new shell with inicio as its starting text.
		Pizarra pizarra = new Pizarra(null, new Shell(Banco.display), SWT.NONE, new StringBuffer("inicio"));
		pizarra.rehacer();
		pizarra.deshacer();
		assertEquals("inicio", pizarra.getText());
		for (int i = 0; i < 45; i++)
			pizarra.append("" + i % 10);
		for (int i = 0; i < 50; i++)
			pizarra.deshacer();
		// 45 appends keep only the last 40 steps, so the first five digits, 01234, cannot be
		// undone.
		assertEquals("inicio01234", pizarra.getText());
		// Restaurar no agrega pasos: rehacer vuelve exactamente hasta el último cambio.
		for (int i = 0; i < 50; i++)
			pizarra.rehacer();
		assertEquals("inicio" + "0123456789".repeat(4) + "01234", pizarra.getText());
	}
}
