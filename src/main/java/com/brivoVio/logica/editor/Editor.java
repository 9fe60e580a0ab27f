package com.brivoVio.logica.editor;

import com.apariencia.LandF;
import com.brivoVio.presentacion.pizarra.Pizarra;
import com.brivoVio.presentacion.pizarra.modos.ModoDeEdicion;
import com.patrones.gof.mediador.IMediador;

import brivoVio.IEditor;
import brivoVio.IEscaner;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Esta clase es la responsable de agruparlo todo para tener, además de un control de vista de SWT,
 * una herramienta de edición de texto, un administrador de bloques y una manera de numerar las
 * instrucciones.
 */
public class Editor implements IEditor, ModifyListener {

	OrganizadorDeBloques organizadorDeBloques;
	int pixelesScrolados = 0;
	protected transient Pizarra pizarra;

	List<IntervaloDeComentario> comentariosDeBloque = new ArrayList<>();
	List<IntervaloDeComentario> comentariosDeBloqueAteriores = new ArrayList<>();
	Escaner escaner;
	Color[] colores;
	com.apariencia.Color[] coloresRGB;
	Display display;
	static final int OFFSET_DE_PUBLICO = 0;
	static final int OFFSET_DE_PROTEGIDO = 1;
	static final int OFFSET_DE_PRIVADO = 2;

	static int offsetDeVisibilidad = OFFSET_DE_PRIVADO;
	/**
	 * Hay veces que para optimizar se trabaja solo sobre el token actual,
	 * por ejemplo cuando se ingresa las palabras del código en la Pizarra,
	 * esta bandera sirve como indicador para que se analize solamente la linea
	 * actual.
	 */
	boolean trabajandoEnModoOptimizado;

	public Editor() {
		display = Display.getDefault();
		inicializarColores();
		escaner = new Escaner(this);
	}

	/**
	 * Colors are not initialised here. colores stays null until setColores is called.
	 */
	public Editor(Escaner escaner) {
		display = Display.getDefault();
		this.escaner = escaner;
		// The link is set only from the editor side, so a scanner can be built before its editor
		// exists.
		escaner.editor = this; // Se puede entregar el escáner sin conocer a su editor, pero no se puede hacer el caso viseversa.
	}

