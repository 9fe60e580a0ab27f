/*
 * Tests the member list that Ctrl+Space opens over the pizarra. The list offers the class's fields
 * as this.x, its methods with parameter types, and static methods brought in by a wildcard static
 * import. Enter inserts the chosen entry at the caret and closes the list, while Escape closes it
 * and leaves the text unchanged. Two smaller tests call the method loaders directly on a bare
 * Table.
 */
package com.brivoVio.logica.componentes.desplegadorDeCaracteristicas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivoVio.Banco;
import com.brivoVio.presentacion.MarcoTextual;
import com.brivoVio.presentacion.pizarra.Pizarra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DesplegadorDeCaracteristicasTest {
	/**
	 * The wildcard static import of Math is what should put abs(double) in the list, and the field
	 * x should appear first as this.x.
	 */
	static final String HOLA = "package demo.app;\n\nimport static java.lang.Math.*;\n\npublic class Hola {\n\tprivate int x;\n\n"
			+ "\tpublic int suma(int a, int b) {\n\t\treturn a + b;\n\t}\n}\n";

	@AfterEach
	void cerrar() {
		Banco.cerrarTodo();
	}

	/**
	 * Returns the first Table found in any open shell, which is where the popup list is expected
	 * to be, or null if none is open.
	 */
	static Table laLista() {
		for (Shell s : Banco.display.getShells())
			if (Banco.buscar(s, Table.class) != null)
				return Banco.buscar(s, Table.class);
		return null;
	}

	static List<String> textos(Table tabla) {
		List<String> textos = new ArrayList<String>();
		for (TableItem ti : tabla.getItems())
			textos.add(ti.getText());
		return textos;
	}

	/**
	 * Builds a synthetic key event and hands it straight to the control's listeners, so only the
	 * code's own listeners react and no native key press takes place.
	 */
	static void tecla(org.eclipse.swt.widgets.Control control, int tipo, int codigo, int mascara) {
		Event e = new Event();
		e.keyCode = codigo;
		e.stateMask = mascara;
		control.notifyListeners(tipo, e);
	}

	@Test
	void controlEspacioListaLosMiembrosEInsertaElElegido(@TempDir Path proyecto) throws Exception {
		Banco.escribir(proyecto.resolve("demo/app/Hola.java"), HOLA);
		MarcoTextual marco = Banco.montar(proyecto, "demo.app").getMarcoTextual();
		marco.abrirUnArchivoDesdeElArbol("Hola");
		Pizarra pizarra = marco.getPizarra();
		tecla(pizarra, SWT.KeyDown, SWT.ESC, 0);
		// Places the caret right after 'return ', before 'a'. The chosen entry is inserted there
		// as is, so the line becomes 'return suma(int,int)a + b;' and the caret moves forward 13
		// characters, the length of suma(int,int).
		int caret = HOLA.indexOf("return a + b") + "return ".length();
		pizarra.setCaretOffset(caret);
		tecla(pizarra, SWT.KeyUp, ' ', SWT.CTRL);
		Table tabla = laLista();
		List<String> entradas = textos(tabla);
		assertEquals("this.x", entradas.get(0));
		assertTrue(entradas.contains("suma(int,int)"));
		assertTrue(entradas.contains("abs(double)"));
		tabla.setSelection(entradas.indexOf("suma(int,int)"));
		tecla(tabla, SWT.KeyUp, SWT.CR, 0);
		assertTrue(pizarra.getText().contains("return suma(int,int)a + b;"));
		assertEquals(caret + "suma(int,int)".length(), pizarra.getCaretOffset());
		assertTrue(tabla.isDisposed());

		tecla(pizarra, SWT.KeyUp, ' ', SWT.CTRL);
		tabla = laLista();
		String texto = pizarra.getText();
		// Escape on the list disposes it without touching the text, and a later Escape on the
		// pizarra must not close its window.
		tecla(tabla, SWT.KeyUp, SWT.ESC, 0);
		assertTrue(tabla.isDisposed());
		assertEquals(texto, pizarra.getText());
		tecla(pizarra, SWT.KeyDown, SWT.ESC, 0);
		assertFalse(pizarra.getShell().isDisposed());
		assertEquals(texto, pizarra.getText());
	}

	static class Muestra {
		void m(int[][] a, String[] s, float f, float[] g) {
		}
	}

	@Test
	void losParametrosDeArreglosYPrimitivosSeNombranPorSuTipo() throws Exception {
		Table tabla = new Table(new Shell(Banco.display), SWT.NONE);
		new CargadorDeMetodos().cargarMetodos(Muestra.class.getDeclaredMethods(), tabla);
		assertEquals(List.of("m(int[][],String[],float,float[])"), textos(tabla));
	}

	@Test
	void soloImportStaticConAsteriscoCargaLosMetodosDeLaClase() {
		Table tabla = new Table(new Shell(Banco.display), SWT.NONE);
		new CargadorDeMetodosDeClasesEstaticas().cargarMetodos("import static java.lang.Math.abs;\nimport java.util.*;\nclass A {}", tabla);
		assertEquals(0, tabla.getItemCount());
		new CargadorDeMetodosDeClasesEstaticas().cargarMetodos("import static java.lang.Math.*;\nclass A {}", tabla);
		assertTrue(textos(tabla).contains("max(int,int)"));
	}
}
