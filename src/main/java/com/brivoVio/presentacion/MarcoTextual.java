package com.brivoVio.presentacion;

import com.GT.presentacion.AExplorador;
import com.aia.logica.plataforma.marcos.MarcoDeExposicion;
import com.apariencia.LandF;
import com.conectores.IContenedorDeTrazadorRastreador;
import com.conectores.ITrazadorRastreador;
import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.logica.componentes.Archivo;
import com.brivoVio.logica.componentes.DialogoDeEntradaSimple;
import com.brivoVio.logica.componentes.desplegadorDeCaracteristicas.CargadorDeAtributos;
import com.brivoVio.logica.componentes.desplegadorDeCaracteristicas.CargadorDeMetodos;
import com.brivoVio.logica.componentes.desplegadorDeCaracteristicas.CargadorDeMetodosDeClasesEstaticas;
import com.brivoVio.logica.patrones.comando.ComandoDeshacer;
import com.brivoVio.logica.patrones.comando.ComandoImprimir;
import com.brivoVio.logica.patrones.comando.ComandoRehacer;
import com.brivoVio.presentacion.pizarra.Pizarra;
import com.brivoVio.repositorio.TMarcoTextual;
import com.hd.api.IParadorDeDepuracion;
import com.hd.logica.compilador.Cargador;
import com.hd.logica.compilador.Compilador;
import com.hd.logica.compilador.Decompilador;
import com.hd.logica.controladores.corrida.Ejecucion;
import com.patrones.gof.mediador.IMediador;

import fGT.IMarco_GT;
import fGT.IObtenedorDeDepurador;
import fGT.IObtenedorDeEjecutador;
import fGT.IObtenedorDeProbador;
import fGT.Resultado;