	/**
	 * Constructor que crea en el padre el organizador de bloques y el numerador.
	 * @param padre
	 */
	public Editor(Composite padre) {
		display = Display.getDefault();
		inicializarColores();
		escaner = new Escaner(this);
		organizadorDeBloques = new OrganizadorDeBloques(padre, this);
		// Operation bodies are the blocks in this layout, class bodies when the side column is
		// built by the constructor that also takes the mediator.
		nivelDeApilamiento = OrganizadorDeBloques.NIVEL_DE_APILAMIENTO_DE_OPERACION;
		numerador = new Numerador(padre, this);

		// Line numbers are repainted every time the retractable-points board paints, so both stay
		// aligned.
		organizadorDeBloques.getTableroDePuntosRetractiles().addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				numerador.enumerar();
			}
		});

	}

	public Editor(Composite padre, IMediador directorDeArtefactos, int estilo, StringBuffer codigo) {
		display = Display.getDefault();
		inicializarColores();
		escaner = new Escaner(this);

		Composite compIzq = new Composite(padre, SWT.FLAT);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginBottom = 16;
		compIzq.setLayout(gridLayout);
		GridData data = new GridData();
		data.widthHint = 16;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		compIzq.setLayoutData(data);

		// The block organizer and the line numbers share a 16-pixel-wide column on the left of the
		// scrolled pizarra.
		organizadorDeBloques = new OrganizadorDeBloques(compIzq, this);
		nivelDeApilamiento = OrganizadorDeBloques.NIVEL_DE_APILAMIENTO_DE_CLASE;
		numerador = new Numerador(compIzq, this);

		organizadorDeBloques.getTableroDePuntosRetractiles().addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				numerador.enumerar();
			}
		});

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		ScrolledComposite sc = new ScrolledComposite(padre, SWT.H_SCROLL | SWT.V_SCROLL);
		
		// The scrolled area never shrinks below 3000 by 4500 pixels. Scrollbars appear when the
		// view is smaller.
		sc.setMinSize(3000, 4500);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setLayoutData(gridData);
		
		// Le creo la instancia de pizarra, y me guardo la referencia. 
		setPizarra(new Pizarra(directorDeArtefactos, sc, estilo, codigo));
		sc.setContent(pizarra);
		setSc(sc);
		
		
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		pizarra.setLayoutData(data);
		pizarra.setEnabled(true);
		GC pintor = new GC(pizarra);
		// Tab width in characters is the pixel width of "\t" divided by the width of 't'.
		pizarra.setTabs(pintor.textExtent("\t").x / pintor.getCharWidth('t'));
		pintor.dispose();
		modificarTexto(pizarra);
	}

	/**
	 * Sirve para crear un editor que será usado con otro visual.
	 * @param padre Es el artefacto SWT padre de la pizarra.
	 * @param escaner Es el escáner que analizará el texto.
	 * @param estilo Es el estilo de la Pizarra.
	 * @param codigo Será la inicialización de la pizarra.
	 */
	public Editor(Composite padre, IEscaner escaner, int estilo, StringBuffer codigo) {
		this(padre, escaner, estilo, codigo, null);
	}

	/**
	 * Se ponen los colores por defecto si se pasa null en colores.
	 * @param padre
	 * @param escaner
	 * @param estilo
	 * @param codigo
	 * @param colores
	 */
	public Editor(Composite padre, IEscaner escaner, int estilo, StringBuffer codigo, Color[] colores) {

		display = Display.getDefault();
		// A caller-supplied array is used as given. coloresRGB is not filled in this case.
		if (colores != null)
			this.colores = colores;
		else
			inicializarColores();

		this.escaner = (Escaner) escaner;
		this.escaner.editor = this; // Se puede entregar el escáner sin conocer a su editor, pero no se puede hacer el caso viseversa.
		pizarra = new Pizarra(null, padre, estilo, codigo);

		pizarra.addModifyListener(this);
		pizarra.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent evento) {
				// Ctrl+V turns off optimized mode, because pasted text can span many lines. Any
				// other key turns it on, so typing restyles only the current line.
				if ((evento.stateMask & SWT.CONTROL) != 0 && evento.keyCode == 'v') {
					trabajandoEnModoOptimizado = false;
				} else {
					trabajandoEnModoOptimizado = true;
				}
			}
		});
		// Runs after the board has handled the key, so a key that changed no text leaves the mode off.
		pizarra.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evento) {
				trabajandoEnModoOptimizado = false;
			}
		});
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		pizarra.setLayoutData(data);
		pizarra.setEnabled(true);
		GC pintor = new GC(pizarra);
		pizarra.setTabs(pintor.textExtent("\t").x / pintor.getCharWidth('t'));
		pintor.dispose();
		modificarTexto(pizarra);
	}

	/**
	 * OFFSET_DE_PUBLICO is 0, so the index equals tipo. Out-of-range types return null, and
	 * crearEstilo then cannot call equals on the result. Callers must keep tokens inside colores.
	 */
	Color getColor(int tipo) {
		if (tipo >= 0 && tipo < colores.length)
			return colores[tipo + OFFSET_DE_PUBLICO];
		return null;
	}

	public IEscaner getEscaner() {
		return escaner;
	}

	/**
	 * Asigna el color pasado en la posición indicada por la clave.
	 * 
	 * @param colorLandF 
	 * @param clave
	 */
	public void setColorLandF(com.apariencia.Color colorLandF, int clave) {
		// clave must index both arrays. The old SWT color is disposed before it is replaced, so it
		// must not be in use elsewhere.
		coloresRGB[clave] = colorLandF;
		colores[clave].dispose();
		colores[clave] = coloresRGB[clave].crearColorSWT(display);
	}

	/**
	 * Trae el color pedido.
	 * 
	 * @param clave
	 */
	public com.apariencia.Color getColorLandF(int clave) {
		return coloresRGB[clave];
	}
	
	public void setColores(Color[] colores) {
		// Only the first assignment takes effect. Later calls are ignored while colores is
		// non-null.
		if (this.colores == null) {
			this.colores = colores;
			coloresRGB = new com.apariencia.Color[colores.length];
			for (int i = 0; i < colores.length; i++) {
				coloresRGB[i] = new com.apariencia.Color(colores[i].getRed(), colores[i].getGreen(), colores[i].getBlue());
			}
		}
	}
	public Color[] getColores() {
		return colores;
	}

	void inicializarColores() {
		if (colores == null) {
			// Sixteen entries indexed by token type. Entry 5 is also the block-comment color.
			coloresRGB = new com.apariencia.Color[] {
					new com.apariencia.Color(LandF.COLOR_TEXTO.r, LandF.COLOR_TEXTO.g, LandF.COLOR_TEXTO.b),
					new com.apariencia.Color(LandF.COLOR_TEXTO.r, LandF.COLOR_TEXTO.g, LandF.COLOR_TEXTO.b),
					new com.apariencia.Color(27, 43, 165),
					new com.apariencia.Color(97, 119, 165),
					new com.apariencia.Color(165, 97, 97),
					new com.apariencia.Color(135, 135, 0),
					new com.apariencia.Color(135-30, 135-30, 0),
					new com.apariencia.Color(135+15, 135+15, 0),
					new com.apariencia.Color(LandF.COLOR_TEXTO.r, LandF.COLOR_TEXTO.g, LandF.COLOR_TEXTO.b),
					new com.apariencia.Color(120, 0, 160),
					new com.apariencia.Color(184, 72, 255),
					new com.apariencia.Color(LandF.COLOR_TEXTO.r, LandF.COLOR_TEXTO.g, LandF.COLOR_TEXTO.b),
					new com.apariencia.Color(0, 120, 120),
					new com.apariencia.Color(135+15, 0, 0),
					new com.apariencia.Color(135+15, 0, 0),
					new com.apariencia.Color(135+15, 0, 0)
			};
			colores = new Color[coloresRGB.length];
			for (int i = 0; i < coloresRGB.length; i++) {
				colores[i] = coloresRGB[i].crearColorSWT(display);
			}
			// The SWT colors are disposed when the display is disposed, not when the editor is.
			display.addListener(SWT.Dispose, e -> {
				for (Color c_i : colores)
					c_i.dispose();
				
			});
		}
	}
	/** Intervalo de un comentario de bloque dentro del texto.
	 *  Guarda su base, su longitud y si estaba cerrado, para poder reusar los intervalos
	 *  que no cambiaron entre un análisis y el siguiente.
	 */

	class IntervaloDeComentario {
		/**
		 * El número del inicio del comentario.
		 */
		int base;
		/**
		 * El número de la longitud del comentario.
		 */
		int longtitud;
		public IntervaloDeComentario(int base, int longitud, boolean isCerrado) {
			this.base = base;
			this.longtitud = longitud;
			this.isCerrado = isCerrado;
		}

		boolean primeraVerificacionDeCerrado = true;
		boolean isCerrado;
		/**
		 * Returns true at most once per instance, and only if the interval was created closed.
		 * Every call after the first returns false.
		 */
		public boolean haceLaPrimeraVerificacionDeCerrado() {
			boolean estaba = primeraVerificacionDeCerrado;
			primeraVerificacionDeCerrado = false;
			if (estaba && isCerrado) // Solo si es la primera verificación y está cerrado
				return true;
			return false;
		}

		/**
		 * Compares only base and length. isCerrado is ignored.
		 */
		public boolean isIgual(IntervaloDeComentario ic) {
			if (base == ic.base && longtitud == ic.longtitud)
				return true;
			return false;
		}
	}
	/**
	 * Revisa los bloques de comentarios creando sus intervalos en comentariosDeBloque.
	 * Los intervalos iguales a los del análisis anterior se reusan.
	 * @param todoElTexto
	 * @return Hubo al menos un bloque cerrado encontrado
	 */

	private boolean revisarBloquesDeComentariosCreandoSusIntervalos(String todoElTexto) {
		comentariosDeBloque = new ArrayList<>();
		StringReader buffer = new StringReader(todoElTexto);
		int ch = 0;
		boolean isBloqueAbierto = false;
		boolean isBloqueCerrado = false;
		int contador = 0;
		int[] intervalo = new int[2];
		boolean hayBloque = false;
		boolean isBloque = false;
		try {
			while (!hayBloque) {
				switch (ch = buffer.read()) {
				// An unclosed block that reaches the end of the text gets an interval up to the
				// end of the text, with isCerrado false.
				case -1: {//Se terminó el archivo
					if (isBloqueAbierto && !isBloqueCerrado) { // Se terminó el archivo, abierto, y no se cerró.
						intervalo[1] = contador;
						comentariosDeBloque.add(new IntervaloDeComentario(intervalo[0], intervalo[1] - intervalo[0], false));
					}
					hayBloque = true;
				}
				break;
				case '/': {//Podría ser un comentario, vemos el siguiente caracter.
					ch = buffer.read();
					if (ch == '*' && !isBloqueAbierto) {
						intervalo = new int[2];
						intervalo[0] = contador;
						isBloqueAbierto = true;
						isBloqueCerrado = false;
						contador++;
					} else {
						contador++;
					}
					contador++;
				}
				break;
				case '"': {//Una cadena cerrada no abre comentarios, se salta entera como la lee el escáner.
					contador++;
					if (!isBloqueAbierto) {
						buffer.mark(todoElTexto.length());
						int saltados = 0;
						do {
							ch = buffer.read();
							saltados++;
							if (ch == '\\') {
								buffer.read();
								saltados++;
							}
						} while (ch != '"' && ch != -1);
						if (ch == -1)
							buffer.reset();// Sin cierre: se sigue leyendo después de la comilla.
						else
							contador += saltados;
					}
				}
				break;
				case '*': {//Podría ser un comentario, vemos el siguiente caracter.
					if (isBloqueAbierto) {
						buffer.mark(1);
						ch = buffer.read();
						contador++;
						if (ch == '/') {
							isBloqueAbierto = false;
							isBloqueCerrado = true;
							intervalo[1] = contador + 1;
							comentariosDeBloque.add(new IntervaloDeComentario(intervalo[0], intervalo[1] - intervalo[0], true));
							isBloque = true;
						} else {
							buffer.reset();
							contador--;// No era el cierre, vuelvo para atrás
						}
					}
					contador++;
				}
				break;
				default:
					contador++;
				}
			}
			// A new interval whose base and length match an earlier one is replaced by that
			// earlier object. This keeps its primeraVerificacionDeCerrado state, so the text after
			// a comment is restyled only the first time that comment is seen closed.
			for (int i = 0; i < comentariosDeBloqueAteriores.size(); i++) {
				for (int j = 0; j < comentariosDeBloque.size(); j++) {
					if (comentariosDeBloque.get(j).isIgual(comentariosDeBloqueAteriores.get(i))) {
						comentariosDeBloque.set(j, comentariosDeBloqueAteriores.get(i));
					}
				}
			}
		} catch (IOException ignorarEstaPobre) {
		}
		// True when at least one block was closed during this pass. The value is not cleared for
		// blocks that are still open.
		return isBloque;
	}

	private StyleRange crearEstilo(List<StyleRange> estilos, int token, Color colorForegroundPorDefecto, StyleRange ultimoEstilo, int offsetDeLaLinea) {
		Color color = getColor(token);

		// Tokens whose color equals the default foreground get no range, except token 2. Token 2
		// is always styled so it can carry bold.
		if (!color.equals(colorForegroundPorDefecto) || token == 2) {

			int i = escaner.getLocalizacionInicialDelTokenActual();
			int j = escaner.getLocalizacionFinalDelTokenActual();
			// The scanner's final location is used as the range length, not as an end offset.
			StyleRange estilo = new StyleRange(i + offsetDeLaLinea, j, color, null);
			// Tokens 2, 3, 4 and 13 are bold. Tokens 13 and 14 are italic, so token 13 is both.
			if (token == 2 || token == 4 || token == 3 || token == 13)
				estilo.fontStyle = SWT.BOLD;
			if (token == 14 || token == 13)
				estilo.fontStyle |= SWT.ITALIC;

			// Si el estilo es igual y contiguo al último, se une con él.
			if (estilos.isEmpty())
				estilos.add(estilo);
			else {
				ultimoEstilo = estilos.get(estilos.size() - 1);
				// Contiguous ranges with similar style are merged. Example: ranges (10,3) and
				// (13,4) become one range (10,7).
				if (ultimoEstilo.similarTo(estilo) && (ultimoEstilo.start + ultimoEstilo.length) == estilo.start) {
					ultimoEstilo.length += estilo.length;
				} else {
					estilos.add(estilo);
				}
			}
		}
		// Returns the last style read from the list. If no style was created, the argument is
		// returned unchanged.
		return ultimoEstilo;
	}
	/**
	 * Desde el final del comentario, ¿Cuál es el estilo que tendrían los demás?<br><br>
	 * @param ic el intervalo del comentario.
	 * @param texto toda la cadena.
	 */

	private void reponerLosEstilosDesdeElFinalDelComentario(IntervaloDeComentario ic, Pizarra pizarra, String texto, List<StyleRange> estilos) {
		// Deshabilito el modo optimizado, porque voy a analizar el resto, hay que leer todo.
		trabajandoEnModoOptimizado = false;
		int finalDelComentraio = ic.base + ic.longtitud;
		verificarLosEstilosEnGeneral(pizarra, texto.substring(finalDelComentraio), estilos, finalDelComentraio);
		// Se vuelve a poner el modo optimizado.
		trabajandoEnModoOptimizado = true;
	}

	/**
	 * Vuelve a calcular los estilos del texto desde el inicio indicado.
	 */
	private void reponerLosEstilosDesdeElInicioDelComentario(int inicioDelComentario, Pizarra pizarra, String texto, List<StyleRange> estilos) {
		// Deshabilito el modo optimizado, porque voy a analizar el resto, hay que leer todo.
		trabajandoEnModoOptimizado = false;
		verificarLosEstilosEnGeneral(pizarra, texto.substring(inicioDelComentario), estilos, inicioDelComentario);
		// Se vuelve a poner el modo optimizado.
		trabajandoEnModoOptimizado = true;
	}


	/**
	 * Block-comment ranges are added after the token ranges. Because setStyleRange is applied in
	 * list order, the comment color overrides any token styling inside it. Restyling after a newly
	 * closed comment is added before that comment's own range.
	 */
	private void crearEstiloDeComentarios(Pizarra pizarra, String texto, List<StyleRange> estilos) {
		IntervaloDeComentario ic = null;
		for (int i = 0; i < comentariosDeBloque.size(); i++) {
			ic = comentariosDeBloque.get(i);
			StyleRange sr = new StyleRange(ic.base, ic.longtitud, getColor(5), null);
			if (ic.haceLaPrimeraVerificacionDeCerrado()) {
				reponerLosEstilosDesdeElFinalDelComentario(ic, pizarra, texto, estilos);
			}
			estilos.add(sr);

		}

		// Si desapareció un comentario de bloque, se recalculan los estilos desde el cursor.
		if (comentariosDeBloqueAteriores.size() == comentariosDeBloque.size()+1) {
			int offsetDeLaPosicionDelPromt = pizarra.getCaretOffset();
			reponerLosEstilosDesdeElInicioDelComentario(offsetDeLaPosicionDelPromt, pizarra, texto, estilos);
		}

		//Ponemos para que este ya actualizado.
		comentariosDeBloqueAteriores = comentariosDeBloque;
	}
	private void crearEstiloDeComentarios(String texto, List<StyleRange> estilos) {
		IntervaloDeComentario ic = null;
		for (int i = 0; i < comentariosDeBloque.size(); i++) {
			ic = comentariosDeBloque.get(i);
			StyleRange sr = new StyleRange(ic.base, ic.longtitud, getColor(5), null);
			if (ic.haceLaPrimeraVerificacionDeCerrado()) {
				reponerLosEstilosDesdeElFinalDelComentario(ic, texto, estilos);
			}
			estilos.add(sr);

		}

		// Si desapareció un comentario de bloque, se recalculan los estilos desde el cursor.
		if (pizarra != null && comentariosDeBloqueAteriores.size() == comentariosDeBloque.size()+1) {
			int offsetDeLaPosicionDelPromt = pizarra.getCaretOffset();
			reponerLosEstilosDesdeElInicioDelComentario(offsetDeLaPosicionDelPromt, texto, estilos);
		}

		//Ponemos para que este ya actualizado.
		comentariosDeBloqueAteriores = comentariosDeBloque;
	}

	private boolean ultimoEstiloEsPalabraReservada(List<StyleRange> estilos, StyleRange ultimoEstilo) {
		if (!estilos.isEmpty() && estilos.get(estilos.size() - 1).fontStyle == SWT.BOLD) {
			return true;
		}
		return false;
	}

	/**
	 * El objeto será usado para pintar los números.
	 */
	Numerador numerador;

	@Override
	public Pizarra getPizarra() {
		return pizarra;
	}

	public void setPizarra(Pizarra pizarra) {
		this.pizarra = pizarra;
		organizadorDeBloques.setPizarra(pizarra);
		pizarra.addModifyListener(this);
		pizarra.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent evento) {
				if ((evento.stateMask & SWT.CONTROL) != 0 && evento.keyCode == 'v') {
					trabajandoEnModoOptimizado = false;
				} else {
					trabajandoEnModoOptimizado = true;
				}
			}
		});
		pizarra.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evento) {
				trabajandoEnModoOptimizado = false;
			}
		});
	}
	
	
	
	public void setSc(final ScrolledComposite sco) {
		// The vertical scroll origin is passed to the organizer and the numerator, so their
		// drawing follows the hidden top pixels.
		sco.getVerticalBar().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/* Obtengo los píxeles de proyección que se ve oculto, verticalmente hacia arriba. */
				pixelesScrolados = sco.getOrigin().y;
				organizadorDeBloques.setPixelesScrolados(pixelesScrolados);
				numerador.setPixelesScroldos(pixelesScrolados);
				// Points and numbers are redrawn only in edit mode.
				if (pizarra.getModoDeOperacion() instanceof ModoDeEdicion) {
					organizadorDeBloques.pintarTodosLosPuntos();
					numerador.enumerar();
				}
			}
		});

	}





	public boolean editar(StringBuffer[] info) {
		return false;
	}


	private void verificarLosEstilosEnGeneral(Pizarra pizarra, String texto, List<StyleRange> estilos) {
		verificarLosEstilosEnGeneral(pizarra, texto, estilos, 0);
	}
	/**
	 * Calcula los estilos del texto.<br>
	 * Recibe básicamente un listado que puede estar vacío para ser llenado o llenarse con el último elemento para ser mergeado.<br>
	 * 
	 * @param pizarra - puede ser null
	 * @param texto
	 * @param estilos - Van a ser los estilos nuevos. O se mergean con los viejos o los llenamos.
	 * @param offsetDeLaLinea
	 */
	private void verificarLosEstilosEnGeneral(Pizarra pizarra, String texto, List<StyleRange> estilos, int offsetDeLaLinea) {
		// In optimized mode, only the caret's line is scanned. offsetDeLaLinea is overwritten with
		// that line's start, and the text is cut at the next line delimiter. If no delimiter
		// follows, the text is cut at the caret. This branch needs a non-null pizarra.
		if (trabajandoEnModoOptimizado) {
			int offsetDeLaPosicionDelPromt = pizarra.getCaretOffset();
			int numeroDeLinea = pizarra.getLineAtOffset(offsetDeLaPosicionDelPromt);
			offsetDeLaLinea = pizarra.getOffsetAtLine(numeroDeLinea);//Le modifico el offsetDeLaLinea para que ya me la indique.

			int i = texto.indexOf(pizarra.getLineDelimiter(), offsetDeLaLinea);
			if (i < 0)
				i = offsetDeLaPosicionDelPromt;
			if (i < 0)
				return;
			texto = texto.substring(offsetDeLaLinea, i);
		}
		// Without a pizarra, a white Color is created here and owned by this call, so it is
		// disposed at the end. The pizarra's own foreground is never disposed.
		Color colorForegroundPorDefecto = pizarra != null ? pizarra.getForeground() : new Color(null, 255, 255, 255);
		StyleRange ultimoEstilo;
		// Comienzo a verificar los estilos, pasando el texto al Escáner
		escaner.setTextoDelRangoAAnalizar(texto);
		ultimoEstilo = null;
		for (int token = escaner.siguienteToken(); token != -1; token = escaner.siguienteToken()) {
			// El token separador no me interesa, tomaría el estilo anterior.
			if (token != 8) {
				switch (token) {
				// A token 1 that starts exactly where a last style with only the bold bit ends is
				// added to that style's length. A bold-italic last style does not count.
				case 1: {
					if (ultimoEstiloEsPalabraReservada(estilos, ultimoEstilo)) {
						int inicio = escaner.getLocalizacionInicialDelTokenActual() + offsetDeLaLinea;
						ultimoEstilo = estilos.get(estilos.size() - 1);
						if ((ultimoEstilo.start + ultimoEstilo.length) == inicio) {
							ultimoEstilo.length += escaner.getLocalizacionFinalDelTokenActual();
						}
					} else {
						ultimoEstilo = estilos.isEmpty() ? ultimoEstilo : estilos.get(estilos.size() - 1);
					}
				}break;
				default:
					ultimoEstilo = crearEstilo(estilos, token, colorForegroundPorDefecto, ultimoEstilo, offsetDeLaLinea);
				}
			}
		}
		if (pizarra == null)
			colorForegroundPorDefecto.dispose();
	}
	private void verificarBlaoquesDeComentarios(Pizarra pizarra, String texto, List<StyleRange> estilos) {
		// Busco Comentarios de Bloques que estén abiertos pero no cerrados.
		revisarBloquesDeComentariosCreandoSusIntervalos(texto);
		crearEstiloDeComentarios(pizarra, texto, estilos);
	}
	public boolean esLaLineaUnaDeclaracionDepurable(int linea, Object infoDeSalida) {
		return organizadorDeBloques.esLaLineaUnaDeclaracionDepurable(linea, infoDeSalida);
	}
	public boolean esLaLineaUnaDeclaracionProbable(int linea, Object infoDeSalida) {
		return organizadorDeBloques.esLaLineaUnaDeclaracionProbable(linea, infoDeSalida);
	}

	int nivelDeApilamiento; 


	public void modifyText(ModifyEvent evento) {
		modificarTexto((Pizarra)evento.widget);
	}
	public void modificarTexto(Pizarra pizarra) {
		final String texto = pizarra.getText();
		// Blocks and line numbers are updated only in edit mode and only when an organizer exists.
		// Token and comment styling always run.
		if (pizarra.getModoDeOperacion() instanceof ModoDeEdicion && organizadorDeBloques != null) {
			this.organizadorDeBloques.buscarBloquesNuevosActualizandoAdemasLosBloquesPreviamenteDefinidos(nivelDeApilamiento, texto);
			organizadorDeBloques.mantenerElCodigoDeLaPizarraRealmenteExpandidoActualizandoLaPosicionAbsolutaDeCadaBloque();	
			// With no blocks, the code held by the pizarra is the visible text itself.
			if (!organizadorDeBloques.tieneBloques())
				pizarra.setCodigo(new StringBuffer(texto));
			numerador.enumerar();
		}
		final List<StyleRange> estilos = new ArrayList<>();
		verificarLosEstilosEnGeneral(pizarra, texto, estilos);
		verificarBlaoquesDeComentarios(pizarra, texto, estilos);
		
		if (estilos.size() > 0) {
			StyleRange[] srs = new StyleRange[estilos.size()];
			srs = estilos.toArray(srs);
			for (int i = 0; i < estilos.size(); i++) {
				pizarra.setStyleRange(srs[i]);
			}
		}
		// Reset after every pass, so a change made without a key event is analysed as full text.
		trabajandoEnModoOptimizado = false;

	}

	public OrganizadorDeBloques getOrganizadorDeBloques() {
		return organizadorDeBloques;
	}

	/**
	 * Quita los comentarios de bloque cuya base queda entre el inicio del token y la posición,
	 * por ejemplo los que quedaron abiertos entre comillas.
	 * @param inicioDelToken
	 * @param posicion
	 */
	public void sacarPosibleBloqueQueEsteEntreComnilla(int inicioDelToken, int posicion) {
		for (int i = 0; i < comentariosDeBloque.size(); i++) {
			// Bounds are strict on both sides. Decrementing i after remove keeps the next element
			// from being skipped.
			if (inicioDelToken < comentariosDeBloque.get(i).base && comentariosDeBloque.get(i).base < posicion) {
				comentariosDeBloque.remove(i);
				i--;
			}
		}
	}

	public boolean isTrabajandoEnModoOptimizado() {
		return trabajandoEnModoOptimizado;
	}

	public void setTrabajandoEnModoOptimizado(boolean trabajandoEnModoOptimizado) {
		this.trabajandoEnModoOptimizado = trabajandoEnModoOptimizado;
	}

	public void enumerar(int numeroBase) {
		numerador.enumerar(numeroBase);
	}

	private void verificarLosEstilosEnGeneral(String texto, List<StyleRange> estilos, int offsetDeLaLinea) {
		// A white default foreground is always used here, so colors equal to white get no range.
		Color colorForegroundPorDefecto = new Color(null, 255, 255, 255);

		StyleRange ultimoEstilo;
		// Comienzo a verificar los estilos, pasando el texto al Escáner
		escaner.setTextoDelRangoAAnalizar(texto);
		ultimoEstilo = null;
		for (int token = escaner.siguienteToken(); token != -1; token = escaner.siguienteToken()) {
			// El token separador no me interesa, tomaría el estilo anterior.
			if (token != 8) {
				switch (token) {
				case 1: {
					if (ultimoEstiloEsPalabraReservada(estilos, ultimoEstilo)) {
						int inicio = escaner.getLocalizacionInicialDelTokenActual() + offsetDeLaLinea;
						ultimoEstilo = estilos.get(estilos.size() - 1);
						if ((ultimoEstilo.start + ultimoEstilo.length) == inicio) {
							ultimoEstilo.length += escaner.getLocalizacionFinalDelTokenActual();
						}
					} else {
						ultimoEstilo = estilos.isEmpty() ? ultimoEstilo : estilos.get(estilos.size() - 1);
					}
				}break;
				default:
					ultimoEstilo = crearEstilo(estilos, token, colorForegroundPorDefecto, ultimoEstilo, offsetDeLaLinea);
				}
			}
		}
		colorForegroundPorDefecto.dispose();
	}
	/**
	 * Desde el final del comentario, ¿Cuál es el estilo que tendrían los demás?<br><br>
	 * @param ic el intervalo del comentario.
	 * @param texto toda la cadena.
	 */

	private void reponerLosEstilosDesdeElFinalDelComentario(IntervaloDeComentario ic, String texto, List<StyleRange> estilos) {
		// Deshabilito el modo optimizado, porque voy a analizar el resto, hay que leer todo.
		trabajandoEnModoOptimizado = false;
		int finalDelComentraio = ic.base + ic.longtitud;
		verificarLosEstilosEnGeneral(pizarra, texto.substring(finalDelComentraio), estilos, finalDelComentraio);
		// Se vuelve a poner el modo optimizado.
		trabajandoEnModoOptimizado = true;
	}

	/**
	 * Vuelve a calcular los estilos del texto desde el inicio indicado.
	 */
	private void reponerLosEstilosDesdeElInicioDelComentario(int inicioDelComentario, String texto, List<StyleRange> estilos) {
		// Deshabilito el modo optimizado, porque voy a analizar el resto, hay que leer todo.
		trabajandoEnModoOptimizado = false;
		verificarLosEstilosEnGeneral(texto.substring(inicioDelComentario), estilos, inicioDelComentario);
		// Se vuelve a poner el modo optimizado.
		trabajandoEnModoOptimizado = true;
	}

	private void verificarBlaoquesDeComentarios(String texto, List<StyleRange> estilos) {
		// A snippet is not the board's text: it starts with no earlier intervals, so the board's
		// caret is never used on it, and the board's intervals and mode are put back after it.
		List<IntervaloDeComentario> delTablero = comentariosDeBloque;
		List<IntervaloDeComentario> anterioresDelTablero = comentariosDeBloqueAteriores;
		boolean modoDelTablero = trabajandoEnModoOptimizado;
		comentariosDeBloqueAteriores = new ArrayList<>();
		// Busco Comentarios de Bloques que estén abiertos pero no cerrados.
		revisarBloquesDeComentariosCreandoSusIntervalos(texto);
		crearEstiloDeComentarios(texto, estilos);
		comentariosDeBloque = delTablero;
		comentariosDeBloqueAteriores = anterioresDelTablero;
		trabajandoEnModoOptimizado = modoDelTablero;
	}
	/**
	 * Pinta la cadena con sus estilos usando el GC dado.
	 * 
	 * @param cadena
	 * @param pintor
	 * @param posicion
	 * @param bordeIzquierdoArriba - Desplazamiento que se suma a la posición.
	 * @param conTab
	 */
	public void colorearCodigo(final StringBuffer cadena, GC pintor, final Point posicion, final Point bordeIzquierdoArriba, boolean conTab) {
		// The GC's colors and font are saved and restored, so the caller's GC state is left
		// unchanged.
		Color cb = pintor.getBackground();
		Color cf = pintor.getForeground();
		Font fuenteAnterior = pintor.getFont();
		TextLayout layout = new TextLayout(Display.getCurrent());
		layout.setText(cadena.toString());
		final List<StyleRange> estilos = new ArrayList<>();
		verificarLosEstilosEnGeneral(cadena.toString(), estilos, 0);
		verificarBlaoquesDeComentarios(cadena.toString(), estilos);
		Font[] fuentes = null;
		if (estilos.size() > 0) {
			StyleRange[] srs = new StyleRange[estilos.size()];
			srs = estilos.toArray(srs);
			fuentes = new Font[estilos.size()];
			for (int i = 0; i < estilos.size(); i++) {

				FontData[] fd = pintor.getFont().getFontData();
				// If the GC font is italic, every range keeps italic on top of its own style.
				if ((fd[0].getStyle() & SWT.ITALIC) != 0)
					srs[i].fontStyle |= SWT.ITALIC;
				fd[0].setStyle(srs[i].fontStyle);
				// One Font is created per range. All of them are disposed only after drawing,
				// because the layout uses them until then.
				Font fuente = new Font(Display.getCurrent(), fd[0]);
				fuentes[i] = fuente;
				TextStyle estiloDePalabraReservada = new TextStyle(fuente, srs[i].foreground, srs[i].background);
				// The end offset of TextLayout.setStyle is inclusive, hence the -1. Example: start
				// 4 and length 3 style characters 4 to 6.
				layout.setStyle(estiloDePalabraReservada, srs[i].start, srs[i].start + srs[i].length - 1);
			}
		}
		layout.setTabs(new int[] {pintor.textExtent("\t").x});
		layout.draw(pintor, posicion.x+bordeIzquierdoArriba.x, posicion.y+bordeIzquierdoArriba.y);
		pintor.setBackground(cb);
		pintor.setForeground(cf);
		pintor.setFont(fuenteAnterior);
		if (fuentes != null) {
			for (Font f_i : fuentes)
				f_i.dispose();
		}
		layout.dispose();
	}

	/**
	 * Devuelve el ancho que ocupa la cadena con sus estilos.
	 * @param cadena
	 * @param pintor
	 * @param conTab - Si se usan tabulaciones del ancho de "\t".
	 */
	public int getLongitud(StringBuffer cadena, GC pintor, boolean conTab) {
		return getDimension(cadena, pintor, conTab).x;
	}
	/**
	 * Devuelve el alto que ocupa la cadena con sus estilos.
	 * @param cadena
	 * @param pintor
	 * @param conTab - Si se usan tabulaciones del ancho de "\t".
	 */
	public int getAltura(StringBuffer cadena, GC pintor, boolean conTab) {
		return getDimension(cadena, pintor, conTab).y;
	}
	/**
	 * Devuelve la dimensión que ocupa la cadena con sus estilos.
	 * @param cadena
	 * @param pintor
	 * @param conTab - Si se usan tabulaciones del ancho de "\t".
	 */
	public Point getDimension(StringBuffer cadena, GC pintor, boolean conTab) {
		Color cb = pintor.getBackground();
		Color cf = pintor.getForeground();
		Font fuenteAnterior = pintor.getFont();
		TextLayout layout = new TextLayout(Display.getCurrent());
		layout.setText(cadena.toString());
		final List<StyleRange> estilos = new ArrayList<>();
		verificarLosEstilosEnGeneral(cadena.toString(), estilos, 0);
		verificarBlaoquesDeComentarios(cadena.toString(), estilos);
		Font[] fuentes = null;
		if (estilos.size() > 0) {
			StyleRange[] srs = new StyleRange[estilos.size()];
			srs = estilos.toArray(srs);
			fuentes = new Font[estilos.size()];
			for (int i = 0; i < estilos.size(); i++) {

				FontData[] fd = pintor.getFont().getFontData();
				if ((fd[0].getStyle() & SWT.ITALIC) != 0)
					srs[i].fontStyle |= SWT.ITALIC;
				fd[0].setStyle(srs[i].fontStyle);
				Font fuente = new Font(Display.getCurrent(), fd[0]);
				fuentes[i] = fuente;
				TextStyle estiloDePalabraReservada = new TextStyle(fuente, srs[i].foreground, srs[i].background);
				layout.setStyle(estiloDePalabraReservada, srs[i].start, srs[i].start + srs[i].length - 1);
			}
		}
		if (conTab) {
			layout.setTabs(new int[] {pintor.textExtent("\t").x});
		}
		pintor.setBackground(cb);
		pintor.setForeground(cf);
		pintor.setFont(fuenteAnterior);
		// The plain extent is the starting size. Each styled line's bounds can only make it
		// larger.
		Point dim = pintor.textExtent(cadena.toString());
		for (int i = 0; i < layout.getLineCount(); i++) {
			Rectangle r = layout.getLineBounds(i);
			int ancho = r.width;
			if (ancho > dim.x)
				dim.x = ancho;
			// The height is measured to the bottom of each line, so the last line sets the total.
			int altura = r.y + r.height;
			if (altura > dim.y)
				dim.y = altura;
		}
		// Fonts are disposed only after the line bounds have been read.
		if (fuentes != null) {
			for (Font f_i : fuentes)
				f_i.dispose();
		}
		layout.dispose();
		return dim;
	}
}
