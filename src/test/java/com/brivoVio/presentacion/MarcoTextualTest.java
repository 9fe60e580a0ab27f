/*
 * Checks the textual frame against a temporary project whose package is demo.app. The tests
 * create, import, save, compile and delete Java sources, and they check the stack of opened files.
 * They check that the state kept in MarcoTextualDeJava.mtj comes back on the next mount. They also
 * move and rename the package, and rewrite the package line in both line-end styles. UNO and DOS
 * are the sample sources, and montar builds a fresh frame on the project. After each test, the
 * static compiler folder is reset to null, because one test points it at a missing folder, and
 * everything is closed.
 */
package com.brivoVio.presentacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivoVio.Banco;
import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.logica.componentes.Archivo;
import com.brivoVio.logica.editor.Editor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarcoTextualTest {
	/**
	 * Compiles cleanly. The text v * 2 is what the save test replaces, and demo.app is what the
	 * move test rewrites.
	 */
	static final String UNO = "package demo.app;\n\npublic class Uno {\n\tpublic int doble(int v) {\n\t\treturn v * 2;\n\t}\n}\n";
	static final String DOS = "package demo.app;\n\npublic class Dos {\n}\n";

	@TempDir
	Path proyecto;

	@AfterEach
	void cerrar() {
		Explorador.COMPILADOR_JRE[0] = null;
		Banco.cerrarTodo();
	}

	MarcoTextual montar() {
		return Banco.montar(proyecto, "demo.app").getMarcoTextual();
	}

	Path enElPaquete(String archivo) {
		return proyecto.resolve("demo/app/" + archivo);
	}

	/**
	 * A Stack is iterated from the bottom up, so the first name is the file pushed first.
	 */
	static List<String> nombres(Stack<Archivo> pila) {
		List<String> nombres = new ArrayList<String>();
		for (Archivo a : pila)
			nombres.add(a.nombre);
		return nombres;
	}

	@Test
	void laVentanaTieneLaBarraLaColumnaIzquierdaLaPizarraYElArbol() {
		MarcoDeTrabajoTextual mdt = Banco.montar(proyecto, "demo.app");
		MarcoTextual marco = mdt.getMarcoTextual();
		List<String> botones = new ArrayList<String>();
		for (ToolItem item : ((ToolBar) marco.getBarras().getItem(0).getControl()).getItems())
			if ((item.getStyle() & SWT.SEPARATOR) == 0)
				botones.add(item.getToolTipText());
		List<String> esperados = new ArrayList<String>();
		for (String clave : new String[] { "nuevo", "importar", "guardar", "imprimir", "deshacer", "rehacer" })
			esperados.add(MarcoDeTrabajoTextual.tooltips.getString(clave));
		assertEquals(esperados, botones);
		assertTrue(((Editor) marco.getEditor()).getOrganizadorDeBloques().getTableroDePuntosRetractiles().isVisible());
		assertTrue(marco.getPizarra().isVisible());
		assertEquals("MarcoTextualDeJava", mdt.getExplorador().getArbol().getItem(0).getText());
	}

	@Test
	void nuevoCreaElArchivoLoCompilaLoPoneEnElArbolYGrabaElMarco() throws IOException {
		MarcoDeTrabajoTextual mdt = Banco.montar(proyecto, "demo.app");
		MarcoTextual marco = mdt.getMarcoTextual();
		Banco.responderElNombre("Hola", true);
		Banco.pulsar(marco, "nuevo");
		// A new file gets exactly a package line and an empty class, joined by CRLF and with no
		// blank line. For the name Hola this is package demo.app; then public class Hola{ then }.
		assertEquals("package demo.app;\r\npublic class Hola{\r\n}", Banco.leer(enElPaquete("Hola.java")));
		assertEquals(Banco.leer(enElPaquete("Hola.java")), marco.getPizarra().getText());
		assertTrue(Files.exists(enElPaquete("Hola.class")));
		assertNotNull(Banco.hijo(mdt.getExplorador().getArbol().getItem(0), "Hola"));
		// Creating a file also writes the frame's state file into the package folder.
		assertTrue(Files.exists(enElPaquete("MarcoTextualDeJava.mtj")));
	}

	@Test
	void unNombreVacioOCancelarNoCreaNingunArchivoNiCambiaElAbierto() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		MarcoTextual marco = montar();
		marco.abrirUnArchivoDesdeElArbol("Uno");
		// First an empty name is accepted, then a name is cancelled. Neither may add a file or
		// change the open one.
		Banco.responderElNombre("", true);
		Banco.pulsar(marco, "nuevo");
		Banco.responderElNombre("Otra", false);
		Banco.pulsar(marco, "nuevo");
		// Files.list holds the folder open until it is closed, hence the try-with-resources.
		// Sorting makes the comparison independent of listing order. Uno.class exists because
		// opening Uno compiled it.
		try (var archivos = Files.list(enElPaquete(""))) {
			assertEquals(List.of("MarcoTextualDeJava.mtj", "Uno.class", "Uno.java"), archivos.map(p -> p.getFileName().toString()).sorted().toList());
		}
		assertEquals("Uno", marco.getNombreDelArchivo());
	}

	@Test
	void importarPoneElArchivoEnLaPizarraLaPilaYElArbol(@TempDir Path fuera) throws IOException {
		Path archivo = Banco.escribir(fuera.resolve("Uno.java"), UNO);
		MarcoDeTrabajoTextual mdt = Banco.montar(proyecto, "demo.app");
		MarcoTextual marco = mdt.getMarcoTextual();
		// A null path is refused, and the stack stays empty.
		assertFalse(marco.abrirUnArhcivo(null));
		assertTrue(marco.getPilaDeArchivos().isEmpty());
		// A file imported from outside the project is still compiled into the project's package
		// folder.
		assertTrue(marco.abrirUnArhcivo(archivo.toString()));
		assertEquals(UNO, marco.getPizarra().getText());
		assertEquals(List.of("Uno"), nombres(marco.getPilaDeArchivos()));
		assertTrue(Files.exists(enElPaquete("Uno.class")));
		assertNotNull(Banco.hijo(mdt.getExplorador().getArbol().getItem(0), "Uno"));
	}

	@Test
	void guardarEscribeElCodigoDeLaPizarraYMuestraElProgreso() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		MarcoTextual marco = montar();
		marco.abrirUnArchivoDesdeElArbol("Uno");
		marco.getPizarra().setText(UNO.replace("v * 2", "v + v"));
		Banco.pulsar(marco, "guardar");
		assertEquals(UNO.replace("v * 2", "v + v"), Banco.leer(enElPaquete("Uno.java")));
		// After a save with a file name, the host's progress bar is visible and full, with
		// selection equal to maximum.
		ProgressBar progreso = Banco.buscar(marco.getPizarra().getShell(), ProgressBar.class);
		assertTrue(progreso.getVisible());
		assertEquals(progreso.getMaximum(), progreso.getSelection());
		// With no file name, saving hides the bar instead.
		marco.setNombreDelArchivo(null);
		Banco.pulsar(marco, "guardar");
		assertFalse(progreso.getVisible());
	}

	@Test
	void unArchivoConErroresSeAvisaYNoEntraAlArbol() throws IOException {
		Banco.escribir(enElPaquete("Malo.java"), "package demo.app;\npublic class Malo {\n\tint x = ;\n}\n");
		MarcoDeTrabajoTextual mdt = Banco.montar(proyecto, "demo.app");
		MarcoTextual marco = mdt.getMarcoTextual();
		// Opening a file that does not compile still returns true. The failure shows up in the
		// compile result and in the file being left out of the tree.
		Banco.cerrarLosDialogosNuevosEn(200);
		assertTrue(marco.abrirUnArchivoDesdeElArbol("Malo"));
		assertTrue(marco.getResultadoDeCompilacion().errorEnElArchivo);
		assertFalse(marco.getResultadoDeCompilacion().salidaAcumulada.isEmpty());
		assertNull(Banco.hijo(mdt.getExplorador().getArbol().getItem(0), "Malo"));
	}

	@Test
	void sinCompiladorSeAvisaQueNoHayCompiladorDisponible() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		MarcoTextual marco = montar();
		// Points the compiler at a folder that does not exist, so opening Uno reports
		// noHayCompiladorDisponible and sets falloAccion.
		Explorador.COMPILADOR_JRE[0] = proyecto.resolve("sinJdk").toString();
		Banco.cerrarLosDialogosNuevosEn(200);
		marco.abrirUnArchivoDesdeElArbol("Uno");
		assertTrue(marco.getResultadoDeCompilacion().falloAccion);
		assertEquals(MarcoDeTrabajoTextual.mensajes.getString("noHayCompiladorDisponible"),
				marco.getResultadoDeCompilacion().mensajeDeLaAccion);
	}

	@Test
	void elEstadoGrabadoVuelveEnElSiguienteInicio() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		Banco.escribir(enElPaquete("Dos.java"), DOS);
		MarcoTextual marco = montar();
		marco.abrirUnArchivoDesdeElArbol("Uno");
		marco.abrirUnArchivoDesdeElArbol("Dos");
		marco.abrirUnArchivoDesdeElArbol("Uno");
		// The state is written before closing, so the next mount can read it back.
		marco.grabar(null);
		Banco.cerrarTodo();

		MarcoTextual otro = montar();
		assertEquals("Uno", otro.getNombreDelArchivo());
		// Uno was opened twice but is stacked once, at the bottom with Dos above it, and it is
		// still the open file.
		assertEquals(List.of("Uno", "Dos"), nombres(otro.getPilaDeArchivos()));
		assertEquals(UNO, otro.getPizarra().getText());
		otro.getPizarra().setText("");
		// After the slate is cleared, reloading the last file fetches UNO from disk again.
		otro.cargarElUltimoArchivo();
		assertEquals(UNO, otro.getPizarra().getText());
	}

	@Test
	void moverYRenombrarElPaqueteReescribeYCompilaLosArchivosApilados() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		// The stack is built by hand, so the static move and rename methods run without any frame.
		Stack<Archivo> pila = new Stack<Archivo>();
		Archivo uno = new Archivo();
		uno.nombre = "Uno";
		uno.rutaDelPaquete = "demo.app";
		pila.push(uno);

		// Moving rewrites the package line, writes and compiles the file under otro/pkg, deletes
		// the old source and class, and updates rutaDelPaquete.
		MarcoTextual.moverLosArchivosApuntadosEnLaPilaDeArchivos(proyecto.toString(), "otro.pkg", pila);
		assertEquals(UNO.replace("demo.app", "otro.pkg"), Banco.leer(proyecto.resolve("otro/pkg/Uno.java")));
		assertTrue(Files.exists(proyecto.resolve("otro/pkg/Uno.class")));
		assertFalse(Files.exists(enElPaquete("Uno.java")));
		assertFalse(Files.exists(enElPaquete("Uno.class")));
		assertEquals("otro.pkg", uno.rutaDelPaquete);

		// El anfitrión renombra la carpeta; los archivos se reescriben y recompilan en ella.
		Files.move(proyecto.resolve("otro/pkg"), proyecto.resolve("otro/nuevo"));
		// The class is deleted first, so its presence afterwards proves the rename recompiled it.
		Files.delete(proyecto.resolve("otro/nuevo/Uno.class"));
		MarcoTextual.renombrarLosArchivosApuntadosEnLaPilaDeArchivos(proyecto.toString(), "otro.nuevo", pila);
		assertEquals(UNO.replace("demo.app", "otro.nuevo"), Banco.leer(proyecto.resolve("otro/nuevo/Uno.java")));
		assertTrue(Files.exists(proyecto.resolve("otro/nuevo/Uno.class")));
		assertEquals("otro.nuevo", uno.rutaDelPaquete);

		// Un fuente que no se puede leer no se mueve, y lo que queda de él no se borra.
		Files.delete(proyecto.resolve("otro/nuevo/Uno.java"));
		// The source is gone, so the move does nothing, and the class left in the folder is not
		// deleted.
		MarcoTextual.moverLosArchivosApuntadosEnLaPilaDeArchivos(proyecto.toString(), "demo.app", pila);
		assertTrue(Files.exists(proyecto.resolve("otro/nuevo/Uno.class")));
	}

	@Test
	void setRutaDelPaquetePoneCambiaYQuitaLaLineaDelPaqueteConAmbosFinesDeLinea() {
		MarcoTextual marco = montar();
		// Each line-end style is tried. Replacing the package line keeps the file's own line end,
		// and an empty package removes the line along with its line end.
		for (String fin : new String[] { "\r\n", "\n" }) {
			String clase = "public class C{" + fin + "}";
			marco.getPizarra().setText("package a.b;" + fin + clase);
			marco.setRutaDelPaquete("x.y");
			assertEquals("package x.y;" + fin + clase, marco.getPizarra().getText());
			assertEquals("package x.y;" + fin + clase, marco.getPizarra().getCodigo().toString());
			marco.setRutaDelPaquete("");
			assertEquals(clase, marco.getPizarra().getText());
			marco.setRutaDelPaquete("z");
			// An added package line always ends in LF, even in a CRLF file.
			assertEquals("package z;\n" + clase, marco.getPizarra().getText());
			assertEquals("z", marco.getRutaDelPaquete());
		}
	}

	@Test
	void elCodigoDelModeladorTomaElPaqueteDelMarco() {
		MarcoTextual marco = montar();
		// The array holds the code and then the class name. The package line in the code is
		// replaced by the frame's own demo.app.
		marco.editar(new StringBuffer[] { new StringBuffer("package x.y;\npublic class M {\n}\n"), new StringBuffer("M") });
		assertEquals("package demo.app;\npublic class M {\n}\n", marco.getPizarra().getText());
		assertTrue(marco.getPizarra().isEnabled());
		assertEquals("M", marco.getNombreDelArchivo());
	}

	@Test
	void unArchivoAbiertoDosVecesSeApilaUnaSolaVez() throws IOException {
		Banco.escribir(enElPaquete("Uno.java"), UNO);
		MarcoTextual marco = montar();
		marco.abrirUnArchivoDesdeElArbol("Uno");
		marco.abrirUnArchivoDesdeElArbol("Uno");
		assertEquals(List.of("Uno"), nombres(marco.getPilaDeArchivos()));
	}

	@Test
	void compilarSinCodigoDiceQueNoHayCodigoFuente() {
		MarcoTextual marco = montar();
		// With no file open, there is no code to compile, so compilar returns false without
		// running anything and reports noHayCodigoFuente.
		assertFalse(marco.compilar(null, null));
		assertFalse(marco.getResultadoDeCompilacion().ejecutoAccion);
		assertEquals(MarcoDeTrabajoTextual.mensajes.getString("noHayCodigoFuente"), marco.getResultadoDeCompilacion().mensajeDeLaAccion);
	}
}
