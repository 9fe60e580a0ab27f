/*
 * Finds brace-delimited bodies at a chosen nesting depth in the editor text. It reads a
 * method-like signature from the text before each opening brace and keeps each body as a Bloque
 * that can be folded. Calling buscarBloquesNuevos... rebuilds the list, flags bodies whose name
 * and parameters repeat, carries over the hidden body of any still-collapsed body with the same
 * signature, and repaints the fold markers. A narrow white strip beside the pizarra draws one
 * marker per body, and double-clicking a marker removes or reinserts that body's text in the
 * pizarra. mantenerElCodigo... rebuilds the fully expanded source with absolute line numbers,
 * which the declaration queries then use.
 */
package com.brivoVio.logica.editor;

import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.logica.editor.parser.Contenedor;
import com.brivoVio.presentacion.pizarra.Pizarra;
import com.brivoVio.presentacion.pizarra.modos.ModoDeEdicion;
import com.brivoVio.presentacion.pizarra.modos.ModoDeOperacion;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class OrganizadorDeBloques {
	/**
	 * Set only by setPizarra, not by the constructor; the painter, the caret queries and the
	 * insertion code all read it.
	 */
	Pizarra pizarra;
	Editor editor;
	/**
	 * Kept in text order, since crearLosNuevosBloques appends bodies as their closing braces
	 * appear; it is replaced wholesale on every rebuild.
	 */
	List<Bloque> bloques;
	PintorDePuntosDeRetraccionOExpansionDeBloque pintor;
	/**
	 * Vertical scroll in pixels, subtracted from each marker's y so markers follow the scrolled
	 * text; it is set from outside through setPixelesScrolados.
	 */
	transient int pixelesScroldos = 0;
	protected transient Composite tableroDePuntosRetractiles;
	
	//Niveles de anidamiento
	public static final int NIVEL_DE_APILAMIENTO_DE_CLASE = 1;
	/**
	 * Values for nivelDeAnidamiento: with 2, only bodies whose '{' brings the brace depth to 2 are
	 * taken, such as methods of a top-level class.
	 */
	public static final int NIVEL_DE_APILAMIENTO_DE_OPERACION = 2;
	
	
	public List<Bloque> getBloques(){
		return bloques;
	}
	
	public void setPixelesScrolados( int pixelesScrolados){
		this.pixelesScroldos = pixelesScrolados;
	}
	
	public Composite getTableroDePuntosRetractiles(){
		return tableroDePuntosRetractiles;
	}
	
	
	/**
	 * Builds the 16-pixel marker strip in padre and hooks the painter to it as both mouse and
	 * paint listener; bloques stays empty until the first rebuild.
	 */
	public OrganizadorDeBloques(Composite padre, Editor ed) {
		super();
		editor =ed;
		bloques = new ArrayList<Bloque>();
		tableroDePuntosRetractiles = new Composite(padre, SWT.NONE);
		Color color = new Color(null,255,255,255);
		tableroDePuntosRetractiles.setBackground(color);
		color.dispose();
		GridData data = new GridData();
		data.widthHint = 16; //para que sea lo estrictamente necesario para este componente,
							//osea que encoja si no se pinta nada
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		tableroDePuntosRetractiles.setLayoutData(data);
		pintor = new PintorDePuntosDeRetraccionOExpansionDeBloque();
		tableroDePuntosRetractiles.addMouseListener(pintor);
		tableroDePuntosRetractiles.addPaintListener(pintor);
	}
	
	
	
	public class Bloque {
		/**
		 * Indices into firma, in the same order as the array built by encontrarFirmaDeLaOperacion.
		 */
		public static final int POLIMORFIMO = 0;
		public static final int VISIBILIDAD = 1;
		public static final int ALCANCE = 2;
		public static final int RETORNO = 3;
		public static final int NOMBRE_Y_PARAMETROS = 4;
		
		public Bloque(int linea, int inicio, int fin, String contenido, String [] firma) {
			super();
			lineaRalativa = linea;
			this.inicio = inicio;
			this.fin = fin;
			this.contenido = contenido;
			this.firma = firma;
		}

		/**
		 * Set when another block in the same rebuild has the same name and parameters; such blocks
		 * are drawn with the "Mal" icon and are never toggled.
		 */
		public boolean repetido = false;

		/**
		 * 1-based line of the opening brace in the visible text, as counted by
		 * definirLaLineaDeUbicacionDelBloque.
		 */
		public int lineaRalativa;
		//Requerida para poder caminar con el depurador por el codigo real
		private int lineaAbsoluta;
		
		/**
		 * Offset of the '{' in the visible text; fin is the offset of the matching '}'.
		 */
		public int inicio;
		public int fin;
		/**
		 * Text strictly between the braces; for a collapsed block it holds the hidden body, which
		 * is no longer in the pizarra.
		 */
		public String contenido;
		private String []firma = {"","","","",""};
		public boolean retraido = false;

		public String[] getFirma() {
			return firma;
		}
		
		/**
		 * Counts '\n' only, so a body "\nx\n" gives 2 and an empty body gives 0.
		 */
		public int numeroDeLineas(){
			int contador = 0;
			for (int i = 0; i < contenido.length(); i++) {
				if(contenido.charAt(i)=='\n'){
					contador++;
				}
			}
			return contador;
		}
		
		public int getLineaInicial(){
			return lineaRalativa;
		}
		
		public int getLineaFinal(){
			return lineaRalativa + numeroDeLineas();
		}
		
		public int getLineaAbsoluta() {
			return lineaAbsoluta;
		}

		/**
		 * Compares against the exact word stored at VISIBILIDAD, which getVisibilidad sets to
		 * "public", "protected", "private" or "".
		 */
		public boolean isPublico() {
			return firma[VISIBILIDAD].equals("public");
		}
		
		
	}
	
	/**
	 * Handles painting of all markers and double-click hit testing on the strip; it reads the
	 * outer pizarra, bloques and scroll offset.
	 */
	class PintorDePuntosDeRetraccionOExpansionDeBloque extends MouseAdapter implements PaintListener	{
		
		/**
		 * Refreshed from the pizarra at the start of each paint or hit test, before
		 * calcularElPunto uses it.
		 */
		int altoDeLAFuente;
		
		private void sacarElTextoDeUnBloque(Bloque bloque) {
			// Keeps text up to and including '{' and from '}' on, so the collapsed block shows as
			// "{}". Example: "a{bc}d" with inicio 1 and fin 4 becomes "a{}d".
			String cadUno = pizarra.getText().substring(0, bloque.inicio+1);
			String cadDos = pizarra.getText().substring(bloque.fin);
			pizarra.setText(cadUno+cadDos);
		}

		private void meterElTextoDeUnBloque(Bloque bloque, int i) {
			String cadUno = pizarra.getText().substring(0, bloque.inicio+1);
			// With i = 1 the tail starts at the '}' after the emptied braces, so "a{}d" with
			// inicio 1 and content "bc" becomes "a{bc}d" again.
			String cadDos = pizarra.getText().substring(bloque.inicio+i);
			pizarra.setText(cadUno+bloque.contenido+cadDos);
		}
		
		private void meterElTextoDeUnBloque(Bloque bloque) {
			meterElTextoDeUnBloque(bloque, 1);
		}

		private void pintarElBloque(GC gc, Bloque bloque, int py) {
			// This toggles folding: a non-repeated block flips retraido and its text is removed or
			// restored, then the marker is redrawn for the new state.
			if(!bloque.repetido){
				//El bloque guarda si quedo retraido o no.
				bloque.retraido = !bloque.retraido;
				if (bloque.retraido) {
					sacarElTextoDeUnBloque(bloque);
				}else{
					meterElTextoDeUnBloque(bloque);
				}
			}
			pintarPunto(gc, bloque,py);
		}
		
		private void pintarPuntos(GC gc, int y) {
			altoDeLAFuente =  pizarra.getLineHeight();
			for (int i = 0; i < bloques.size(); i++) {
				Bloque bloque = bloques.get(i);
				int py = calcularElPunto(bloque);
				// Hits only when the click is strictly inside the 16-pixel marker band; the first
				// hit ends the search, so at most one block changes per double-click.
				if (py < y && y < py+16) {
					pintarElBloque(gc,bloque,py);
					break;
				}
			}
		}

		/**
		 * Asume que el altoDeLAFuente y los pixeles scrolados estan actualizados.
		 */
		private int calcularElPunto(Bloque bloque) {
			return ((bloque.lineaRalativa-1) * altoDeLAFuente )-pixelesScroldos;
		}

		private void pintarPunto(GC gc,Bloque bloque) {
			pintarPunto(gc, bloque, calcularElPunto(bloque));
		}

		private void pintarPunto(GC gc,Bloque bloque, int py) {
			// Centres the 16-pixel icon in taller lines: a 20-pixel line gives offset 2; lines of
			// 16 pixels or less give 0.
			int offset = altoDeLAFuente<16?0:((altoDeLAFuente-16)/2);
			// Collapsed blocks show the "expandir" icon and open ones "contraer"; repeated blocks
			// add the "Mal" suffix.
			String ruta = "AIA_GaleriaTextual_Textual/editor/"+(bloque.retraido?"expandir":"contraer")+
			(bloque.repetido?"Mal":"")+".png";
			gc.drawImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen(ruta) , 0, py+offset);
			//pinto la linea que marca el alcance del bloque, solo si no esta replegado
			if (!bloque.retraido) {
				Color color = new Color(null,0,200,0);
				gc.setForeground(color);
				int n = bloque.numeroDeLineas();
				// The scope line needs at least one newline; with n = 2, height 15 and py 0 it
				// runs down to yf = 44, the last pixel row of the third line.
				if (n>0) {
					int yf=py+(altoDeLAFuente*(n+1))-1;
					//vertical
					gc.drawLine(7,py+10+offset,7,yf);
					//horizontal al final
					gc.drawLine(7,yf,11,yf);
				}
				// The color is created per marker and disposed here after both lines use it.
				color.dispose();
			}
		}	
		
		private void pintarTodosLosPuntos(GC gc) {
			altoDeLAFuente =  pizarra.getLineHeight();
			for (int i = 0; i < bloques.size(); i++) {
				pintarPunto(gc,bloques.get(i));
			}
		}
		
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// Folding only works in edit mode; under any other ModoDeOperacion, double-clicks and
			// painting do nothing.
			if(esValidoElModoDeTrabajo())
				{GC gc = new GC((Composite) e.widget);
				pintarPuntos(gc,e.y);
				gc.dispose();}
		}

		public void paintControl(PaintEvent e) {
			if(esValidoElModoDeTrabajo())
				pintarTodosLosPuntos(e.gc);
		}
		
		private boolean esValidoElModoDeTrabajo() {
			ModoDeOperacion mo = pizarra.getModoDeOperacion();
			return mo instanceof ModoDeEdicion;
		}
	}
	
	private int definirLaLineaDeUbicacionDelBloque(String cadHastaElCorcheteInicial) {
		int linea=1;
		for (int i = 0; i < cadHastaElCorcheteInicial.length(); i++) {
			if (cadHastaElCorcheteInicial.charAt(i)=='\n') {
				linea++;
			}
		}
		return linea;
	}

	private boolean hayOperacion(int i, String cadHastaElCorcheteInicial) {
		//si no faltan más caracteres entonces era el ultimo
		if(i==cadHastaElCorcheteInicial.length()-1){
			return true;
		}else{
			//siguiente cadena:
			String s = cadHastaElCorcheteInicial.substring(i+1, cadHastaElCorcheteInicial.length()).trim();
			return (s.length()==0 || s.contains("throws ")); 
		}
	}
	
	private String [] buscarCadenaSeparadaPorEspaciosOEnterRecortandoLoEncontrado(String cadHastaElCorcheteInicial){
		// Returns {last word, the rest up to and including the separator}. For "public int suma"
		// it gives {"suma", "public int "}. Spaces, tabs and newlines separate words.
		// With no separator it gives {null, the trimmed text}.
		cadHastaElCorcheteInicial = cadHastaElCorcheteInicial.trim();
		// Stopping at k > 0 loses nothing, because after trim the first character is never
		// whitespace.
		int k = cadHastaElCorcheteInicial.length()-1;
		String CadenaSeparadaPorEspaciosOEnter=null;
		while (k>0) {
			if (cadHastaElCorcheteInicial.charAt(k)==' ' ||
					cadHastaElCorcheteInicial.charAt(k)=='\n' || cadHastaElCorcheteInicial.charAt(k)=='\t') {
				CadenaSeparadaPorEspaciosOEnter = cadHastaElCorcheteInicial.substring(k+1);
				cadHastaElCorcheteInicial = cadHastaElCorcheteInicial.substring(0,k+1);
				break;
			}
			k--;
		}
		return new String[] {CadenaSeparadaPorEspaciosOEnter,cadHastaElCorcheteInicial};

	}
	
	private boolean isNoPolimorfica (String cad){
		if (cad!=null && cad.equals("final")) {
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isAlcance (String cad){
		if (cad!=null && cad.equals("static")) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Any other word, and null, yields "", which still counts as a found visibility in
	 * encontrarFirmaDeLaOperacion.
	 */
	private String getVisibilidad(String cad){
		if (cad!=null) {
			if (cad.equals("public")) {
				return "public";
			}else if (cad.equals("protected")) {
				return "protected";
			}else if (cad.equals("private")) {
				return "private";
			}
		}
		return "";
	}

	private String [] encontrarFirmaDeLaOperacion(String cadHastaElCorcheteInicial) {
		String arg = null,nombre=null,retorno=null, alcance="", visibilidad=null;
		String polimorfimo="";
		String [] firma = null;

		
		//Primero necesitamos encontrar el ultimo ')',
		//que solo puede estar seguido de espacios o de un throws
		int i = cadHastaElCorcheteInicial.lastIndexOf(')');
		// Returns null when there is no ')' or it is followed by anything other than blank text or
		// a throws clause; armarBloque then drops the body.
		if (i > -1 && hayOperacion(i, cadHastaElCorcheteInicial)){
			//Debemos ahora ir bajando hasta dar con el primer '('
			for (int j = i; j > 0; j--) {
				if(cadHastaElCorcheteInicial.charAt(j) == '('){
					arg = cadHastaElCorcheteInicial.substring(j);
					//Como en cadHastaElCorcheteInicial esta toda la firma 
					//lo cortamos y vamos
					//buscando hacia atras
					cadHastaElCorcheteInicial = cadHastaElCorcheteInicial.substring(0,j);
					String [] cads = buscarCadenaSeparadaPorEspaciosOEnterRecortandoLoEncontrado(cadHastaElCorcheteInicial);
					//Primero viene el nombre
					nombre = cads[0];
					cadHastaElCorcheteInicial = cads[1];
					//ahora como es de suponer viene el tipo retorno
					cads = buscarCadenaSeparadaPorEspaciosOEnterRecortandoLoEncontrado(cadHastaElCorcheteInicial);
					retorno = cads[0];
					cadHastaElCorcheteInicial = cads[1];
					//ahora quedan como mucho 3 modificadores
					for (int k = 0; k < 3; k++) {
						cads = buscarCadenaSeparadaPorEspaciosOEnterRecortandoLoEncontrado(cadHastaElCorcheteInicial);
						if(isNoPolimorfica (cads[0])){
							polimorfimo = cads[0];
						}else if(isAlcance (cads[0])){
							alcance = cads[0];
						}else if(visibilidad==null)
							visibilidad = getVisibilidad(cads[0]);
						cadHastaElCorcheteInicial = cads[1];
					}
					break;//salgo del for
				}
			}
			
			//antes de continuar hay que compactar los parametros
			String par = "";
			if(arg!=null){
				// Keeps '(' and trims what follows, then collapses every whitespace run to one
				// space: "(int a,\n   int b)" becomes "(int a, int b)", so the name-and-parameters
				// key ignores layout.
				if(arg.length()>2){
					arg = ""+arg.charAt(0)+arg.substring(1).trim();
				}
				StringTokenizer st = new StringTokenizer(arg);
				while (st.hasMoreTokens()) {
					par += st.nextToken()+" ";
				}
			}
			
			// Order matches the Bloque index constants; the last entry is the name joined to the
			// compacted parameters, e.g. "suma(int a, int b)".
			firma = new String[] {polimorfimo, visibilidad,alcance,retorno,
					nombre+((arg!=null)?par.trim():"")};
		}
		return firma;
	}

	private Bloque armarBloque(int [] intervalo,String todoElTexto) {
		int linea=0;
		int inicio=intervalo[0], fin=intervalo[1];
		String contenido=null;
		String [] firma=null;
		
		
		// Only the text before '{' is searched, both for the line and for the signature.
		String cadHastaElCorcheteInicial = todoElTexto.substring(0, inicio);
		//linea donde empieza el bloque
		linea = definirLaLineaDeUbicacionDelBloque(cadHastaElCorcheteInicial);
		firma = encontrarFirmaDeLaOperacion(cadHastaElCorcheteInicial);
		
		//Es el texto hasta el corchete de cierre ('}')
		contenido = todoElTexto.substring(inicio+1, fin);
		return firma!=null? new Bloque(linea, inicio, fin,contenido,firma): null;
	}

	private void crearLosNuevosBloques(int nivelDeAnidamiento,
			String todoElTexto, List<Bloque> nuevosBloques) {
		//Se recorre el texto contando el nivel de anidamiento de los corchetes
		StringReader buffer = new StringReader(todoElTexto);
		// i is the offset of the character just read, so the interval records the offsets of the
		// '{' and its matching '}'.
		int i=0;
		int intervalo[] = new int[2];
		int apile=0,ch=0;
		try {
			while ((ch!=-1)) {
				ch=buffer.read();
				// Example with level 2 on "class A { void f() { x; } }": the second '{' raises the
				// depth to 2 and starts the interval, the first '}' drops it to 1 and closes it;
				// the last '}' reaches 0 and is ignored.
				if (ch=='{') {
					apile++;
					if(apile==nivelDeAnidamiento){
						//inicio del intervalo
						intervalo[0]=i;
					}
				}else if (ch=='}') {
					apile--;
					if(apile==nivelDeAnidamiento-1){
						//final del intervalo
						intervalo[1]=i;
						// armarBloque reads the interval at once, so the same array is reused for
						// the next body.
						Bloque bloque = armarBloque(intervalo, todoElTexto);
						if(bloque!=null){
							nuevosBloques.add(bloque);
						}
					}
				}
				i++;
			};
		} catch (IOException e) {
			//StringReader no lanza IOException en este caso
		}
	
	}
	
	private void deifnirLosBloquesRepetidos(List<Bloque> nuevosBloques) {
		// Compares every pair once and flags both members of a matching pair, so three copies of
		// one signature are all marked.
		for (int j = 0; j < nuevosBloques.size(); j++) {
			Bloque bloque_j = nuevosBloques.get(j);
			for (int i = j+1; i < nuevosBloques.size(); i++) {
				Bloque bloque_i = nuevosBloques.get(i);
				if (bloque_i.firma[Bloque.NOMBRE_Y_PARAMETROS].equals(bloque_j.firma[Bloque.NOMBRE_Y_PARAMETROS])) {
					bloque_i.repetido=true;
					bloque_j.repetido=true;
				}
			}
		}
		
	}
	
	private void actualizarEnLosBloquesNuevosElContenidoQueSeEncontrabaRetraido(List<Bloque> nuevosBloques) {
		for (int j = 0; j < nuevosBloques.size(); j++) {
			Bloque bloque = nuevosBloques.get(j);
			for(int i=0;i<bloques.size();i++){
				Bloque bloque_i = bloques.get(i);
				// A collapsed body's text is missing from the pizarra, so the fresh parse sees
				// "{}" and empty content; copying the stored body and retraido from the old block
				// with the same key keeps the fold. Repeated blocks never inherit a hidden body.
				if(bloque_i.firma[Bloque.NOMBRE_Y_PARAMETROS].equals(bloque.firma[Bloque.NOMBRE_Y_PARAMETROS]) &&
						bloque_i.retraido && !bloque.repetido){
					bloque.contenido = bloque_i.contenido;
					bloque.retraido = bloque_i.retraido;
				}
			}
		}
		
	}
	
	public void pintarTodosLosPuntos(){
		// Clears the strip first so markers of blocks that vanished or moved are not left behind.
		borrarTableroDePuntosRetractiles();
		GC gc = new GC(tableroDePuntosRetractiles);
		pintor.pintarTodosLosPuntos(gc);
		gc.dispose();
	}
	
	public List buscarBloquesNuevosActualizandoAdemasLosBloquesPreviamenteDefinidos(int nivelDeAnidamiento, String todoElTexto){
		List<Bloque> nuevosBloques = new ArrayList<Bloque>();
		crearLosNuevosBloques(nivelDeAnidamiento, todoElTexto,nuevosBloques);
		//Se marcan como repetidos los bloques con la misma firma
		deifnirLosBloquesRepetidos(nuevosBloques);
		//Si la misma operación de los nuevos bloques estaba antes y estaba retraida
		//se guarda el contenido previamente obtenido de la misma operación.
		actualizarEnLosBloquesNuevosElContenidoQueSeEncontrabaRetraido(nuevosBloques);
		// The old list is replaced only after the carry-over, which needs both lists.
		bloques = nuevosBloques;
		pintarTodosLosPuntos();
		return bloques;
	}
	
	public void setPizarra(Pizarra pizarra) {
		// Must be called before the strip paints or receives clicks, since the painter reads this
		// field.
		this.pizarra = pizarra;
		/*
		 * Se verifica si se coloca el cursor dentro de un bloque.
		 */
		pizarra.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent evento) {
				verificarSiSeEstaEditandoDentroUnBloqueContraidoParaInhabilitarEdicion();
			}
		});
		
		pizarra.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evento) {
				verificarSiSeEstaEditandoDentroUnBloqueContraidoParaInhabilitarEdicion();
			}
		});
		
	}
	
	public Bloque getBloqueDeLaPosicionActual() {
		int pos = pizarra.getCaretOffset();
		Bloque b;
		for (int i = 0; i < bloques.size(); i++) {
			b = bloques.get(i);
			// Inclusive on both braces; the first matching block in text order wins.
			if (b.inicio<=pos && pos<=b.fin) {
				return b;
			}
		}
		return null;
	}

	
	public boolean ponerNuevoCodigoEnLaPizarraActualizandoElBloqueCorrespondiente(
			String nombre, String cuerpo, String codigoDeOperacion) {
		Bloque b, bloque=null;
		for (int i = 0; i < bloques.size(); i++) {
			b = bloques.get(i);
			// Matches when the stored name-and-parameters key appears anywhere inside nombre; the
			// first such block is used.
			if(nombre.contains(b.firma[Bloque.NOMBRE_Y_PARAMETROS])){
				//con encontrar el primero es suficiente
				bloque = b;
				break;
			}
		}

		if (bloque!=null) {
			bloque.contenido = cuerpo;
			//ponerme al inicio del contenido e insertar
			pizarra.setSelection(bloque.inicio+1, bloque.fin);
			if (!bloque.retraido) {
				//solo se inserta cuando el bloque no esta retraido
				pizarra.insert(cuerpo);
			}
		}else if (puedeInsertar()) {
			pizarra.insert(codigoDeOperacion);
		}else{
			int i = pizarra.getText().lastIndexOf("}");
			pizarra.setSelection(i,i);
			pizarra.insert(codigoDeOperacion);
		}

		// true only when an existing block was updated, false when new code was inserted.
		if(bloque!=null)
			return true;
		else
			return false;
	}
	
	private boolean estaDentroDeUnBloque() {
		int pos = pizarra.getCaretOffset();
		Bloque b;
		for (int i = 0; i < bloques.size(); i++) {
			b = bloques.get(i);
			// Returns false as soon as the caret lies in any block's inclusive range, and true
			// when it lies in none, including when there are no blocks.
			if (b.inicio<=pos && pos<=b.fin) {
				return false;
			}
		}
		return true;
	}

	private boolean estaEnUnaLineaQueSeSospechaSeInssertaraInadecuadamente() {
		int pos = pizarra.getCaretOffset();
		int fin  = pizarra.getText().indexOf("\n", pos);
		// Returns false only when a newline follows the caret and the text up to it holds a
		// non-whitespace token; a caret on the last line, with no newline after it, gives true.
		if(fin>0){
			String s = pizarra.getText().substring(pos, fin);
			StringTokenizer st = new StringTokenizer(s, " \n\t\r");
			if(st.countTokens()>0)
				return false;
		}
		return true;
	}

	private boolean puedeInsertar() {
		// true only when both checks give false: the caret is within some block's range and the
		// rest of its line holds text.
		if (estaDentroDeUnBloque() || 
				estaEnUnaLineaQueSeSospechaSeInssertaraInadecuadamente()){
			return false;
		}else{
			return true;
		}
	}

	private int calcularNumeroDeLineasEnLaCadena(String cad){
		// Starts at 1, so text with no newline is one line.
		int contador = 1;
		for (int i = 0; i < cad.length(); i++) {
			if (cad.charAt(i)=='\n') {
				contador++;
			}
		}
		return contador;
	}
	
	public void mantenerElCodigoDeLaPizarraRealmenteExpandidoActualizandoLaPosicionAbsolutaDeCadaBloque() {
		Iterator<Bloque> i = bloques.iterator();
		String texto = pizarra.getText();
		StringBuffer codigo = pizarra.getCodigo();
		Bloque bloqueActual,bloqueAnterior = null;
		if(i.hasNext()){
			// Builds the expanded code from the visible text plus each block's stored content, so
			// collapsed bodies reappear; with no blocks the pizarra's current code is set back
			// unchanged.
			codigo = new StringBuffer();
			while (i.hasNext()) {
				bloqueActual = i.next();
				// Each slice runs from the previous block's '}' through the current '{', which
				// needs bloques in ascending offset order.
				String cadUno = texto.substring((bloqueAnterior==null)?0:bloqueAnterior.fin, bloqueActual.inicio+1);
				codigo.append(cadUno);
				//la linea absoluta es la cuenta acumulada de lineas
				//del codigo expandido hasta el inicio del bloque
				bloqueActual.lineaAbsoluta = calcularNumeroDeLineasEnLaCadena(codigo.toString());
				// Example: for "A{\nx\n}B" with one block, codigo is "A{" at this point, so
				// lineaAbsoluta is 1, then "\nx\n" and "}B" follow.
				codigo.append(bloqueActual.contenido);
				bloqueAnterior = bloqueActual;
			}
			// The tail from the last '}' closes the code.
			codigo.append(texto.substring(bloqueAnterior.fin));
		}
		pizarra.setCodigo(codigo);
	}
	

	
	private boolean estaLaLineaEnElBloque(Bloque bloque, int linea) {
		// Lines of the expanded code, as the body's declarations count them.
		if (bloque.getLineaAbsoluta()<=linea && linea<=bloque.getLineaAbsoluta()+bloque.numeroDeLineas()) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean esLaLineaUnaDeclaracionDepurable(int linea, Object infoDeSalida){
		// La información de salida se pasa en un vector de objetos
		Iterator<Bloque> i = bloques.iterator();
		while (i.hasNext()) {
			Bloque bloque = i.next();
			try {
				//Los bloques retraidos no se consideran.
				if(bloque.retraido)
					continue;
				// The body is converted before the range test, so every open block is processed on
				// each call.
				Contenedor con = new Contenedor(bloque.getLineaAbsoluta(), true);
				con.convertirDeCodigoFuenteAInstruccion(new StringBuffer(bloque.contenido));
				if (estaLaLineaEnElBloque(bloque, linea) && 
					con.esLaLineaUnaDeclaracionDepurable(linea)) {
					((Object[])infoDeSalida)[0]=bloque;
					return true;
				}
			} catch (Exception e) {
				// si rompio aqui significa que es un ARCHIVO MAL FORMADO
				Shell padre = new Shell();
				MessageBox mb = new MessageBox(padre);
				mb.setMessage(MarcoDeTrabajoTextual.mensajes.getString("archivoMalFormado"));
				mb.open();
				padre.dispose();
			}
		}
		return false;

	}

	public boolean esLaLineaUnaDeclaracionProbable(int linea, Object infoDeSalida){
		Iterator<Bloque> i = bloques.iterator();
		while (i.hasNext()) {
			Bloque bloque = i.next();
			// Matches the line of the opening brace in the visible text, and only public blocks;
			// the block goes into slot 0 of the Object[] passed in.
			if (bloque.lineaRalativa==linea && bloque.isPublico()) {
				((Object[])infoDeSalida)[0]=bloque;
				return true;
			}
		}
		return false;
	}
	
	public void borrarTableroDePuntosRetractiles(){
		// A new GC on the strip starts with its white background, so filling the whole area erases
		// every marker.
		GC gc = new GC(tableroDePuntosRetractiles);
		//para borrar se rellena con el color de fondo
		gc.fillRectangle(0, 0, tableroDePuntosRetractiles.getSize().x,tableroDePuntosRetractiles.getSize().y );
		gc.dispose();
	}

	private void verificarSiSeEstaEditandoDentroUnBloqueContraidoParaInhabilitarEdicion(){
			//Se inhabilita la edicion si el cursor esta al inicio de un bloque retraido
			if(pizarra.getModoDeOperacion() instanceof ModoDeEdicion){
				Iterator<Bloque> i = bloques.iterator();
				// Editing is re-enabled first, so moving out of a collapsed body restores it.
				pizarra.setEditable(true);
				Bloque bloque;
				int caret;
				while (i.hasNext()) {
					bloque = i.next();
					caret =	pizarra.getCaretOffset();
					// inicio + 1 is the gap between the braces of a collapsed "{}"; typing there
					// would land where the hidden body belongs.
					if(bloque.retraido && bloque.inicio+1 == caret){
						pizarra.setEditable(false);
						editor.setTrabajandoEnModoOptimizado(false);
						break;
					}
				}
			}
	}

	public boolean tieneBloques() {
		if (bloques.size()>0) {
			return true;
		}else{
			return false;
		}
	}
	
	
}
