package com.aia.logica.plataforma.marcos;

import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.presentacion.Explorador;
import com.brivoVio.presentacion.MarcoTextualDeJava;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Plain stand-in for the host's main frame (com.aia): a window with the explorer tree beside the
 * textual work frame, and the host's progress bar below them. Its main loads the plug-in as the
 * platform does: arguments are the project folder and, optionally, the package.
 */
public class MarcoDeExposicion {
	private static final MarcoDeExposicion instancia = new MarcoDeExposicion();

	private ProgressBar progreso;

	public static MarcoDeExposicion getInstancia() {
		return instancia;
	}

	public void crearElPogreso(int pasos) {
		if (progreso != null && !progreso.isDisposed()) {
			progreso.setMaximum(pasos);
			progreso.setSelection(0);
			progreso.setVisible(true);
		}
	}

	public void mostrarElPogreso() {
		if (progreso != null && !progreso.isDisposed()) {
			progreso.setSelection(progreso.getMaximum());
			progreso.setVisible(true);
		}
	}

	public void cerrarElPogreso() {
		if (progreso != null && !progreso.isDisposed())
			progreso.setVisible(false);
	}

	/**
	 * Lays the window out and joins the plug-in's parts to it, on the project folder and package
	 * given (the package folders are made as the platform makes them).
	 */
	public static MarcoDeTrabajoTextual montar(Shell ventana, String rutaDelProyecto, String rutaDelPaquete) {
		new File(rutaDelProyecto, rutaDelPaquete.replace('.', File.separatorChar)).mkdirs();
		ventana.setLayout(new GridLayout(2, false));
		Composite cArbol = new Composite(ventana, SWT.NONE);
		cArbol.setLayout(new FillLayout());
		GridData datos = new GridData(GridData.FILL_VERTICAL);
		datos.widthHint = 260;
		cArbol.setLayoutData(datos);
		Composite cMarco = new Composite(ventana, SWT.NONE);
		cMarco.setLayoutData(new GridData(GridData.FILL_BOTH));
		instancia.progreso = new ProgressBar(ventana, SWT.SMOOTH);
		datos = new GridData(GridData.FILL_HORIZONTAL);
		datos.horizontalSpan = 2;
		instancia.progreso.setLayoutData(datos);
		instancia.progreso.setVisible(false);

		MarcoDeTrabajoTextual mdt = new MarcoDeTrabajoTextual(ventana);
		mdt.setMarcoTextual(new MarcoTextualDeJava(mdt, cMarco, rutaDelProyecto, rutaDelPaquete));
		mdt.setExplorador(new Explorador(cArbol, SWT.NONE, mdt));
		mdt.getExplorador().actualizarConRespectoAlaPizarra();
		return mdt;
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("uso: <carpeta del proyecto> [paquete]");
			System.exit(2);
		}
		Display display = new Display();
		Shell ventana = new Shell(display);
		ventana.setText("Marco de trabajo textual - " + args[0]);
		montar(ventana, new File(args[0]).getAbsolutePath(), args.length > 1 ? args[1] : "");
		ventana.setSize(1100, 750);
		ventana.open();
		while (!ventana.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
