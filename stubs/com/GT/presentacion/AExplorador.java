package com.GT.presentacion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Stand-in for the GT framework's explorer (com.GT): the pop-up menu that chooses the compiler and
 * adds libraries, and the tree nodes that show them.
 */
public abstract class AExplorador {
	/**
	 * The file where the chosen compiler's bin folder is kept, under the working directory.
	 */
	public static final String ARCHIVO_PATH_BIN = "complementos/recursos/pathbin.amb";

	public Menu crearMenu(final Shell shell, Tree arbol, final String[] compiladorJre, final List<String> librerias) {
		Menu menu = new Menu(shell, SWT.POP_UP);
		MenuItem compilador = new MenuItem(menu, SWT.PUSH);
		compilador.setText("Compilador...");
		compilador.addListener(SWT.Selection, e -> ubicarBinCompilador(true, null, compiladorJre));
		MenuItem libreria = new MenuItem(menu, SWT.PUSH);
		libreria.setText("Librería...");
		libreria.addListener(SWT.Selection, e -> adicionarLibreria(true, null, librerias));
		return menu;
	}

	private static TreeItem crearNodo(Tree arbol, String texto) {
		TreeItem item = new TreeItem(arbol.getItem(0), SWT.NONE);
		item.setText(texto);
		return item;
	}

	/**
	 * Asks for the compiler's bin folder only when preguntar, keeping it in compiladorJre[0] and in
	 * ARCHIVO_PATH_BIN. With a tree, a node under its root shows the folder.
	 */
	public static void ubicarBinCompilador(boolean preguntar, Tree arbol, String[] compiladorJre) {
		if (preguntar) {
			String carpeta = new DirectoryDialog(new Shell()).open();
			if (carpeta != null) {
				compiladorJre[0] = carpeta;
				File archivo = new File(ARCHIVO_PATH_BIN);
				archivo.getParentFile().mkdirs();
				try (FileWriter fw = new FileWriter(archivo)) {
					fw.write(carpeta);
				} catch (IOException e) {
				}
			}
		}
		if (arbol != null && arbol.getItemCount() > 0)
			crearNodo(arbol, "javac: " + (compiladorJre[0] != null ? compiladorJre[0] : "PATH"));
	}

	/**
	 * Asks for a library jar only when preguntar, adding it to librerias. With a tree, each library
	 * gets a node under its root.
	 */
	public static void adicionarLibreria(boolean preguntar, Tree arbol, List<String> librerias) {
		if (preguntar) {
			FileDialog dialogo = new FileDialog(new Shell(), SWT.OPEN);
			dialogo.setFilterExtensions(new String[] { "*.jar" });
			String libreria = dialogo.open();
			if (libreria != null)
				librerias.add(libreria);
		}
		if (arbol != null && arbol.getItemCount() > 0)
			for (String libreria : librerias)
				crearNodo(arbol, libreria);
	}

	/**
	 * The class path of the libraries, joined with the platform's path separator.
	 */
	public static String sacarLibrerias(List<String> librerias) {
		return String.join(File.pathSeparator, librerias);
	}
}
