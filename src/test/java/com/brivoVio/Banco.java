package com.brivoVio;

import com.aia.logica.plataforma.marcos.MarcoDeExposicion;
import com.brivoVio.presentacion.MarcoTextual;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Banco de pruebas: arma la ventana como la arma el anfitrión y contesta sus diálogos desde
 * Display.timerExec, para que ninguna prueba espere a un diálogo modal.
 */
public final class Banco {
	public static final Display display = Display.getDefault();

	private static Runnable cierreProgramado;

	public static MarcoDeTrabajoTextual montar(Path proyecto, String paquete) {
		Shell ventana = new Shell(display);
		MarcoDeTrabajoTextual mdt = MarcoDeExposicion.montar(ventana, proyecto.toString(), paquete);
		ventana.setSize(1000, 700);
		ventana.open();
		procesar();
		return mdt;
	}

	public static void procesar() {
		while (display.readAndDispatch())
			;
	}

	/**
	 * A los ms dados se cierran las ventanas abiertas desde ahora; un cuadro de mensaje se cierra
	 * con su ventana madre y responde como No.
	 */
	public static void cerrarLosDialogosNuevosEn(int ms) {
		List<Shell> antes = Arrays.asList(display.getShells());
		cierreProgramado = () -> {
			for (Shell s : display.getShells())
				if (!antes.contains(s))
					s.dispose();
		};
		display.timerExec(ms, cierreProgramado);
	}

	public static void cerrarTodo() {
		if (cierreProgramado != null)
			display.timerExec(-1, cierreProgramado);
		for (Shell s : display.getShells())
			s.dispose();
		procesar();
	}

	/** Llena y confirma (o cancela) el diálogo del nombre de un archivo nuevo. */
	public static void responderElNombre(String nombre, boolean aceptar) {
		display.timerExec(200, () -> {
			for (Shell s : display.getShells())
				if (MarcoDeTrabajoTextual.dialogos.getString("nuevoArchivo").equals(s.getText())) {
					buscar(s, Text.class).setText(nombre);
					for (Button b : buscarTodos(s, Button.class))
						if (b.getText().trim().equals(aceptar ? "Ok" : "Cancel")) {
							b.notifyListeners(SWT.Selection, new Event());
							return;
						}
				}
		});
	}

	/** Pulsa el botón de la barra cuyo tooltip es el de la clave dada. */
	public static void pulsar(MarcoTextual marco, String claveDelTooltip) {
		ToolBar barra = (ToolBar) marco.getBarras().getItem(0).getControl();
		for (ToolItem item : barra.getItems())
			if (MarcoDeTrabajoTextual.tooltips.getString(claveDelTooltip).equals(item.getToolTipText()))
				item.notifyListeners(SWT.Selection, new Event());
		procesar();
	}

	public static <T extends Control> T buscar(Composite c, Class<T> clase) {
		List<T> todos = buscarTodos(c, clase);
		return todos.isEmpty() ? null : todos.get(0);
	}

	public static <T extends Control> List<T> buscarTodos(Composite c, Class<T> clase) {
		List<T> todos = new java.util.ArrayList<T>();
		for (Control hijo : c.getChildren()) {
			if (clase.isInstance(hijo))
				todos.add(clase.cast(hijo));
			if (hijo instanceof Composite)
				todos.addAll(buscarTodos((Composite) hijo, clase));
		}
		return todos;
	}

	public static TreeItem hijo(TreeItem padre, String texto) {
		for (TreeItem ti : padre.getItems())
			if (ti.getText().equals(texto))
				return ti;
		return null;
	}

	public static String leer(Path archivo) throws IOException {
		return new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8);
	}

	public static Path escribir(Path archivo, String texto) throws IOException {
		Files.createDirectories(archivo.getParent());
		return Files.write(archivo, texto.getBytes(StandardCharsets.UTF_8));
	}
}
