/*
 * Splits a string of Java-like source into tokens and returns a numeric kind for each. Call
 * setTextoDelRangoAAnalizar first, then siguienteToken until it returns -1, reading each token's
 * start and length through the two getters. Word lists decide identifier kinds and can be replaced
 * by setters; elaboraciones and constantes start null and match nothing until set. With an editor,
 * scanning also has side effects on it: the static Editor.offsetDeVisibilidad, string bounds
 * passed to the editor, and a feature list shown on a dot after blanks. The no-argument
 * constructor sets coloreador, which turns that list off.
 */
package com.brivoVio.logica.editor;

import brivoVio.IEscaner;

public class Escaner implements IEscaner {
	protected Editor editor;
	protected String fuente;
	protected int posicion;
	protected int fin;
	protected int inicioDelToken;
	boolean coloreador = false;
	private String[] palabrasClave = {
			"package", "import", "abstract", "final", "class", "interface", "implements", "extends", "for", "do",
			"while", "continue", "switch", "case", "break", "default", "throw", "throws", "try", "catch", "finally",
			"if", "else", "instanceof", "return", "synchronized", "static", "transient", "volatile", "native" };

	private String[] valores = { "null", "false", "true" };

	private String[] tipoDeDatoNativo = { "void", "boolean", "byte", "char", "short", "int", "long", "float", "double",
			"String" };

	private String[] palabraDeVisibilidad = { "private", "protected", "public" };

	private String[] palabraThisNew = { "this", "super", "new" };

	private String[] elaboraciones;

	private String[] constantes;

	public void setElaboraciones(String[] elaboraciones) {
		this.elaboraciones = elaboraciones;
	}

	public void setConstantes(String[] constantes) {
		this.constantes = constantes;
	}

	public Escaner(Editor _editor) {
		editor = _editor;
	}

	public Escaner() {
		coloreador = true;
	}

	public void setEditor(Editor _editor) {
		editor = _editor;
	}

	/**
	 * A null list matches nothing; otherwise this is a linear scan with equals.
	 */
	private boolean isLaPalabra(String[] palabras, String palabra) {
		if (palabras == null)
			return false;
		for (int i = 0; i < palabras.length; i++) {
			if (palabras[i].equals(palabra))
				return true;
		}
		return false;
	}

	private boolean isPalabraClave(String cad) {
		return isLaPalabra(palabrasClave, cad);
	}

	private boolean isTipoDeDatoNativo(String cad) {
		return isLaPalabra(tipoDeDatoNativo, cad);
	}

	private boolean isPalabraDeVisibilidad(String cad) {

		// Side effect: every identifier that is not a native type records its visibility in
		// Editor.offsetDeVisibilidad.
		if (cad.equals("private"))
			Editor.offsetDeVisibilidad = Editor.OFFSET_DE_PRIVADO;

		if (cad.equals("protected"))
			Editor.offsetDeVisibilidad = Editor.OFFSET_DE_PROTEGIDO;

		if (cad.equals("public"))
			Editor.offsetDeVisibilidad = Editor.OFFSET_DE_PUBLICO;

		return isLaPalabra(palabraDeVisibilidad, cad);
	}

	private boolean isElaboracion(String cad) {
		return isLaPalabra(elaboraciones, cad);
	}

	private boolean isConstante(String cad) {
		return isLaPalabra(constantes, cad);
	}

	private boolean isValor(String cad) {
		return isLaPalabra(valores, cad);
	}

	private boolean isThisNew(String cad) {
		return isLaPalabra(palabraThisNew, cad);
	}

	/**
	 * Returns the token's length, not an end offset: a token starting at 4 with posicion at 7
	 * gives 3.
	 */
	public final int getLocalizacionFinalDelTokenActual() {
		return posicion - inicioDelToken;
	}

	public final int getLocalizacionInicialDelTokenActual() {
		return inicioDelToken;
	}

