package com.componentes;

import java.awt.Point;
import java.util.Enumeration;

/**
 * Stand-in for the platform's tokenizer (com.componentes): the tokens of one string between the
 * given delimiters, each with its position in that string, and searches over the whole string.
 */
public class StringTokenizado implements Enumeration<Object> {
	private final String str;
	private final String delimitadores;
	private int posicion;
	private int posicionDelToken = -1;

	public StringTokenizado(String str, String delimitadores) {
		this.str = str;
		this.delimitadores = delimitadores;
	}

	private boolean esDelimitador(int i) {
		return delimitadores.indexOf(str.charAt(i)) > -1;
	}

	private void saltarDelimitadores() {
		while (posicion < str.length() && esDelimitador(posicion))
			posicion++;
	}

	public boolean hasMoreElements() {
		saltarDelimitadores();
		return posicion < str.length();
	}

	/**
	 * The next token, a String; getPosicionDelToken then tells where it starts.
	 */
	public Object nextElement() {
		saltarDelimitadores();
		posicionDelToken = posicion;
		while (posicion < str.length() && !esDelimitador(posicion))
			posicion++;
		return str.substring(posicionDelToken, posicion);
	}

	public int getPosicionDelToken() {
		return posicionDelToken;
	}

	public String getStr() {
		return str;
	}

	/**
	 * The index in cadenas of the one found first in the string at or after desde; -1 when none is.
	 */
	public int cualCadenaOcurrePrimero(String[] cadenas, int desde) {
		int cual = -1, donde = Integer.MAX_VALUE;
		for (int i = 0; i < cadenas.length; i++) {
			int j = str.indexOf(cadenas[i], desde);
			if (j > -1 && j < donde) {
				donde = j;
				cual = i;
			}
		}
		return cual;
	}

	/**
	 * x is the first inicial at or after desde and y the final that balances it (-1 where
	 * missing); the text strictly between them is appended to cuerpo.
	 */
	public Point sacarElStringDelCuerpoEntreLosCaracteresDadosAsiComoLasPosicionesDelCuerpo(char inicial, char fin, int desde,
			StringBuffer cuerpo) {
		Point p = new Point(-1, -1);
		int profundidad = 0;
		for (int i = Math.max(desde, 0); i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == inicial) {
				if (profundidad == 0)
					p.x = i;
				profundidad++;
			} else if (c == fin && --profundidad == 0) {
				p.y = i;
				cuerpo.append(str, p.x + 1, p.y);
				break;
			}
		}
		return p;
	}
}
