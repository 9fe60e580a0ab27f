/*
 * Checks which lines a method-body Contenedor reports as debuggable: plain statements, line and
 * block comments, if/else with and without braces, for, while, do-while, switch,
 * try-catch-finally, and a body long enough to test the recursion limit.
 */
package com.brivoVio.logica.editor.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura.Finally;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura.TryCatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Cada cuerpo empieza en la línea 5, la de su llave; cada caso se prueba con fines de línea "\n" y
 * "\r\n".
 */
class ContenedorTest {

	static List<Integer> depurables(String cuerpo) {
		List<Integer> lineas = null;
		for (String fin : new String[] { "\n", "\r\n" }) {
			// A new Contenedor on each pass, so nothing from the first parse reaches the second.
			Contenedor contenedor = new Contenedor(5, true);
			contenedor.convertirDeCodigoFuenteAInstruccion(new StringBuffer(cuerpo.replace("\n", fin)));
			List<Integer> conEsteFin = new ArrayList<Integer>();
			for (int linea = 1; linea < 30; linea++)
				if (contenedor.esLaLineaUnaDeclaracionDepurable(linea))
					conEsteFin.add(linea);
			if (lineas != null)
				assertEquals(lineas, conEsteFin, "con \\r\\n");
			lineas = conEsteFin;
		}
		return lineas;
	}

	@Test
	void lasSentenciasCuentanYLosComentariosDeLineaNo() {
		assertEquals(List.of(6, 8), depurables("\n\t\tint x = 1;\n\t\t// nota\n\t\tx++;\n\t"));
		assertEquals(List.of(7), depurables("\n\t\t//\n\t\tx = 1;\n\t\t// fin"));
	}

	@Test
	void unNombreQueContieneUnaPalabraClaveNoEsUnaPregunta() {
		// diff contains if and catcher contains catch, yet each of these lines must still count as
		// a plain statement.
		assertEquals(List.of(6, 7, 8), depurables("\n\t\tint diff = a - b;\n\t\tx = 1;\n\t\ty = f(2);\n\t"));
		assertEquals(List.of(6, 7, 8), depurables("\n\t\tcatcher = m;\n\t\tx = 1;\n\t\ty = f(2);\n\t"));
		// Un if todavía sin condición, como mientras se escribe, no arma nada.
		assertEquals(List.of(6), depurables("\n\t\tint x = 1;\n\t\tif\n\t"));
	}

	@Test
	void elLimiteDeRecursionNoCuentaLosCuerposAnteriores() {
		Contenedor contenedor = new Contenedor(5, true);
		contenedor.convertirDeCodigoFuenteAInstruccion(new StringBuffer("\n" + "\t\tif (a) b();\n".repeat(310)));
		assertEquals(true, contenedor.esLaLineaUnaDeclaracionDepurable(315));
	}

	@Test
	void unComentarioDeBloqueDeVariasLineasCorreLasSiguientes() {
		assertEquals(List.of(8), depurables("\n\t\t/* uno\n\t\t dos */\n\t\tx = 2;\n\t"));
	}

	@Test
	void ifYElseConLlaves() {
		assertEquals(List.of(6, 7, 9, 11), depurables("\n\t\tif (x > 0) {\n\t\t\tx--;\n\t\t} else {\n\t\t\tx++;\n\t\t}\n\t\ty();\n\t"));
		assertEquals(List.of(6, 8, 10), depurables("\n        if (x > 0)\n        {\n            x--;\n        }\n        y();\n    "));
	}

	@Test
	void ifYElseSinLlaves() {
		assertEquals(List.of(6, 7, 8), depurables("\n\t\tif (x > 0)\n\t\t\tx--;\n\t\ty();\n\t"));
		// An else alone on its line is skipped, while a nested if/else without braces counts each
		// if and each statement.
		assertEquals(List.of(6, 7, 9, 10), depurables("\n\t\tif (a)\n\t\t\tx();\n\t\telse\n\t\t\ty();\n\t\tz();\n\t"));
		assertEquals(List.of(6, 7, 8, 10, 11), depurables("\n\t\tif (a)\n\t\t\tif (b)\n\t\t\t\tx();\n\t\t\telse\n\t\t\t\ty();\n\t\tz();\n\t"));
	}

	@Test
	void forConSusDosPuntoYComaYWhile() {
		// The for header counts as one line despite its two semicolons, and so does the while
		// header.
		assertEquals(List.of(6, 7, 9, 10), depurables("\n\t\tfor (int i = 0; i < 3; i++) {\n\t\t\ts(i);\n\t\t}\n\t\twhile (b) {\n\t\t\tb = f();\n\t\t}\n\t"));
		assertEquals(List.of(6, 7, 8), depurables("\n\t\tfor (i = 0; i < 2; i++)\n\t\t\ty();\n\t\tz();\n\t"));
	}

	@Test
	void doWhileCuentaElCuerpoYLaLineaDelWhile() {
		// The do { line does not count; the body and the line with the closing while do.
		assertEquals(List.of(7, 8, 9), depurables("\n\t\tdo {\n\t\t\tx++;\n\t\t} while (x < 3);\n\t\tz();\n\t"));
	}

	@Test
	void switchConCaseYDefault() {
		// Every line from switch down to b() counts, including the case and default labels and
		// break.
		assertEquals(List.of(6, 7, 8, 9, 10, 11), depurables("\n\t\tswitch (x) {\n\t\tcase 1:\n\t\t\ta();\n\t\t\tbreak;\n\t\tdefault:\n\t\t\tb();\n\t\t}\n\t"));
	}

	/**
	 * try, catch and finally lines are skipped and only the calls at 7, 9 and 11 count; the
	 * Timeout runs the test on its own thread and fails it after 20 seconds.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void tryCatchFinallyYUnSoloFinally() {
		assertEquals(List.of(7, 9, 11),
				depurables("\n\t\ttry {\n\t\t\ta();\n\t\t} catch (Exception e) {\n\t\t\tb();\n\t\t} finally {\n\t\t\tc();\n\t\t}\n\t"));
		TryCatch tryCatch = new TryCatch(5);
		Finally primero = new Finally(5);
		primero.convertirDeCodigoFuenteAInstruccion(new StringBuffer("\n\t\tx();\n"));
		Finally segundo = new Finally(7);
		segundo.convertirDeCodigoFuenteAInstruccion(new StringBuffer("\n\t\ty();\n"));
		tryCatch.adicionarFinally(primero);
		tryCatch.adicionarFinally(segundo);
		assertEquals(true, tryCatch.esLaLineaUnaDeclaracionDepurable(6));
		assertEquals(false, tryCatch.esLaLineaUnaDeclaracionDepurable(8));
	}
}