	// Returns the numeric kind of the next token, or -1 at the end of the text
	public int siguienteToken() {
		// Kinds: 0 other identifier, 1 blanks, 2 keyword, 3 visibility, 4 native type, 5 line
		// comment, 6 string or char literal, 7 bracket, 8 anything else, 9 digits, 10 operator, 11
		// punctuation, 12 this/super/new, 13 elaboraciones, 14 constantes, 15 values.
		inicioDelToken = posicion;
		int c;
		switch (c = leerSiguienteCaracter()) {
		case -1:
			return -1;
		case '/':
			c = leerSiguienteCaracter();
			if (c == '/') {
				do {
					c = leerSiguienteCaracter();
				} while (!(c == -1 || c == '\n'));
				// The newline is pushed back, so it is left out of the comment and scanned next as
				// blanks.
				desLeer(c);
				return 5;
			} else {
				desLeer(c);
				return 10;
			}

		case '*':
		case '+':
		case '-':
		case '%':
		case '|':
		case '&':
		case '=':
		case '<':
		case '!':
		case '>':
			return 10;

		case '\"':
			do {
				c = leerSiguienteCaracter();
				switch (c) {
				case '\\':
					// The escaped character is consumed, so \" doesn't close the literal.
					c = leerSiguienteCaracter();
					break;
				// An unterminated literal runs to the end of the text and is still kind 6.
				case -1:
					desLeer(c);
					return 6;
				case '\"':
					// Passes the literal's start and the offset just past its closing quote.
					editor.sacarPosibleBloqueQueEsteEntreComnilla(inicioDelToken, posicion);
					return 6;
				}
			} while (true);
		case '\'':
			do {
				c = leerSiguienteCaracter();
				switch (c) {
				case '\\':
					c = leerSiguienteCaracter();
					break;
				case -1:
					desLeer(c);
					return 6;
				case '\'':
					return 6;
				}
			} while (true);
		case ',':
		case '.':
		case ';':
			return 11;
		case '(':
		case ')':
		case '[':
		case ']':
		case '{':
		case '}':
			return 7;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			// Only digits are taken, so "3.14" scans as 9, 11, 9. At the end, -1 cast to char is
			// not a digit and stops the loop.
			do {
				c = leerSiguienteCaracter();
			} while (Character.isDigit((char) c));
			desLeer(c);
			return 9;

		default:
			if (Character.isWhitespace((char) c)) {
				do {
					c = leerSiguienteCaracter();
					// Only a dot reached inside a run of blanks triggers the list.
					if (c == '.' && !coloreador)
						editor.getPizarra().mostrarListaDeCaracteristicasDisponible();
				} while (Character.isWhitespace((char) c));
				desLeer(c);
				return 1;
			}
			if (Character.isJavaIdentifierStart((char) c)) {
				StringBuffer buffer = new StringBuffer();
				do {
					buffer.append((char) c);
					c = leerSiguienteCaracter();
				} while (Character.isJavaIdentifierPart((char) c));
				desLeer(c);
				// Checks run in this order, so a word found in several lists gets the first
				// matching kind.
				if (isTipoDeDatoNativo(buffer.toString()))
					return 4;
				if (isPalabraDeVisibilidad(buffer.toString()))
					return 3;
				if (isThisNew(buffer.toString()))
					return 12;
				if (isElaboracion(buffer.toString()))
					return 13;
				if (isConstante(buffer.toString()))
					return 14;
				if (isValor(buffer.toString()))
					return 15;
				return isPalabraClave(buffer.toString()) ? 2 : 0;
			}

			return 8;
		}

	}

	protected int leerSiguienteCaracter() {
		// fin is the last index, so reading past it returns -1 without advancing.
		return posicion <= fin ? fuente.charAt(posicion++) : -1;
	}

	public void setTextoDelRangoAAnalizar(String _texto) {
		fuente = _texto;
		posicion = 0;

		// Empty text makes fin -1, so the first siguienteToken returns -1.
		fin = fuente.length() - 1;
	}

	protected void desLeer(int c) {
		// The end marker never advanced posicion, so it is not stepped back.
		if (c != -1)
			posicion--;
	}

	public void setTipoDeDatoNativo(String[] tipoDeDatoNativo) {
		this.tipoDeDatoNativo = tipoDeDatoNativo;
	}

	public void setPalabrasClave(String[] palabrasClave) {
		this.palabrasClave = palabrasClave;
	}

	public void setValores(String[] valores) {
		this.valores = valores;
	}

}
