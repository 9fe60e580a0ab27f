/*
 * Tests the Java editor on a live pizarra. It covers colouring by token class, folding and
 * unfolding method bodies by double clicking their dots, block signatures, repeated signatures and
 * line numbering, debuggable and probable lines, merging of equal styles, comment handling,
 * optimized mode, measuring, and the scanner's token codes. Each test mounts a fresh window over a
 * temporary project and disposes every shell afterwards.
 */
package com.brivoVio.logica.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivoVio.Banco;
import com.brivoVio.presentacion.MarcoTextual;
import com.brivoVio.presentacion.pizarra.Pizarra;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {
	static final String CLASE = "public class C {\n" // 1
			+ "\tint x = 0;\n" // 2
			+ "\tpublic int suma(int a, int b) {\n" // 3
			+ "\t\tint s = a + b;\n" // 4
			+ "\t\t// nota\n" // 5
			+ "\t\tif (s > 0) {\n" // 6
			+ "\t\t\ts--;\n" // 7
			+ "\t\t}\n" // 8
			+ "\t\treturn s;\n" // 9
			+ "\t}\n" // 10
			+ "\tprivate void nada() {\n" // 11
			+ "\t\tx = 1;\n" // 12
			+ "\t}\n" // 13
			+ "}\n";

	@TempDir
	Path proyecto;

	Editor editor;
	Pizarra pizarra;

	@BeforeEach
	void montar() {
		MarcoTextual marco = Banco.montar(proyecto, "demo.app").getMarcoTextual();
		editor = (Editor) marco.getEditor();
		pizarra = marco.getPizarra();
		pizarra.setEnabled(true);
	}

	@AfterEach
	void cerrar() {
		Banco.cerrarTodo();
	}

	/**
	 * Foreground of the style at the first occurrence of palabra, or null when no style covers
	 * that offset.
	 */
	Color colorEn(String texto, String palabra) {
		StyleRange sr = pizarra.getStyleRangeAtOffset(texto.indexOf(palabra));
		return sr == null ? null : sr.foreground;
	}

	/**
	 * Finds the first block whose name-and-parameters part of the signature starts with nombre;
	 * when names repeat, that is the earliest block in getBloques order.
	 */
	OrganizadorDeBloques.Bloque bloque(String nombre) {
		for (OrganizadorDeBloques.Bloque b : editor.getOrganizadorDeBloques().getBloques())
			if (b.getFirma()[OrganizadorDeBloques.Bloque.NOMBRE_Y_PARAMETROS].startsWith(nombre))
				return b;
		return null;
	}

	/** El doble clic sobre el punto del bloque en la columna izquierda. */
	void dobleClicEnElPunto(OrganizadorDeBloques.Bloque b) {
		Event e = new Event();
		e.button = 1;
		e.y = (b.lineaRalativa - 1) * pizarra.getLineHeight() + 8;
		editor.getOrganizadorDeBloques().getTableroDePuntosRetractiles().notifyListeners(SWT.MouseDoubleClick, e);
	}

	@Test
	void alEscribirSeColoreaCadaClaseDePalabra() {
		// Colour slots expected: 3 for visibility words (also bold), 2 for other keywords, 4 for
		// types, 9 for numbers, 5 for comments, 6 for strings and 12 for this; a class name such
		// as Object stays unstyled.
		String texto = "public class C {\n\tprivate static int n = 42; // cuenta\n\tString s = \"hola\";\n\t/* bloque */\n\tObject o = this;\n}";
		pizarra.setText(texto);
		Color[] c = editor.getColores();
		assertEquals(c[3], colorEn(texto, "public"));
		assertEquals(SWT.BOLD, pizarra.getStyleRangeAtOffset(0).fontStyle);
		assertEquals(c[2], colorEn(texto, "class"));
		assertEquals(c[2], colorEn(texto, "static"));
		assertEquals(c[4], colorEn(texto, "int"));
		assertEquals(c[4], colorEn(texto, "String"));
		assertEquals(c[9], colorEn(texto, "42"));
		assertEquals(c[5], colorEn(texto, "// cuenta"));
		assertEquals(c[6], colorEn(texto, "\"hola\""));
		assertEquals(c[5], colorEn(texto, "bloque"));
		assertEquals(c[12], colorEn(texto, "this"));
		assertNull(colorEn(texto, "Object"));
	}

	@Test
	void dobleClicEnElPuntoPliegaYDespliegaElCuerpoDelMetodo() {
		pizarra.setText(CLASE);
		dobleClicEnElPunto(bloque("suma"));
		// Folding removes the body lines and the tab before the closing brace, so the header line
		// ends in {}; getCodigo still returns the full source.
		String plegado = CLASE.substring(0, CLASE.indexOf("b) {") + 4) + CLASE.substring(CLASE.indexOf("\t}\n\tprivate") + 1);
		assertEquals(plegado, pizarra.getText());
		assertEquals(CLASE, pizarra.getCodigo().toString());
		assertTrue(bloque("suma").retraido);
		// Escribir justo después de la llave de un bloque plegado no se permite.
		pizarra.setCaretOffset(bloque("suma").inicio + 1);
		pizarra.notifyListeners(SWT.KeyDown, new Event());
		assertFalse(pizarra.getEditable());
		pizarra.setCaretOffset(0);
		pizarra.notifyListeners(SWT.KeyDown, new Event());
		assertTrue(pizarra.getEditable());

		// A second double click unfolds the body and restores the exact original text.
		dobleClicEnElPunto(bloque("suma"));
		assertEquals(CLASE, pizarra.getText());
	}

	@Test
	void lasFirmasRepetidasSeMarcanYNuncaSePliegan() {
		// The two a methods differ only in spacing inside their parameters, yet both are marked
		// repeated, and a double click on one must leave the text unfolded.
		String texto = "class C {\n\tvoid a(int x) {\n\t\tx++;\n\t}\n\tvoid a(int  x) {\n\t\tx--;\n\t}\n\tvoid b() {\n\t}\n}";
		pizarra.setText(texto);
		assertTrue(bloque("a").repetido);
		assertTrue(editor.getOrganizadorDeBloques().getBloques().get(1).repetido);
		assertFalse(bloque("b").repetido);
		dobleClicEnElPunto(bloque("a"));
		assertEquals(texto, pizarra.getText());
	}

	@Test
	void losNumerosSaltanLasLineasPlegadasYLaColumnaCreceConElMayor() {
		pizarra.setText(CLASE);
		dobleClicEnElPunto(bloque("suma"));
		// Quedan 8 líneas a la vista, pero la última se numera 15.
		assertEquals(8, pizarra.getLineCount());
		GC gc = new GC(editor.getOrganizadorDeBloques().getTableroDePuntosRetractiles());
		// The expected width is the extent of 15 plus 16 and 1 pixels. CLASE has 15 lines counting
		// the empty one after the last newline, and the numbering still reaches 15 while folded.
		int ancho = gc.textExtent("15").x + 16 + 1;
		gc.dispose();
		assertEquals(ancho, ((GridData) editor.getOrganizadorDeBloques().getTableroDePuntosRetractiles().getLayoutData()).widthHint);
	}

	@Test
	void lineasDepurablesYProbablesDeLosMetodosDesplegados() {
		pizarra.setText(CLASE);
		Object[] info = new Object[1];
		// Statements inside method bodies count as debuggable; the class header, the field, the
		// method header, the comment line and the class's closing brace (1, 2, 3, 5 and 14) do
		// not.
		for (int linea : new int[] { 4, 6, 7, 9, 12 })
			assertTrue(editor.esLaLineaUnaDeclaracionDepurable(linea, info), "línea " + linea);
		for (int linea : new int[] { 1, 2, 3, 5, 14 })
			assertFalse(editor.esLaLineaUnaDeclaracionDepurable(linea, info), "línea " + linea);
		assertTrue(editor.esLaLineaUnaDeclaracionProbable(3, info));
		assertEquals(bloque("suma"), info[0]);
		assertFalse(editor.esLaLineaUnaDeclaracionProbable(11, info));
		// Once suma is folded, its body lines stop being debuggable.
		dobleClicEnElPunto(bloque("suma"));
		assertFalse(editor.esLaLineaUnaDeclaracionDepurable(4, info));
		// Las líneas son las del código desplegado, también bajo un bloque plegado.
		assertTrue(editor.esLaLineaUnaDeclaracionDepurable(12, info));
		assertEquals(bloque("nada"), info[0]);
	}

	@Test
	void laFirmaTieneModificadoresRetornoYNombreConParametrosCompactados() {
		pizarra.setText("class C {\n\tpublic static final java.util.List<String> lista(  int a,\n   String  b) throws Exception {\n\t}\n}");
		// Modifiers come sorted alphabetically (final, public, static), then the return type, then
		// the name and parameters with whitespace runs and the line break collapsed to single
		// spaces, including the throws clause.
		assertArrayEquals(new String[] { "final", "public", "static", "java.util.List<String>", "lista(int a, String b) throws Exception" },
				bloque("lista").getFirma());
		// Neither an inner class nor a static initializer produces a block.
		pizarra.setText("class C {\n\tclass D {\n\t}\n\tstatic {\n\t}\n}");
		assertTrue(editor.getOrganizadorDeBloques().getBloques().isEmpty());
	}

	@Test
	void laLineaAbsolutaCuentaLasLineasDeLosBloquesPlegados() {
		pizarra.setText(CLASE);
		dobleClicEnElPunto(bloque("suma"));
		// With suma folded, nada's header is the 4th visible line but the 11th source line,
		// because the 7 lines removed by folding are added back.
		assertEquals(4, bloque("nada").lineaRalativa);
		assertEquals(11, bloque("nada").getLineaAbsoluta());
	}

	@Test
	void losEstilosIgualesYContiguosSeUnen() {
		// The four parentheses from offset 1 onwards share one style, so the adjacent equal ranges
		// merge into a single range of length 4.
		pizarra.setText("x(())");
		StyleRange[] estilos = pizarra.getStyleRanges();
		assertEquals(1, estilos.length);
		assertEquals(1, estilos[0].start);
		assertEquals(4, estilos[0].length);
	}

	@Test
	void losComentariosDeBloqueCerradosAbiertosYEntreComillas() {
		pizarra.setText("a /* b */ c");
		assertEquals(editor.getColores()[5], pizarra.getStyleRangeAtOffset(2).foreground);
		assertNull(pizarra.getStyleRangeAtOffset(10));
		pizarra.setText("a /* b\nint c");
		assertEquals(editor.getColores()[5], pizarra.getStyleRangeAtOffset(pizarra.getCharCount() - 1).foreground);
		String texto = "s = \"/*\"; int x;";
		pizarra.setText(texto);
		assertEquals(editor.getColores()[4], colorEn(texto, "int"));
	}

	@Test
	void medirUnTrozoNoUsaElCursorDeLaPizarra() {
		String texto = "int a; /* nota */ int b;";
		pizarra.setText(texto);
		// The caret sits at the end of the pizarra, after a block comment; measuring a different
		// snippet must still give a positive width.
		pizarra.setCaretOffset(texto.length());
		GC gc = new GC(pizarra);
		assertTrue(editor.getLongitud(new StringBuffer("int x;"), gc, false) > 0);
		gc.dispose();
	}

	@Test
	void enModoOptimizadoSoloSeColoreaLaLineaDelCursor() {
		String texto = "int a;\nint b;";
		pizarra.setText(texto);
		// Styles are cleared and the caret is put on the last line; in optimized mode only that
		// line is expected to be coloured again.
		pizarra.setStyleRange(null);
		pizarra.setCaretOffset(texto.length());
		editor.setTrabajandoEnModoOptimizado(true);
		editor.modificarTexto(pizarra);
		assertNull(colorEn(texto, "int a"));
		assertEquals(editor.getColores()[4], colorEn(texto, "int b"));
	}

	@Test
	void trasUnaTeclaQueNoCambiaElTextoAlCargarSeColoreaTodo() {
		String texto = "int a;\nint b;";
		// An arrow key changes no text; the full colouring on the following setText must still
		// happen.
		pizarra.setText("");
		Event e = new Event();
		e.keyCode = SWT.ARROW_DOWN;
		pizarra.notifyListeners(SWT.KeyDown, e);
		pizarra.setText(texto);
		assertEquals(editor.getColores()[4], colorEn(texto, "int b"));
	}

	@Test
	void elEscanerDaCadaClaseDeToken() {
		Escaner escaner = new Escaner();
		new Editor(escaner);
		escaner.setElaboraciones(new String[] { "E" });
		escaner.setConstantes(new String[] { "K" });
		escaner.setTextoDelRangoAAnalizar("a if public int // c\n\"s\" ( ; 9 + this E K null @");
		// Token codes in order, with 1 for the whitespace between tokens (the 1 after the comment
		// is its line break): 0 plain word, 2 keyword, 3 visibility, 4 type, 5 comment, 6 string,
		// 7 parenthesis, 11 semicolon, 9 number, 10 operator, 12 this, 13 elaboration E, 14
		// constant K, 15 null, 8 for @, then -1 at the end.
		int[] esperados = { 0, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 11, 1, 9, 1, 10, 1, 12, 1, 13, 1, 14, 1, 15, 1, 8, -1 };
		for (int esperado : esperados)
			assertEquals(esperado, escaner.siguienteToken());
	}

	@Test
	void elEscanerCierraLasComillasEscapadasYNoLasAbiertas() {
		Escaner escaner = new Escaner();
		new Editor(escaner);
		escaner.setTextoDelRangoAAnalizar("\"a\\\"b\" x");
		// The escaped quote does not close the string, so the token ends at offset 6, after the
		// real closing quote.
		assertEquals(6, escaner.siguienteToken());
		assertEquals(6, escaner.getLocalizacionFinalDelTokenActual());
		escaner.setTextoDelRangoAAnalizar("\"abc");
		// An unclosed string runs to the end of the text at offset 4, and -1 follows.
		assertEquals(6, escaner.siguienteToken());
		assertEquals(4, escaner.getLocalizacionFinalDelTokenActual());
		assertEquals(-1, escaner.siguienteToken());
	}

	@Test
	void unEditorParaOtroVisualColoreaMideYCambiaColoresYPalabras() {
		Shell otro = new Shell(Banco.display);
		// An Editor built on another shell with its own text colours it at construction, giving
		// public slot 3.
		Editor visual = new Editor(otro, new Escaner(), SWT.NONE, new StringBuffer("public int x;"));
		assertEquals(visual.getColores()[3], visual.getPizarra().getStyleRangeAtOffset(0).foreground);

		StringBuffer codigo = new StringBuffer("public int x;");
		Image imagen = new Image(Banco.display, 200, 40);
		GC gc = new GC(imagen);
		int plano = gc.textExtent(codigo.toString()).x;
		// Bold keywords make the styled width larger than the plain text extent, and getDimension
		// is expected to equal getLongitud paired with getAltura.
		assertTrue(visual.getLongitud(codigo, gc, true) > plano, "las palabras en negrita ocupan más");
		assertEquals(visual.getDimension(codigo, gc, true), new Point(visual.getLongitud(codigo, gc, true), visual.getAltura(codigo, gc, true)));
		gc.setBackground(Banco.display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(0, 0, 200, 40);
		visual.setColorLandF(new com.apariencia.Color(220, 0, 0), 3);
		assertEquals(new RGB(220, 0, 0), visual.getColores()[3].getRGB());
		assertEquals(220, visual.getColorLandF(3).r);
		// After slot 3 is set to red, drawing into the white image must leave at least one
		// strongly red pixel, from public.
		visual.colorearCodigo(codigo, gc, new Point(0, 0), new Point(2, 2), true);
		gc.dispose();
		ImageData datos = imagen.getImageData();
		boolean rojo = false;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 40; y++) {
				RGB p = datos.palette.getRGB(datos.getPixel(x, y));
				rojo |= p.red > 150 && p.green < 90 && p.blue < 90;
			}
		imagen.dispose();
		assertTrue(rojo, "la palabra de visibilidad se pinta con su color");

		// Sixteen distinct colours are passed at construction; int is expected to take the one in
		// slot 4.
		Color[] colores = new Color[16];
		for (int i = 0; i < 16; i++)
			colores[i] = new Color(0, 0, i * 10);
		Editor conColores = new Editor(otro, new Escaner(), SWT.NONE, new StringBuffer("int y;"), colores);
		assertEquals(colores[4], conColores.getPizarra().getStyleRangeAtOffset(0).foreground);

		Escaner escaner = (Escaner) conColores.getEscaner();
		// Replacing the word lists takes effect at once: cuando, Entero and nada get codes 2, 4
		// and 15, while if, int and null drop to 0. Whitespace tokens (1) are filtered out of the
		// list.
		escaner.setPalabrasClave(new String[] { "cuando" });
		escaner.setTipoDeDatoNativo(new String[] { "Entero" });
		escaner.setValores(new String[] { "nada" });
		escaner.setTextoDelRangoAAnalizar("cuando if Entero int nada null");
		List<Integer> tokens = new java.util.ArrayList<Integer>();
		for (int t = escaner.siguienteToken(); t != -1; t = escaner.siguienteToken())
			if (t != 1)
				tokens.add(t);
		assertEquals(List.of(2, 0, 4, 0, 15, 0), tokens);
	}
}
