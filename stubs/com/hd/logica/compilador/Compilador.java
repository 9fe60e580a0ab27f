package com.hd.logica.compilador;

import brivoVio.ICompilador;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's compiler (com.hd): writes the source under the project's package
 * folders and runs the JDK's javac on it.
 */
public class Compilador implements ICompilador {

	public static Compilador instanciar() {
		return new Compilador();
	}

	/**
	 * The source file of nombre under the project's package folders, which are made when missing.
	 */
	static File archivoFuente(String proyecto, String paquete, String nombre) {
		File carpeta = new File(proyecto, paquete == null ? "" : paquete.replace('.', File.separatorChar));
		carpeta.mkdirs();
		return new File(carpeta, nombre + ".java");
	}

	/**
	 * info: {BufferedReader[2] salida, nombre, proyecto, paquete, StringBuffer codigo, bin folder of
	 * the compiler or null for the javac on the PATH[, class path]}. The standard output and error
	 * of javac come back in salida[0] and salida[1]. False only when javac can't be run.
	 */
	public boolean compilar(Object[] info, List<String> librerias) {
		BufferedReader[] salida = (BufferedReader[]) info[0];
		String proyecto = (String) info[2];
		File fuente = archivoFuente(proyecto, (String) info[3], (String) info[1]);
		String bin = (String) info[5];
		String rutaDeClases = proyecto;
		if (info.length > 6 && info[6] != null && ((String) info[6]).length() > 0)
			rutaDeClases += File.pathSeparator + info[6];
		else if (librerias != null)
			for (String libreria : librerias)
				rutaDeClases += File.pathSeparator + libreria;
		File salidaEstandar = null, salidaDeError = null;
		try {
			try (FileWriter fw = new FileWriter(fuente)) {
				fw.write(info[4].toString());
			}
			List<String> comando = new ArrayList<String>();
			comando.add(bin != null && bin.length() > 0 ? new File(bin, "javac").getPath() : "javac");
			comando.add("-d");
			comando.add(proyecto);
			comando.add("-cp");
			comando.add(rutaDeClases);
			comando.add(fuente.getPath());
			salidaEstandar = File.createTempFile("javac", ".out");
			salidaDeError = File.createTempFile("javac", ".err");
			Process proceso = new ProcessBuilder(comando).redirectOutput(salidaEstandar).redirectError(salidaDeError).start();
			proceso.waitFor();
			salida[0] = new BufferedReader(new StringReader(Files.readString(salidaEstandar.toPath())));
			salida[1] = new BufferedReader(new StringReader(Files.readString(salidaDeError.toPath())));
			return true;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} finally {
			// Also when javac can't be started, so no temporary file is left behind.
			if (salidaEstandar != null)
				salidaEstandar.delete();
			if (salidaDeError != null)
				salidaDeError.delete();
		}
	}
}
