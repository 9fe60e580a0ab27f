package com.brivoVio.presentacion;

import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.logica.componentes.desplegadorDeCaracteristicas.DesplegadorDeCaracteristicas;
import com.brivoVio.logica.editor.Editor;
import com.brivoVio.repositorio.TMarcoTextual;
import com.hd.logica.compilador.Compilador;
import com.hd.logica.controladores.corrida.Ejecucion;
import com.patrones.gof.mediador.IMediador;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.eclipse.swt.widgets.Composite;

/**
 * Marco textual para archivos fuente de Java: la barra, la columna de los puntos de bloque y los
 * números de línea, y la pizarra con su editor.
 */
public class MarcoTextualDeJava extends MarcoTextual {

	/**
	 * Si existe el archivo que graba grabar(null), se carga su estado, para volver al mismo
	 * archivo y a los mismos archivos apilados.
	 */
	public MarcoTextualDeJava(IMediador directorDeArtefactos, Composite padre, String rutaDelProyecto, String rutaDelPaquete) {
		super(directorDeArtefactos);
		nombre = "MarcoTextualDeJava";
		extension = "mtj";
		nombreDeIconoDeExpansion = MarcoDeTrabajoTextual.RUTA_BASE_Textual + "editor/expandir.png";
		nombreDeIconoDeRetraccion = MarcoDeTrabajoTextual.RUTA_BASE_Textual + "editor/contraer.png";
		this.rutaDelProyecto = rutaDelProyecto;
		this.rutaDelPaquete = rutaDelPaquete;
		compilador = Compilador.instanciar();
		ejecucion = new Ejecucion();

		HacerLayoutDelPadre(padre);
		cargarBarra(padre);
		Composite principal = diseñarContenedorPrincipal(padre);
		Composite izquierdo = diseñarComponenteIzquierdoDeLosFrameworksAdicionalesYElEditor(principal);
		diseñarElComponenteCentralDeLaPizarra(directorDeArtefactos, new StringBuffer(), principal);
		// El nivel 2 de este editor hace de cada cuerpo de método un bloque.
		Editor editorDeJava = new Editor(izquierdo);
		editorDeJava.setPizarra(pizarra);
		editorDeJava.setSc(sc);
		editor = editorDeJava;
		pizarra.addKeyListener(new DesplegadorDeCaracteristicas(this));

		File marco = new File(rutaDelProyecto + File.separator + rutaDelPaquete.replace(".", File.separator), nombre + "." + extension);
		if (marco.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(marco))) {
				cargarMarcoTextual((TMarcoTextual) in.readObject());
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
