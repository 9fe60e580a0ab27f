/*
 * Checks the explorer tree that sits beside the textual frame. Before each test, two Java sources
 * are written into a temporary project under package demo.app and the frame is mounted. Both files
 * are then opened from the tree, Uno first and Hola last, so Hola is the open file and both are on
 * the stack of files. The tests read the tree's node texts and icons, double-click a stacked file,
 * use the delete entry of the tree's pop-up menu and remove entries from the static library list.
 * After each test, LIBRERIAS is emptied and everything is closed, because the list is static and
 * would otherwise carry entries into the next test.
 */
package com.brivoVio.presentacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivoVio.Banco;
import com.brivoVio.MarcoDeTrabajoTextual;
import com.componentes.central.Album;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExploradorTest {
	/**
	 * One private instance field, one public static field and one public method give each
	 * visibility icon and each attribute or method node a known case. The two imports must appear
	 * under Importaciones in the order they are declared.
	 */
	static final String HOLA = "package demo.app;\n\nimport java.util.List;\nimport java.io.File;\n\npublic class Hola {\n"
			+ "\tprivate int x;\n\tpublic static String y;\n\n\tpublic int suma(int a, int b) {\n\t\treturn a + b;\n\t}\n}\n";

	/**
	 * JUnit makes a new empty folder for each test, so files written by one test never reach
	 * another.
	 */
	@TempDir
	Path proyecto;

	MarcoDeTrabajoTextual mdt;
	MarcoTextual marco;
	Tree arbol;

	@BeforeEach
	void abrirDosArchivos() throws IOException {
		Banco.escribir(proyecto.resolve("demo/app/Hola.java"), HOLA);
		Banco.escribir(proyecto.resolve("demo/app/Uno.java"), MarcoTextualTest.UNO);
		mdt = Banco.montar(proyecto, "demo.app");
		marco = mdt.getMarcoTextual();
		arbol = mdt.getExplorador().getArbol();
		// The order matters: Hola, opened last, stays the open file, which the test that answers
		// No relies on.
		marco.abrirUnArchivoDesdeElArbol("Uno");
		marco.abrirUnArchivoDesdeElArbol("Hola");
	}

	@AfterEach
	void cerrar() {
		// This list is static, so entries added by one test would otherwise still be there in the
		// next.
		Explorador.LIBRERIAS.clear();
		Banco.cerrarTodo();
	}

	static List<String> textos(TreeItem padre) {
		List<String> textos = new ArrayList<String>();
		for (TreeItem ti : padre.getItems())
			textos.add(ti.getText());
		return textos;
	}

	/**
	 * Looks for the stacked-files node by its resource label, then for the child with the given
	 * text. The tests treat a null result as no such node.
	 */
	TreeItem apilado(String texto) {
		return Banco.hijo(Banco.hijo(arbol.getItem(0), MarcoDeTrabajoTextual.etiquetas.getString("archivosApilados")), texto);
	}

	@Test
	void elArbolMuestraPaqueteImportacionesClaseCompiladorLibreriasYArchivosApilados() {
		// Added before the refresh so that the library gets its own node, placed after the
		// compiler node. With no compiler folder chosen, that node reads javac: PATH.
		Explorador.LIBRERIAS.add(proyecto.resolve("lib.jar").toString());
		marco.referescarElExplorador();
		TreeItem raiz = arbol.getItem(0);
		assertEquals("MarcoTextualDeJava", raiz.getText());
		assertEquals(List.of("demo.app", "Importaciones", "Hola", "javac: PATH", proyecto.resolve("lib.jar").toString(),
				"Archivos apilados"), textos(raiz));
		assertEquals(List.of("java.util.List", "java.io.File"), textos(raiz.getItem(1)));
		TreeItem clase = raiz.getItem(2);
		assertEquals(List.of("int suma(int,int)"), textos(Banco.hijo(clase, "Métodos")));
		// Field types keep their written form: a primitive stays int, while String is shown fully
		// qualified as java.lang.String.
		assertEquals(List.of("int x", "java.lang.String y"), textos(Banco.hijo(clase, "Atributos")));
		// Root child 5 is the stacked-files node, and it lists each file by package and class
		// name.
		assertEquals(List.of("demo.app.Hola", "demo.app.Uno"), textos(raiz.getItem(5)));
	}

	@Test
	void losIconosDeVisibilidadSiguenLosModificadores() {
		TreeItem atributos = Banco.hijo(Banco.hijo(arbol.getItem(0), "Hola"), "Atributos");
		assertSame(Album.rastrearImagen("AIA_GaleriaTextual_Textual/compilador/private.png"), atributos.getItem(0).getImage());
		assertSame(Album.rastrearImagen("AIA_GaleriaTextual_Textual/compilador/publicStatic.png"), atributos.getItem(1).getImage());
		TreeItem metodos = Banco.hijo(Banco.hijo(arbol.getItem(0), "Hola"), "Métodos");
		assertSame(Album.rastrearImagen("AIA_GaleriaTextual_Textual/compilador/public.png"), metodos.getItem(0).getImage());
	}

	@Test
	void dobleClicEnUnArchivoApiladoLoAbre() {
		Banco.procesar();
		Rectangle r = apilado("demo.app.Uno").getBounds();
		Event e = new Event();
		// The point is 2 pixels inside the item's left edge and halfway down its height, so a
		// listener that finds the item by position hits the Uno node. Button 1 is the primary
		// button.
		e.x = r.x + 2;
		e.y = r.y + r.height / 2;
		e.button = 1;
		arbol.notifyListeners(SWT.MouseDoubleClick, e);
		assertEquals("Uno", marco.getNombreDelArchivo());
		assertEquals(MarcoTextualTest.UNO, marco.getPizarra().getText());
		// Opening Uno must also put its class node under the root.
		assertTrue(Banco.hijo(arbol.getItem(0), "Uno") != null);
	}

	/**
	 * Selects the item and fires MenuDetect so the pop-up menu is built for that selection.
	 * Returns the entry whose text is the borrarArchivo label, or null when the menu has none, as
	 * happens for a class node.
	 */
	MenuItem entradaDeBorrar(TreeItem item) {
		arbol.setSelection(item);
		arbol.notifyListeners(SWT.MenuDetect, new Event());
		for (MenuItem mi : arbol.getMenu().getItems())
			if (mi.getText().equals(MarcoDeTrabajoTextual.menus.getString("borrarArchivo")))
				return mi;
		return null;
	}

	@Test
	void borrarUnArchivoApiladoRespondidoNoNoCambiaNada() {
		MenuItem borrar = entradaDeBorrar(apilado("demo.app.Uno"));
		// The test relies on the confirmation being closed without a Yes. Nothing may change: the
		// file stays on disk, the stack keeps both files and Hola stays open.
		Banco.cerrarLosDialogosNuevosEn(200);
		borrar.notifyListeners(SWT.Selection, new Event());
		assertTrue(Files.exists(proyecto.resolve("demo/app/Uno.java")));
		assertEquals(2, marco.getPilaDeArchivos().size());
		assertEquals("Hola", marco.getNombreDelArchivo());
	}

	@Test
	void borrarUnArchivoApiladoRespondidoSiLoQuitaDelDiscoYDeLaPila() throws Exception {
		assertNull(entradaDeBorrar(Banco.hijo(arbol.getItem(0), "Hola")));
		assertTrue(entradaDeBorrar(apilado("demo.app.Uno")) != null);
		// Lo que hace la respuesta Sí del cuadro de mensaje.
		Method borrar = Explorador.class.getDeclaredMethod("borrarArchivoApilado");
		borrar.setAccessible(true);
		borrar.invoke(mdt.getExplorador());
		marco.grabar(null);
		assertFalse(Files.exists(proyecto.resolve("demo/app/Uno.java")));
		assertFalse(Files.exists(proyecto.resolve("demo/app/Uno.class")));
		assertEquals(1, marco.getPilaDeArchivos().size());
		// After the delete, the slate is emptied and disabled, and the stack keeps only Hola.
		assertEquals("", marco.getPizarra().getText());
		assertFalse(marco.getPizarra().isEnabled());
		assertNull(apilado("demo.app.Uno"));
	}

	@Test
	void borrarLibreriaQuitaSoloLaPrimeraIgual() {
		// For a list holding a.jar, b.jar and a.jar, removing a.jar drops only the first match and
		// leaves b.jar followed by a.jar.
		Explorador.LIBRERIAS.addAll(List.of("a.jar", "b.jar", "a.jar"));
		Explorador.borrarLibreria("a.jar");
		assertEquals(List.of("b.jar", "a.jar"), Explorador.LIBRERIAS);
	}
}