import brivoVio.ICompilador;
import brivoVio.IDecompilador;
import brivoVio.IEditor;
import brivoVio.IEjecutador;
import brivoVio.IEscaner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class MarcoTextual implements IMarco_GT, ICompilador, IEditor, IDecompilador, IContenedorDeTrazadorRastreador,IObtenedorDeEjecutador, IObtenedorDeDepurador, IObtenedorDeProbador {

	protected String nombre;

	protected String extension;

	protected String nombreDeIconoDeExpansion;

	protected String nombreDeIconoDeRetraccion;

	/** Interfaz Visual */

	protected transient Pizarra pizarra;

	/**
	 * Scroll container whose content is pizarra.
	 */
	protected transient ScrolledComposite sc;

	protected transient IEditor editor;

	/**
	 * Does the actual compiling in compilar; it must be non-null before compilar runs on non-empty
	 * code.
	 */
	protected transient ICompilador compilador;

	/**
	 * Created by cargarBarra; ponerLaBarra adds items to it.
	 */
	protected transient CoolBar barras;

	/** Información persistente */

	protected String rutaDelPaquete;

	/**
	 * Root folder; sources live below it in folders named after the package, with dots turned into
	 * separators.
	 */
	protected String rutaDelProyecto;

	/**
	 * Class name, without ".java", of the source in the editor; every path and compile call is
	 * built from it.
	 */
	protected String nombreDelArchivo;

	/**
	 * Files this frame knows, each with its own package path; cargarMarcoTextual replaces it with
	 * the stored object and getTMarco stores this same object.
	 */
	protected Stack<Archivo> pilaDeArchivos = new Stack<Archivo>();

	protected ITrazadorRastreador trazadorRastreador;
	
	/** Información transient */

	/**
	 * Resultado de una acción. Se usa para que el que invoque sea el que
	 * informe al usuario; es un "latch" entre una tarea larga y el GUI.
	 */
	transient Resultado resultadoDeCompilacion = new Resultado();

	transient Object[] resultadoDeDecompilacion;

	/**
	 * Last restored state, read by cargarElUltimoArchivo.
	 */
	transient TMarcoTextual tmt;

	protected Ejecucion ejecucion;
	
	protected IParadorDeDepuracion paradorDeDepuracion;

	public IParadorDeDepuracion getParadorDeDepuracion() {
		return paradorDeDepuracion;
	}

	public void setParadorDeDepracion(IParadorDeDepuracion paradorDeDepuracion) {
		this.paradorDeDepuracion = paradorDeDepuracion;
	}

	public String getRutaDelPaquete() {
		return rutaDelPaquete;
	}

	/**
	 * Rewrites the package line of a source. When the text contains "package" and the new path is
	 * non-empty, everything before the first ';' is replaced: "package a;\nclass C{}" with "b.c"
	 * gives "package b.c;\nclass C{}". When no "package" appears, "package b.c;\n" is prepended,
	 * but only to non-empty text, so an empty source stays empty. With neither a package line nor
	 * a new path the text comes back unchanged.
	 */
	private static String ponerOQuitarLaPalabraReservadaDelPaqueteAlFuente(String texto, String rutaNuevaDelPaquete) {
		if (texto.contains("package")) {
			if (rutaNuevaDelPaquete.length() > 0) {
				texto = "package " + rutaNuevaDelPaquete + texto.substring(texto.indexOf(";"));
			}
			else {
				// An empty new path drops the text up to the first ';' and the line end after it,
				// "\r\n" or "\n". Example: "package a;\r\nclass C{}" gives "class C{}".
				texto = texto.substring(texto.indexOf(";") + 1).replaceFirst("^\r?\n", "");
			}
		}
		else {
			if (rutaNuevaDelPaquete.length() > 0) {
				if (texto.length() > 0)
					texto = "package " + rutaNuevaDelPaquete + ";\n" + texto;
			}
		}
		return texto;
	}

	/**
	 * Applies the package rewrite to a source already read and hands it to the given compiler with
	 * the project root, the new package and the first Explorador.COMPILADOR_JRE entry. The
	 * result's two reader slots are replaced before the check, so an empty buffer leaves them
	 * empty. An empty buffer is not compiled and counts as no error (true).
	 */
	private static boolean modificarYCompilarArchivo(String rutaDelProyecto, String rutaNuevaDelPaquete, String nombreDelArchivo, StringBuffer cod,
			Resultado resultadoDeCompilacion, ICompilador compilador) {
		boolean noHayError = true;
		resultadoDeCompilacion.resultado = new BufferedReader[2];
		if (!cod.toString().equals("")) {
			String texto = cod.toString();
			cod = new StringBuffer(ponerOQuitarLaPalabraReservadaDelPaqueteAlFuente(texto, rutaNuevaDelPaquete));
			noHayError = compilador.compilar(new Object[] { resultadoDeCompilacion.resultado, nombreDelArchivo, rutaDelProyecto, rutaNuevaDelPaquete, cod,
					Explorador.COMPILADOR_JRE[0] }, Explorador.LIBRERIAS);
		}
		return noHayError;
	}

	private static void crearUnArchivoEnElNuevoPaquete(String rutaDelProyecto, String rutaNuevaDelPaquete, Archivo archivo, Resultado resultadoDeCompilacion,
			ICompilador compilador) {
		// The source is located under the entry's current package path, not the new one, so this
		// must run before actaulizarElPaqueteDeLaPilaDeArchivos updates the entries. Example:
		// project "/p", package "a.b", name "C" gives "/p/a/b/C.java" on a '/' system.
		String rutaMasNombre = (archivo.rutaDelPaquete.length() > 0 ? archivo.rutaDelPaquete + File.separator : "") + archivo.nombre;
		String archivoFuente = rutaDelProyecto + File.separator + rutaMasNombre.replace(".", File.separator) + ".java";
		if (archivo != null) {
			File fuente = new File(archivoFuente);
			StringBuffer codigo = new StringBuffer();
			// A read failure is swallowed, so that file is skipped and the loop over the stack
			// goes on.
			try {
				FileReader fr = new FileReader(fuente);
				int caracter;
				while ((caracter = fr.read()) != -1)
					codigo.append((char) caracter);
				// The compile result is not checked here; eliminarUnArchivoEnElViejoPaquete later
				// decides from the new file's existence.
				modificarYCompilarArchivo(rutaDelProyecto, rutaNuevaDelPaquete, archivo.nombre, codigo, resultadoDeCompilacion, compilador);
				fr.close();
			} catch (IOException ioe) {
			}
		}
	}

	private static void crearLosArchivosEnElNuevoPaquete(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos,
			Resultado resultadoDeCompilacion, ICompilador compilador) {
		for (int i = 0; i < pilaDeArchivos.size(); i++) {
			crearUnArchivoEnElNuevoPaquete(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos.get(i), resultadoDeCompilacion, compilador);
		}
	}

	private static void eliminarUnArchivoEnElViejoPaquete(Archivo archivo, String rutaDelProyecto, String rutaNuevaDelPaquete) {
		String rutaMasNombre = (archivo.rutaDelPaquete.length() > 0 ? archivo.rutaDelPaquete + File.separator : "") + archivo.nombre;
		// Built without an extension so that both the .java and the .class siblings can be derived
		// from it.
		String archivoFuente = rutaDelProyecto + File.separator + rutaMasNombre.replace(".", File.separator);
		String rutaNuevaMasNombre = (rutaNuevaDelPaquete.length() > 0 ? rutaNuevaDelPaquete + File.separator : "") + archivo.nombre;
		// A source that could not be read was not written under the new package, so it is kept.
		if (archivo != null && new File(rutaDelProyecto + File.separator + rutaNuevaMasNombre.replace(".", File.separator) + ".java").exists()) {
			(new File(archivoFuente + ".java")).delete();
			(new File(archivoFuente + ".class")).delete();
		}
	}

	private static void eliminarLosArchivosEnElViejoPaquete(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos) {
		for (int i = 0; i < pilaDeArchivos.size(); i++) {
			eliminarUnArchivoEnElViejoPaquete(pilaDeArchivos.get(i), rutaDelProyecto, rutaNuevaDelPaquete);
		}
	}

	/**
	 * Creation runs before deletion because each deletion first checks that the new source exists;
	 * in the reverse order nothing would be deleted.
	 */
	private static void moverLosArchivosAlNuevoPaquete(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos,
			Resultado resultadoDeCompilacion, ICompilador compilador) {
		crearLosArchivosEnElNuevoPaquete(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos, resultadoDeCompilacion, compilador);
		eliminarLosArchivosEnElViejoPaquete(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos);
	}

	private static void cambiarEnUnArchivoEnElPaqueteRenombrado(String rutaDelProyecto, String rutaNuevaDelPaquete, Archivo archivo, Resultado resultadoDeCompilacion,
			ICompilador compilador) {
		// Unlike the move, the source is read from the new package's folder, so the files must
		// already sit there when this runs. Only their package line is rewritten and recompiled in
		// place.
		String rutaMasNombre = (rutaNuevaDelPaquete.length() > 0 ? rutaNuevaDelPaquete + File.separator : "") + archivo.nombre;
		String archivoFuente = rutaDelProyecto + File.separator + rutaMasNombre.replace(".", File.separator) + ".java";
		if (archivo != null) {
			File fuente = new File(archivoFuente);
			StringBuffer codigo = new StringBuffer();
			try {
				FileReader fr = new FileReader(fuente);
				int caracter;
				while ((caracter = fr.read()) != -1)
					codigo.append((char) caracter);
				modificarYCompilarArchivo(rutaDelProyecto, rutaNuevaDelPaquete, archivo.nombre, codigo, resultadoDeCompilacion, compilador);
				fr.close();
			} catch (IOException ioe) {
			}
		}
	}

	private static void renombrarLosArchivosEnELPaqueteRenombrado(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos,
			Resultado resultadoDeCompilacion, ICompilador compilador) {
		for (int i = 0; i < pilaDeArchivos.size(); i++) {
			cambiarEnUnArchivoEnElPaqueteRenombrado(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos.get(i), resultadoDeCompilacion, compilador);
		}
	}

	/**
	 * Records the new package path on every entry, so later path building for opening, moving or
	 * deleting finds the files in their new folder.
	 */
	private static void actaulizarElPaqueteDeLaPilaDeArchivos(String rutaDelPaquete, Stack<Archivo> pilaDeArchivos) {
		for (int i = 0; i < pilaDeArchivos.size(); i++) {
			pilaDeArchivos.get(i).rutaDelPaquete = rutaDelPaquete;
		}
	}

	/**
	 * Both the stored code buffer and the visible text are rewritten, so the editor shows and
	 * later compiles the same package line.
	 */
	private void actualizarElPaqueteEnElArchivoDeLaPizarra(String rutaNuevaDelPaquete) {
		String texto = ponerOQuitarLaPalabraReservadaDelPaqueteAlFuente(pizarra.getCodigo().toString(), rutaNuevaDelPaquete);
		pizarra.setCodigo(new StringBuffer(texto));
		texto = ponerOQuitarLaPalabraReservadaDelPaqueteAlFuente(pizarra.getText(), rutaNuevaDelPaquete);
		pizarra.setText(texto);
	}

	/**
	 * Calls Explorador.ubicarBinCompilador with the JRE list before a fresh Compilador is made.
	 * Compile output goes to a throwaway Resultado, so nothing reaches the user. The stack entries
	 * are updated only after all files were copied and the old ones removed.
	 */
	public static void moverLosArchivosApuntadosEnLaPilaDeArchivos(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos) {
		Explorador.ubicarBinCompilador(false, null, Explorador.COMPILADOR_JRE);
		moverLosArchivosAlNuevoPaquete(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos, new Resultado(), Compilador.instanciar());
		actaulizarElPaqueteDeLaPilaDeArchivos(rutaNuevaDelPaquete, pilaDeArchivos);
	}

	/**
	 * Same sequence as the move but without deleting anything, for files already under the renamed
	 * package's folder.
	 */
	public static void renombrarLosArchivosApuntadosEnLaPilaDeArchivos(String rutaDelProyecto, String rutaNuevaDelPaquete, Stack<Archivo> pilaDeArchivos) {
		Explorador.ubicarBinCompilador(false, null, Explorador.COMPILADOR_JRE);
		renombrarLosArchivosEnELPaqueteRenombrado(rutaDelProyecto, rutaNuevaDelPaquete, pilaDeArchivos, new Resultado(), Compilador.instanciar());
		actaulizarElPaqueteDeLaPilaDeArchivos(rutaNuevaDelPaquete, pilaDeArchivos);
	}

	/**
	 * Only the field and the editor text change; files on disk stay where they are, which the
	 * static move and rename helpers handle.
	 */
	public void setRutaDelPaquete(String rutaNuevaDelPaquete) {
		rutaDelPaquete = rutaNuevaDelPaquete;
		actualizarElPaqueteEnElArchivoDeLaPizarra(rutaNuevaDelPaquete);
	}

	/**
	 * Wraps a tool bar in a new CoolItem of barras, so cargarBarra must have created barras first.
	 * The preferred size is converted to the item's size. The minimum width is that of the first
	 * tool item, so the bar can shrink to one button, and the bar needs at least one item.
	 */
	protected void ponerLaBarra(ToolBar barra) {
		CoolItem item = new CoolItem(barras, SWT.DROP_DOWN);
		item.setControl(barra);
		Point tamaño = barra.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		tamaño = item.computeSize(tamaño.x, tamaño.y);
		item.setSize(tamaño);
		item.setMinimumSize(barra.getItem(0).getWidth(), tamaño.y);
	}

	private void avisarElError(String mensaje) {
		// A temporary Shell parents the dialog and is disposed once open returns, after the user
		// closes the box.
		Shell padre = new Shell();
		MessageBox mb = new MessageBox(padre);
		mb.setMessage(mensaje);
		mb.open();
		padre.dispose();
	}

	protected void sacarArbolDelArchivoHaciendoDecompilacion() {
		BufferedReader[] salidadDeCompilacion = new BufferedReader[2];
		if (compilar(new Object[] { salidadDeCompilacion }, Explorador.LIBRERIAS)) {
			BufferedReader[] salidadDeDecompilacion = new BufferedReader[2];
			decompilar(salidadDeDecompilacion, Explorador.LIBRERIAS);
			if (resultadoDeCompilacion != null && resultadoDeCompilacion.errorEnElArchivo)
				avisarElError(MarcoDeTrabajoTextual.mensajes.getString("hayErroresEnElArchivo"));
			else
				pizarra.cambiado();
		}
		else {
			// A failed compile warns only when compilation was actually attempted; with an empty
			// editor ejecutoAccion is false and nothing is shown. A failure flagged in falloAccion
			// shows the no-compiler message and still marks the editor changed.
			if (resultadoDeCompilacion.ejecutoAccion) {
				if (resultadoDeCompilacion.falloAccion) {
					avisarElError(MarcoDeTrabajoTextual.mensajes.getString("noHayCompiladorDisponible"));
					pizarra.cambiado();
				}
				else {
					avisarElError(MarcoDeTrabajoTextual.mensajes.getString("hayErroresEnElArchivo"));
				}
			}
		}
	}

	/**
	 * A null name is ignored.
	 */
	protected void apilarElArchivoEntranteEnElArbol(String nombreDeArchivo) {
		if (nombreDeArchivo == null)
			return;
		// The first file is pushed without a search, and a new entry takes the frame's current
		// package path.
		if (pilaDeArchivos.isEmpty()) {
			Archivo arch = new Archivo();
			arch.nombre = nombreDeArchivo;
			arch.rutaDelPaquete = rutaDelPaquete;
			pilaDeArchivos.push(arch);
			return;
		}

		boolean esta = false;
		// Every entry is marked active, and a new entry is pushed only when no existing entry's
		// equals accepts the name.
		for (int i = 0; i < pilaDeArchivos.size(); i++) {
			pilaDeArchivos.get(i).activo = true;
			if (pilaDeArchivos.get(i).equals(nombreDeArchivo))
				esta = true;
		}
		if (!esta) {
			Archivo arch = new Archivo();
			arch.nombre = nombreDeArchivo;
			arch.rutaDelPaquete = rutaDelPaquete;
			pilaDeArchivos.push(arch);
		}
	}

	/**
	 * Loads a .java file chosen by full path into the editor. A null path, as from a cancelled
	 * dialog, or a read error returns false.
	 */
	protected boolean abrirUnArhcivo(String archivo) {
		boolean sePudo = false;
		if (archivo != null) {
			File fuente = new File(archivo);
			StringBuffer codigo = new StringBuffer();
			try {
				FileReader fr = new FileReader(fuente);
				int caracter;
				while ((caracter = fr.read()) != -1)
					codigo.append((char) caracter);
				pizarra.setCodigo(codigo);
				// The name is cut before the first ".java", so "Hola.java" gives "Hola"; the file
				// name must contain ".java".
				nombreDelArchivo = fuente.getName().substring(0, fuente.getName().indexOf(".java"));
				actualizarLaEntradaDelNuevoArchivo();
				pizarra.setText(codigo.toString());
				pizarra.setEnabled(true);
				fr.close();
				sePudo = true;
			} catch (IOException ioe) {
			}
		}
		return sePudo;
	}

	public void actualizarLaEntradaDelNuevoArchivo() {
		apilarElArchivoEntranteEnElArbol(nombreDelArchivo);
		sacarArbolDelArchivoHaciendoDecompilacion();
	}

	public void referescarElExplorador() {
		sacarArbolDelArchivoHaciendoDecompilacion();
	}

	/**
	 * Here the argument is a bare class name resolved against the current package: project "/p",
	 * package "a.b" and name "C" open "/p/a/b/C.java" on a '/' system. nombreDelArchivo changes
	 * even if the read then fails.
	 */
	public boolean abrirUnArchivoDesdeElArbol(String archivo) {
		boolean sePudo = false;
		if (archivo != null) {
			nombreDelArchivo = archivo;
			String rutaMasNombre = (rutaDelPaquete.length() > 0 ? rutaDelPaquete + File.separator : "") + nombreDelArchivo;
			archivo = rutaDelProyecto + File.separator + rutaMasNombre.replace(".", File.separator) + ".java";
			if (archivo != null) {
				File fuente = new File(archivo);
				StringBuffer codigo = new StringBuffer();
				try {
					FileReader fr = new FileReader(fuente);
					int caracter;
					while ((caracter = fr.read()) != -1)
						codigo.append((char) caracter);
					pizarra.setCodigo(codigo);

					actualizarLaEntradaDelNuevoArchivo();
					pizarra.setText(codigo.toString());
					pizarra.setEnabled(true);
					fr.close();
					sePudo = true;
				} catch (IOException ioe) {
				}
			}
		}
		return sePudo;
	}

	/**
	 * A cancelled or empty name returns false. The new source starts with a package line ending in
	 * "\r\n".
	 */
	protected boolean crearUnArchivo() {
		boolean sePudo = false;
		DialogoDeEntradaSimple dialogo = new DialogoDeEntradaSimple(MarcoDeTrabajoTextual.dialogos.getString("nuevoArchivo"),
				MarcoDeTrabajoTextual.dialogos.getString("nombre"), "");
		String nombreNuevo = dialogo.getTexto();
		if (nombreNuevo != null && nombreNuevo.length() > 0) {
			nombreDelArchivo = nombreNuevo;
			// The folder is the project root plus the package with dots as separators; FileWriter
			// overwrites an existing file of that name.
			String ruta = rutaDelProyecto
					+ (rutaDelPaquete.length() > 0 ? File.separator + rutaDelPaquete.replace(".", File.separator) : "");
			File fuente = new File(ruta, nombreDelArchivo + ".java");
			try {
				StringBuffer codigo = new StringBuffer();
				// Example: package "a.b" and name "Hola" give "package a.b;\r\npublic class
				// Hola{\r\n}", and an empty package gives only the class line.
				if (rutaDelPaquete.length() > 0)
					codigo.append("package " + rutaDelPaquete + ";\r\n");
				codigo.append("public class " + nombreDelArchivo + "{\r\n}");
				pizarra.cargarCodigo(codigo);
				pizarra.setEnabled(true);
				FileWriter fw = new FileWriter(fuente);
				// The editor's visible text after cargarCodigo is what gets written; then the new
				// entry is registered and compiled.
				fw.write(pizarra.getText());
				fw.close();
				actualizarLaEntradaDelNuevoArchivo();
				sePudo = true;
			} catch (IOException ioe) {
			}
		}
		return sePudo;
	}

	/**
	 * The dialog filters on "*.java". A cancel makes open return null, which abrirUnArhcivo turns
	 * into false.
	 */
	protected boolean importarUnArchivo() {
		FileDialog dialog = new FileDialog(new Shell(), SWT.FLAT);
		dialog.setFilterExtensions(new String[] { "*.java" });
		dialog.setText(MarcoDeTrabajoTextual.dialogos.getString("archivosFuente"));
		String archivo = dialog.open();
		return abrirUnArhcivo(archivo);
	}

	protected boolean guardarElArchivoActual() {
		boolean sePudo = false;
		if (nombreDelArchivo != null) {
			// Solo los puntos del paquete se convierten en separadores
			String ruta = rutaDelProyecto
					+ (rutaDelPaquete.length() > 0 ? File.separator + rutaDelPaquete.replace(".", File.separator) : "");
			File fuente = new File(ruta, nombreDelArchivo + ".java");
			try {
				FileWriter fw = new FileWriter(fuente);

				// The stored code buffer is written, not the visible text. A null nombreDelArchivo
				// or an IO error returns false.
				fw.write(pizarra.getCodigo().toString());
				fw.close();
				sePudo = true;
			} catch (IOException ioe) {
			}
		}
		return sePudo;
	}

	protected void cargarBarra(final Composite padre) {
		barras = new CoolBar(padre, SWT.NONE);
		barras.setBackground(LandF.SWT_COLOR_DE_BARRA);
		// Re-lays out the parent on every resize, so a CoolBar that wraps its items onto more rows
		// gets the extra height.
		barras.addControlListener(new ControlListener() {
			@Override
			public void controlMoved(ControlEvent e) {
			}

			@Override
			public void controlResized(ControlEvent e) {
				padre.layout();
			}
		});

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		barras.setLayoutData(gridData);

		/** La totalidad de los botones */
		ToolBar barra = new ToolBar(barras, SWT.FLAT | SWT.HORIZONTAL);
		barra.setBackground(LandF.SWT_COLOR_DE_BARRA);
		ToolItem botonItem = null;

		// NUEVO
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/nuevo.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("nuevo"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				// grabar runs whether or not creation succeeded; it saves the current source and
				// serializes the frame state.
				crearUnArchivo();
				grabar();
			}
		});

		// IMPORTAR
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/importar.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("importar"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				importarUnArchivo();
				grabar();
			}
		});

		// GUARDAR
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/gravar.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("guardar"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				// A progress display is created for one step, then shown on a successful save and
				// closed on failure.
				MarcoDeExposicion.getInstancia().crearElPogreso(1);
				if (guardarElArchivoActual()) {
					MarcoDeExposicion.getInstancia().mostrarElPogreso();
				} else {
					MarcoDeExposicion.getInstancia().cerrarElPogreso();
				}
			}
		});

		// IMPRIMIR
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/imprimir.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("imprimir"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				new ComandoImprimir(pizarra).ejecutar();
			}
		});

		// SEPARADOR
		new ToolItem(barra, SWT.SEPARATOR);

		// DESHACER
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/deshacer.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("deshacer"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				new ComandoDeshacer(pizarra).ejecutar();
			}
		});

		// REHACER
		botonItem = new ToolItem(barra, 10485760);
		botonItem.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen("AIA_GaleriaTextual_Textual/editor/rehacer.png"));
		botonItem.setToolTipText(MarcoDeTrabajoTextual.tooltips.getString("rehacer"));
		botonItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				new ComandoRehacer(pizarra).ejecutar();
			}
		});

		// Must follow adding the buttons, because ponerLaBarra sizes the item from the bar's
		// computed size and reads its first item.
		ponerLaBarra(barra);

	}
	
	/**
	 * One-column grid with 1-pixel spacing and margins, so the tool bar and the content stack
	 * vertically.
	 */
	protected void HacerLayoutDelPadre(Composite c) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.marginWidth = 1;
		gridLayout.marginHeight = 1;
		c.setLayout(gridLayout);
	}

	protected void diseñarElComponenteCentralDeLaPizarra(IMediador directorDeArtefactos, StringBuffer codigo, Composite padre) {
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;

		sc = new ScrolledComposite(padre, SWT.H_SCROLL | SWT.V_SCROLL);
		// The fixed minimum of 3000 by 4500 pixels makes the scroll bars appear whenever the
		// viewport is smaller, while expanding lets the content fill larger viewports.
		sc.setMinSize(3000, 4500);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setLayoutData(gridData);
		// The editor is created as the scrolled composite's child and set as its content; every
		// method that touches pizarra depends on this having run.
		pizarra = new Pizarra(directorDeArtefactos, sc, SWT.FLAT, codigo);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		sc.setContent(pizarra);
	}

	protected Composite diseñarContenedorPrincipal(Composite c) {
		Composite cprincipal = new Composite(c, SWT.FLAT);
		GridLayout gridLayout = new GridLayout();
		// Three columns side by side, filling the parent both ways.
		gridLayout.numColumns = 3;
		gridLayout.horizontalSpacing = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		cprincipal.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		cprincipal.setLayoutData(gridData);
		return cprincipal;
	}
	
	protected Composite diseñarComponenteIzquierdoDeLosFrameworksAdicionalesYElEditor(Composite c) {
		Composite compIzq = new Composite(c, SWT.FLAT);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		// A 16-pixel-wide column that stretches vertically, with a 16-pixel bottom margin.
		gridLayout.marginBottom = 16;
		compIzq.setLayout(gridLayout);
		GridData data = new GridData();
		data.widthHint = 16;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		compIzq.setLayoutData(data);
		return compIzq;
	}

	/**
	 * Adopts the restored stack object itself, the file name and the tracer. The library list is
	 * kept when the stored one is null. The object is also kept in tmt for cargarElUltimoArchivo.
	 */
	protected void cargarMarcoTextual(TMarcoTextual tmt) {
		this.tmt = tmt;
		if (tmt != null) {
			pilaDeArchivos = tmt.pilaDeArchivos;
			nombreDelArchivo = tmt.infoPizarra.nombreDelArchivoActualEnLaPizarra;
			trazadorRastreador = tmt.trazadorRastreador;
			Explorador.LIBRERIAS = tmt.librerias != null ? tmt.librerias : Explorador.LIBRERIAS;
		}
	}

	/**
	 * Leaves pizarra unset; a subclass must build it with diseñarElComponenteCentralDeLaPizarra
	 * before any method that uses it.
	 */
	public MarcoTextual(IMediador directorDeArtefactos) {
		super();
	}

	public MarcoTextual(Pizarra pizarra) {
		this.pizarra = pizarra;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
		BufferedReader[] salidadDeDecompilacion = new BufferedReader[2];
		decompilar(salidadDeDecompilacion, Explorador.LIBRERIAS);
		pizarra.cambiado();
	}

	public String getNombreDeIconoDeExpansion() {
		return nombreDeIconoDeExpansion;
	}

	public void setNombreDeIconoDeExpansion(String nombreDeIconoDeExpansion) {
		this.nombreDeIconoDeExpansion = nombreDeIconoDeExpansion;
	}

	public String getNombreDeIconoDeRetraccion() {
		return nombreDeIconoDeRetraccion;
	}

	public void setNombreDeIconoDeRetraccion(String nombreDeIconoDeRetraccion) {
		this.nombreDeIconoDeRetraccion = nombreDeIconoDeRetraccion;
	}

	public void colorearCodigo(StringBuffer texto, GC contexto, Point inicio, Point fin, boolean conTab) {
	}

	@Override
	public Pizarra getPizarra() {
		return pizarra;
	}

	public int getLongitud(StringBuffer texto, GC contexto, boolean conTab) {
		return 0;
	}

	/**
	 * With a null path the target is the package folder under the project. A missing trailing
	 * separator is then added, and an empty path writes relative to the working directory.
	 * Example: project "/p", package "a.b", nombre "M" and extension "tx" give "/p/a/b/M.tx"; with
	 * an empty package "/p" becomes "/p/M.tx". Write errors are printed, not thrown.
	 */
	private void guardar(String ruta) {
		if (ruta == null)
			ruta = rutaDelProyecto + (rutaDelPaquete.length() > 0 ? File.separator + rutaDelPaquete.replace(".", File.separator) + File.separator : "");
		ruta = ruta.length() > 0 ? ruta + (!ruta.endsWith(File.separator) ? File.separator : "") : "";
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ruta + getNombre() + "." + getExtension()));
			out.writeObject(getTMarco());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void grabar() {
		grabar(null);
	}
	
	/**
	 * Saves the source before serializing the frame, so the stored state refers to the file just
	 * written. The progress display is shown only when conProgreso is true.
	 */
	public void grabar(String ruta, boolean conProgreso) {
		guardarElArchivoActual();
		guardar(ruta);
		if (conProgreso)
			MarcoDeExposicion.getInstancia().mostrarElPogreso();

	}
	/**
	 * Both grabar() and grabar(ruta) show progress.
	 */
	public void grabar(String ruta) {
		grabar(ruta, true);
	}

	/**
	 * Reads every line of one reader slot and stores the lines with "\n" entries between them, so
	 * "a" and "b" become ["a", "\n", "b"]. Any line at all sets errorEnElArchivo. A null slot
	 * yields an empty list and no error, and a read error stops with the lines gathered so far.
	 */
	private void sacarLaSalida(Resultado resultado, int indice) {
		List<String> texto = new ArrayList<String>();
		BufferedReader[] brs = resultado.resultado;
		try {
			boolean esDespuesDelPrimero = false;
			while (brs[indice] != null) {
				String msg = brs[indice].readLine();
				if (msg == null)
					break;
				if (esDespuesDelPrimero)
					texto.add("\n");
				esDespuesDelPrimero = true;
				texto.add(msg);
			}
		} catch (IOException ioe) {
		}
		resultado.salidaAcumulada = texto;
		resultado.errorEnElArchivo = texto.size() > 0;
	}

	private void sacarLaSalidaDeLaCompilacion() {
		// Slot 1 holds the lines treated as errors.
		sacarLaSalida(resultadoDeCompilacion, 1);
	}

	/**
	 * Compiles the editor code with the compilador field; libraries come from
	 * Explorador.LIBRERIAS. When info is given, info[0] must be a two-slot BufferedReader array
	 * that receives the same readers, and slot 1 has already been read to its end by
	 * sacarLaSalidaDeLaCompilacion. Empty code is not compiled: ejecutoAccion becomes false, the
	 * no-source message is set and false is returned.
	 */
	@Override
	public boolean compilar(Object[] info, List<String> librerias) {
		boolean sePudoCompilar = true;
		resultadoDeCompilacion.resultado = new BufferedReader[2];

		StringBuffer cod = pizarra.getCodigo();
		if (!cod.toString().equals("")) {
			sePudoCompilar = compilador.compilar(new Object[] { resultadoDeCompilacion.resultado, nombreDelArchivo,
					rutaDelProyecto, rutaDelPaquete, cod, Explorador.COMPILADOR_JRE[0], AExplorador.sacarLibrerias(Explorador.LIBRERIAS) }, null);
			if (info != null) {
				((BufferedReader[]) info[0])[0] = resultadoDeCompilacion.resultado[0];
				((BufferedReader[]) info[0])[1] = resultadoDeCompilacion.resultado[1];
			}
			resultadoDeCompilacion.ejecutoAccion = true;
			resultadoDeCompilacion.falloAccion = !sePudoCompilar;
			resultadoDeCompilacion.estaEnProceso = true;
			sacarLaSalidaDeLaCompilacion();
			// Any failed compile sets the no-compiler message; success leaves the message empty.
			resultadoDeCompilacion.mensajeDeLaAccion = resultadoDeCompilacion.falloAccion ? MarcoDeTrabajoTextual.mensajes
					.getString("noHayCompiladorDisponible") : "";
		}
		else {
			resultadoDeCompilacion.ejecutoAccion = false;
			resultadoDeCompilacion.mensajeDeLaAccion = MarcoDeTrabajoTextual.mensajes.getString("noHayCodigoFuente");
			sePudoCompilar = false;
		}
		return sePudoCompilar;
	}

	public boolean decompilar(Object[] info, List<String> librerias) {
		Decompilador d = Decompilador.instanciar();
		resultadoDeDecompilacion = new Object[2];
		boolean sePudoDecompilar = d.decompilar(new Object[] { resultadoDeDecompilacion, nombreDelArchivo, rutaDelProyecto, rutaDelPaquete, pizarra.getCodigo(),
				Explorador.COMPILADOR_JRE[0] }, Explorador.LIBRERIAS);

		return sePudoDecompilar;
	}

	/**
	 * Replaces the text from the first "package" up to, but not including, the first ';' with the
	 * frame's package: "package x.y;class A{}" with rutaDelPaquete "m" gives "package m;class
	 * A{}". Text without "package" is returned as is.
	 */
	private StringBuffer acutalizarPaqueteCuandoProvieveDelModeladorDeClases(String cad) {
		if (cad.contains("package")) {
			String declaracionDelPaquete = cad.substring(cad.indexOf("package"), cad.indexOf(";"));
			cad = cad.replace(declaracionDelPaquete, "package " + rutaDelPaquete);
		}
		return new StringBuffer(cad);

	}

	/**
	 * info[0] carries the source and info[1] the file name; the package line is aligned with this
	 * frame's package before loading.
	 */
	public boolean editar(StringBuffer[] info) {
		pizarra.setEnabled(true);
		pizarra.cargarCodigo(acutalizarPaqueteCuandoProvieveDelModeladorDeClases(info[0].toString()));
		nombreDelArchivo = info[1].toString();
		return true;
	}

	public Resultado getResultadoDeCompilacion() {
		return resultadoDeCompilacion;
	}

	public Object[] getResultadoDeDecompilacion() {
		return resultadoDeDecompilacion;
	}

	public String getRutaDelProyecto() {
		return rutaDelProyecto;
	}

	public void setRutaDelProyecto(String rutaDelProyecto) {
		this.rutaDelProyecto = rutaDelProyecto;
	}

	public String getNombreDelArchivo() {
		return nombreDelArchivo;
	}

	public void setNombreDelArchivo(String nombreDelArchivo) {
		this.nombreDelArchivo = nombreDelArchivo;
	}

	public IEditor getEditor() {
		return editor;
	}

	public Stack<Archivo> getPilaDeArchivos() {
		return pilaDeArchivos;
	}

	public void setPilaDeArchivos(Stack<Archivo> pilaDeArchivos) {
		this.pilaDeArchivos = pilaDeArchivos;
	}

	/**
	 * Snapshot for serialization. The stack object itself is stored, not a copy, and the editor's
	 * file name is written into the pizarra info before returning.
	 */
	public TMarcoTextual getTMarco() {
		TMarcoTextual tm = new TMarcoTextual();
		tm.infoPizarra = pizarra.getTPizarra();
		tm.infoPizarra.nombreDelArchivoActualEnLaPizarra = nombreDelArchivo;
		tm.pilaDeArchivos = pilaDeArchivos;
		tm.trazadorRastreador=trazadorRastreador;
		tm.librerias=Explorador.LIBRERIAS;
		return tm;
	}

	/**
	 * Needs tmt from cargarMarcoTextual; unlike that method, it also assigns a null library list.
	 */
	public void cargarElUltimoArchivo() {
		pizarra.setText(tmt.infoPizarra.codigoActualEnLaPizarra);
		nombreDelArchivo = tmt.infoPizarra.nombreDelArchivoActualEnLaPizarra;
		Explorador.LIBRERIAS= tmt.librerias;
	}

	public CoolBar getBarras() {
		return barras;
	}

	/**
	 * Loads the compiled class through a Cargador over Explorador.LIBRERIAS. It fills the table
	 * with the class's declared fields, then its methods, then the static-class methods found in
	 * the editor text. The method list is the declared methods followed by the public ones, so its
	 * length is the sum of both and a public method declared here appears twice. A missing class
	 * is printed, not thrown.
	 */
	@SuppressWarnings("unchecked")
	public void cargarCaracteristicas(Table tabla) {
		Cargador cargador = null;
		try {
			cargador = new Cargador(Explorador.LIBRERIAS);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		cargador.setRutaDelProyecto(getRutaDelProyecto());
		try {
			@SuppressWarnings("rawtypes")
			Class c = cargador.cargarClase(cargador.getNombreEnrutado(getRutaDelPaquete(), getNombreDelArchivo()));

			// MetodosDeclarados...

			Method[] metodosDeclarados = c.getDeclaredMethods();
			Method[] metodos = c.getMethods();
			Method[] listaDeMetodos = new Method[metodosDeclarados.length + metodos.length];
			int k = 0;
			for (int i = 0; i < metodosDeclarados.length; i++) {
				listaDeMetodos[k++] = metodosDeclarados[i];
			}
			for (int i = 0; i < metodos.length; i++) {
				listaDeMetodos[k++] = metodos[i];
			}

			// AtributosDeclarados...
			Field[] atributos = c.getDeclaredFields();

			// Cargar atributos y métodos en la tabla
			new CargadorDeAtributos().cargarAtributos(atributos, tabla);

			new CargadorDeMetodos().cargarMetodos(listaDeMetodos, tabla);

			new CargadorDeMetodosDeClasesEstaticas().cargarMetodos(getPizarra().getText(), tabla);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public IEjecutador getEjecutador() {
		return ejecucion;
	}


	public ICompilador getCompilador() {
		return compilador;
	}


	public ITrazadorRastreador getTrazadorRastreador() {
		return trazadorRastreador;
	}


	public void setTrazadorRastreador(ITrazadorRastreador trazadorRastreador) {
		this.trazadorRastreador=trazadorRastreador;		
	}


	/**
	 * The scanner and look-and-feel colour members return null or do nothing here; a subclass that
	 * needs them must override them.
	 */
	@Override
	public IEscaner getEscaner() {
		return null;
	}


	@Override
	public com.apariencia.Color getColorLandF(int clave) {
		return null;
	}


	@Override
	public Color[] getColores() {
		return null;
	}


	@Override
	public void setColorLandF(com.apariencia.Color colorLandF, int clave) {
	}


	@Override
	public void setColores(Color[] colores) {
	}


}
