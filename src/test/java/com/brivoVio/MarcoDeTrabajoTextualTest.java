/*
 * Tests the textual work frame in a real window built by Banco. One test opens a file from the
 * tree and checks that the change reaches each view in the visor, the explorer tree and every
 * attached observer, and that detaching an observer stops its notices. Another checks each licence
 * field against the frame's bundles and image album. The last checks that abrir reads back only a
 * serialized String and rejects other classes.
 */
package com.brivoVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.aia.logica.componentes.Licencia;
import com.brivoVio.presentacion.MarcoTextual;
import com.brivoVio.presentacion.visor.api.IVista;
import com.brivoVio.presentacion.visor.tipos.AVisorDeVistas;
import com.patrones.gof.observador.IObservador;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarcoDeTrabajoTextualTest {

	/**
	 * Cancels any pending scheduled close and disposes every shell, so no window carries over into
	 * the next test.
	 */
	@AfterEach
	void cerrar() {
		Banco.cerrarTodo();
	}

	/** Una vista del visor que anota con qué marco se actualizó. */
	static class Vista implements IVista {
		final String nombre;
		/**
		 * Records each marco passed to actualizar, in order, so a test can check both which frame
		 * refreshed the view and how many times.
		 */
		final List<MarcoTextual> actualizaciones = new ArrayList<MarcoTextual>();

		Vista(String nombre) {
			this.nombre = nombre;
		}

		public void actualizar(MarcoTextual mt) {
			actualizaciones.add(mt);
		}

		public String getNombre() {
			return nombre;
		}

		public Image getImagen() {
			return null;
		}

		public void armar(Composite contenedor, int estilo) {
			new Label(contenedor, estilo).setText(nombre);
		}
	}

	@Test
	void unCambioDeLaPizarraActualizaVisorArbolYObservadores(@TempDir Path proyecto) throws IOException {
		Banco.escribir(proyecto.resolve("demo/app/Uno.java"), "package demo.app;\npublic class Uno {\n}\n");
		MarcoDeTrabajoTextual mdt = Banco.montar(proyecto, "demo.app");
		MarcoTextual marco = mdt.getMarcoTextual();
		Vista[] lasVistas = { new Vista("uno"), new Vista("dos") };
		// The anonymous subclass overrides crearVistas so the visor holds exactly the two
		// recording views; the item count of 2 expects one tab per view.
		AVisorDeVistas visor = new AVisorDeVistas(new Shell(Banco.display), SWT.NONE, mdt) {
			protected void crearVistas() {
				this.vistas = new ArrayList<IVista>(List.of(lasVistas));
			}
		};
		mdt.setVisor(visor);
		assertEquals(2, visor.getCTFVisor().getItemCount());
		List<Object> avisos = new ArrayList<Object>();
		// The method reference stores each notice's argument; the assertions below expect that
		// argument to be the pizarra itself.
		IObservador observador = avisos::add;
		mdt.atar(observador);

		// Opening Uno is expected to refresh each view once with this marco and to notify the
		// observer twice, both times with the pizarra.
		marco.abrirUnArchivoDesdeElArbol("Uno");
		assertEquals(List.of(marco), lasVistas[0].actualizaciones);
		assertEquals(List.of(marco), lasVistas[1].actualizaciones);
		assertNotNull(Banco.hijo(mdt.getExplorador().getArbol().getItem(0), "Uno"));
		assertEquals(List.of(marco.getPizarra(), marco.getPizarra()), avisos);

		// Clearing the tree and rebuilding it from the pizarra must restore the Uno node and add
		// exactly one notice, taking the count from 2 to 3.
		mdt.getExplorador().getArbol().removeAll();
		mdt.getExplorador().actualizarConRespectoAlaPizarra();
		TreeItem raiz = mdt.getExplorador().getArbol().getItem(0);
		assertNotNull(Banco.hijo(raiz, "Uno"));
		assertEquals(3, avisos.size());

		// Once detached, a change signalled by the pizarra must leave the count at 3.
		mdt.desatar(observador);
		marco.getPizarra().cambiado();
		assertEquals(3, avisos.size());
	}

	@Test
	void laLicenciaSeDescribeConLasEtiquetasYElAlbum() {
		Licencia licencia = new MarcoDeTrabajoTextual().getLicencia();
		assertEquals(MarcoDeTrabajoTextual.etiquetas.getString("nombreDelMarco"), licencia.getNombre());
		assertEquals(MarcoDeTrabajoTextual.etiquetas.getString("condicionesDelMarco"), licencia.getCondiciones());
		assertEquals(MarcoDeTrabajoTextual.etiquetas.getString("tipoDelMarco"), licencia.getTipo());
		assertEquals("brivoVio", licencia.getProveedor());
		assertSame(MarcoDeTrabajoTextual.albumDeTextual.getImagen(licencia.getIcono()), licencia.getImagen());
		assertNotNull(licencia.getImagen());
	}

	/**
	 * Uses standard Java serialization into memory; try-with-resources closes the stream, which
	 * flushes it before toByteArray reads the bytes.
	 */
	static byte[] serializar(Object objeto) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(objeto);
		}
		return bytes.toByteArray();
	}

	@Test
	void abrirLeeUnaCadenaYRechazaCualquierOtraClase(@TempDir Path carpeta) throws Exception {
		// abrir is tested with a path string and with a stream; an ArrayList and an Integer must
		// both fail with InvalidClassException, so only the String is read back.
		Path archivo = Files.write(carpeta.resolve("cadena.ser"), serializar("hola"));
		assertEquals("hola", MarcoDeTrabajoTextual.abrir(archivo.toString()));
		assertThrows(InvalidClassException.class, () -> MarcoDeTrabajoTextual.abrir(new ByteArrayInputStream(serializar(new ArrayList<String>()))));
		assertThrows(InvalidClassException.class, () -> MarcoDeTrabajoTextual.abrir(new ByteArrayInputStream(serializar(Integer.valueOf(3)))));
	}
}
