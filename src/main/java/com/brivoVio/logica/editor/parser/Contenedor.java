/*
 * Parses a block of source text into a list of child declarations: statements, comments, if,
 * if-else, while, for, switch with its case and default arms, do-while, try, catch and finally.
 * convertirDeCodigoFuenteAInstruccion reads tokens split on blanks, parentheses and braces and
 * passes each recognised keyword to a creator method. The creator builds the node, cuts its header
 * and body out of the text, and returns an Object[3]: a tokenizer over the text left after the
 * construct, the node, and the line count reached. The loop swaps in that tokenizer and count, so
 * token positions are relative to the latest cut and line numbers are rebuilt by counting
 * newlines. Bodies are found by the two sacarElCuerpo methods, which follow nested questions on a
 * stack of bounds, and a static counter shared by all instances caps that nesting.
 */
package com.brivoVio.logica.editor.parser;

import com.componentes.StringTokenizado;
import com.brivoVio.logica.editor.parser.sintaxis.Pregunta;
import com.brivoVio.logica.editor.parser.sintaxis.Sentencia;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica.DoWhile;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica.For;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.ciclica.While;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura.Catch;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura.Finally;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.pruebaCaptura.TryCatch;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.Respuesta;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.Switch;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.respuesta.Case;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.seleccion.respuesta.Default;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.simple.If;
import com.brivoVio.logica.editor.parser.sintaxis.pregunta.simple.IfElse;
import com.brivoVio.logica.editor.parser.sintaxis.sentencia.Comentario;
import com.brivoVio.logica.editor.parser.sintaxis.sentencia.Instruccion;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class Contenedor extends Declaracion {

		/**
		 * Last index of the three-value array in getElMasPequeñoPositivo, so its single swap pass
		 * makes two comparisons.
		 */
		final int ULTIMO_DE_LOS_TRES=2;

		/**
		 * When true, this instance advances the shared counter and sets it back to zero at the end
		 * of its conversion; otherwise it only reads it.
		 */
		boolean testificarRecursion=false;
		static int testigoDeRecursion=0;
		final int LIMITE_DE_RECURSION=300;

		/**
		 * Child nodes in the order they were built; an if is removed again and an if-else appended
		 * when an else follows it.
		 */
		protected List<Declaracion> declaraciones= new ArrayList<Declaracion>();

		/**
		 * The conversion starts its line count from this value, and every child line is counted on
		 * from it.
		 */
		public Contenedor(int lineaDeUbicacion){
			super(lineaDeUbicacion);
		}

		/**
		 * Pass true for an instance whose conversion should count toward the shared nesting limit
		 * and reset it afterwards.
		 */
		public Contenedor(int lineaDeUbicacion,boolean testificarRecursion){
			super(lineaDeUbicacion);
			this.testificarRecursion=testificarRecursion;
		}

	/**
	 * Builds a tokenizer over the text from offsetDelString to the end, which is how every creator
	 * drops what it has consumed. An offset that is negative or past the end makes substring
	 * throw, the text becomes empty, and the caller's loop then ends for lack of tokens. Example:
	 * for a 10-character buffer, offsets 10 and 12 both give an empty string.
	 */
	private StringTokenizado crearUnNuevoToquenDeStringSinEsteString(StringBuffer cad,int offsetDelString,
																																																																																String delemitadores){
			String str=null;
			try{
					str=cad.substring(offsetDelString);
			}catch(java.lang.StringIndexOutOfBoundsException se){
				str="";
			}

			return new StringTokenizado(str, delemitadores);
	}

	private int getElMasPequeñoPositivo(int i,int j,int k){

	    // With ULTIMO_DE_LOS_TRES = 2, one pass of adjacent swaps moves the largest value to the
	    // last slot. The first value above zero in that order is returned, or -1 when there is
	    // none. Example: (7, -1, 20) becomes (-1, 7, 20) and 7 is returned; -1 from indexOf and
	    // zero are never chosen.
	    int[] ijk={i,j,k};

	       for(int a=0;a<ULTIMO_DE_LOS_TRES;a++){
	           if(ijk[a]>ijk[a+1]){
	               int temp=ijk[a];
	               ijk[a]=ijk[a+1];
	               ijk[a+1]=temp;
	           }
	       }
	       for(int a=0;a<ULTIMO_DE_LOS_TRES+1;a++)
	            if(ijk[a]>0)
	               return ijk[a];

	       return -1;	}

	/**
	 * Asks the tokenizer for the text enclosed by '(' and ')' from posicionFinalDelToken on and
	 * copies the bounds it returns into limitesDelCuerpo; callers start the body search at
	 * limitesDelCuerpo.y+1.
	 */
	private StringBuffer sacarLaPregunta(StringTokenizado ts,int posicionFinalDelToken,Point limitesDelCuerpo){
		StringBuffer cuerpoDeLapregunta=new StringBuffer();
		Point p=ts.sacarElStringDelCuerpoEntreLosCaracteresDadosAsiComoLasPosicionesDelCuerpo('(',')',posicionFinalDelToken,cuerpoDeLapregunta);
		limitesDelCuerpo.x=p.x;
		limitesDelCuerpo.y=p.y;
		return cuerpoDeLapregunta;
	}


	/**
	 * A non-empty stack means this body sits inside a nested question, so its start must move back
	 * to the outermost one.
	 */
	private boolean hayAnidamiento(Stack<Point> limites){
		if(limites.size()>0)
			return true;
		return false;
	}

	/**
	 * Only checks that a balanced pair of parentheses can be found from the position, and drops
	 * the bounds; sacarElCuerpo uses it for while, for and switch as well as if.
	 */
	private boolean esUnIfValido(int posicionInicialQueIcnluyeElif,String cadena){
		return sePuedeFormarLaPregunta(new Point(), posicionInicialQueIcnluyeElif, cadena);
		}


	/**
	 * Takes a body in braces and pushes its bounds. When nested, x moves to the first entry pushed
	 * and the text from there through position y is returned, so the outer caller receives the
	 * whole nested construct, keyword and question included.
	 */
	private StringBuffer elCuerpoEstaLimitadoPorCorchetesIncluyendoLaPregunta(StringTokenizado ts
																																								,int posicionInicialDelCuerpo
																																								,Stack<Point> limites){


		StringBuffer cuerpo=new StringBuffer();
		Point posicionIF=ts.sacarElStringDelCuerpoEntreLosCaracteresDadosAsiComoLasPosicionesDelCuerpo('{','}',posicionInicialDelCuerpo, cuerpo);

		// inside a nested question the body starts where the outermost question started
		if(hayAnidamiento(limites)){
			// Stack extends Vector, so get(0) is the oldest entry, the first marker pushed, not
			// the top.
			posicionIF.x=limites.get(0).x;
			cuerpo=new StringBuffer(ts.getStr().substring(posicionIF.x,posicionIF.y+1));
		}

		limites.push(posicionIF);
		return cuerpo;
	}


	/**
	 * Takes a one-statement body ending at the first ';' and pushes its bounds, moving the start
	 * back as for braces. Example: at 8 in "while(a) x=1; y" the semicolon is at 12, so the point
	 * is (8,12) and the body " x=1;".
	 */
	private StringBuffer sacarElCuerpoLimitadoPorPuntoYComa(StringTokenizado ts
																																								,int posicionInicialDelCuerpo
																																								,Stack<Point> limites){

		StringBuffer cuerpo=new StringBuffer();
		String cadena=ts.getStr().substring(posicionInicialDelCuerpo);
		// y is the semicolon, as it is the closing brace of a body in braces. The body is copied
		// without it and a single ";" is appended.
		Point posicionIF=new Point(posicionInicialDelCuerpo,posicionInicialDelCuerpo+cadena.indexOf(';'));

		if(hayAnidamiento(limites)){
			posicionIF.x=limites.get(0).x;
		}


		cuerpo.append(ts.getStr().substring(posicionIF.x,posicionIF.y));
		cuerpo.append(";");

		limites.push(posicionIF);
		return cuerpo;
	}

	/**
	 * Finds the body at posicionInicialDelCuerpo by which of ';', '{' or a nested if, while, for
	 * or switch comes first. Statement and brace bodies are taken directly. For a nested keyword
	 * with a question, a marker with y=-1 is pushed and the body after the question is taken
	 * recursively. Returns null at the nesting limit or when a keyword has no question.
	 */
	private StringBuffer sacarElCuerpo(StringTokenizado ts
																																								,int posicionInicialDelCuerpo
																																								,Stack<Point> limites){

		if(this.seDebeCortarLaRecursion())
			return null;

		// Entries from index 2 on are keywords that open a nested question, which the posicion>1
		// test relies on.
		String[] cadenas={";","{","if","while","for","switch"};
		int posicion=ts.cualCadenaOcurrePrimero(cadenas, posicionInicialDelCuerpo);


		if(cadenas[posicion].equals(";"))
			return sacarElCuerpoLimitadoPorPuntoYComa(ts, posicionInicialDelCuerpo, limites);

		else if(cadenas[posicion].equals("{"))
			return elCuerpoEstaLimitadoPorCorchetesIncluyendoLaPregunta(ts, posicionInicialDelCuerpo, limites);

		else if(posicion>1){
			if(esUnIfValido(posicionInicialDelCuerpo,ts.getStr()))
			{
				Point limitesDeLaPregunta=new Point();
				// The question text itself is thrown away; only its bounds are needed to know
				// where the nested body starts.
				sacarLaPregunta(ts,posicionInicialDelCuerpo+cadenas[posicion].length(),limitesDeLaPregunta);
				// The x of this marker, if it is the first entry, becomes the start of every body
				// taken further in.
				limites.push(new Point(posicionInicialDelCuerpo,-1));
				StringBuffer cuerpo=sacarElCuerpo(ts,limitesDeLaPregunta.y+1,limites);

				if(cadenas[posicion].equals("if")){
					// Pops the nested body's bounds so the else search starts right after that
					// body, leaving the marker on top.
					int posicionDeBusquedaDelElseDepuesDelCuerpoDelIF=limites.pop().y+1;
					String[] ramificaciones={"else","{",";"};
					posicion=ts.cualCadenaOcurrePrimero(ramificaciones, posicionDeBusquedaDelElseDepuesDelCuerpoDelIF);
					// The recursive call starts before the word else, which is not in cadenas, so
					// it finds the else branch; with the marker still below, it returns text from
					// the outer question start through that branch.
					if(ramificaciones[posicion].equals("else")){
						cuerpo=sacarElCuerpo(ts,posicionDeBusquedaDelElseDepuesDelCuerpoDelIF,limites);
					}
				}

				return cuerpo;
			}
		}

		return null;
	}



	/**
	 * Runs the search on a fresh stack and copies the top bounds, those of the last body taken,
	 * into offset; callers resume parsing at offset.y+1.
	 */
	private StringBuffer sacarElCuerpo(StringTokenizado ts
																																								,int posicionInicialDelCuerpo
																																								,Point offset){

		Stack<Point> limites=new Stack<Point>();
		int testigo=testigoDeRecursion;
		StringBuffer cuerpo=sacarElCuerpo(ts,posicionInicialDelCuerpo,limites);
		// Only the nesting inside one body counts toward the limit, not the bodies before it.
		testigoDeRecursion=testigo;
		Point p=limites.pop();
		offset.x=p.x;
		offset.y=p.y;
		return cuerpo;
	}




	/**
	 * Used by if, while, for, switch and catch: sets the question text as the node's code, takes
	 * the body after the closing parenthesis into cuerpoTrue and has the node convert it, appends
	 * the node, and returns a tokenizer over the text after the body. Both buffers are appended
	 * to, so the caller keeps the texts for a later else.
	 */
	private StringTokenizado crearEnUnNodoPreguntaYCuerpoDelMarcoSacandoEsaPorcionDelCodigo(Declaracion declaracion,
																																																							StringTokenizado ts,
																																																							int posicionFinalDelToken,
																																																							StringBuffer cuerpoDeLapregunta,
																																																							StringBuffer cuerpoTrue,
																																																							String nombreDelMarco)
	{
		Point limitesDeLaPregunta=new Point();
		cuerpoDeLapregunta.append(sacarLaPregunta(ts,posicionFinalDelToken,limitesDeLaPregunta).toString());
		declaracion.setCodigo(cuerpoDeLapregunta);

		Point offset=new Point();

		cuerpoTrue.append(sacarElCuerpo(ts,limitesDeLaPregunta.y+1, offset));

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoTrue);

		adiconarDeclaracion(declaracion);
		return this.crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset.y+1," \t\n\r\f({}");
	}


	/**
	 * Every creator in this class records its node through this method, except crearFinally.
	 */
	public void adiconarDeclaracion(Declaracion declaracion){
		declaraciones.add(declaracion);
	}



	/**
	 * Builds a case or default arm, or returns null when no ':' follows the token. Its line is the
	 * base plus blank lines before it, and its body line adds line breaks inside the label. The
	 * body runs from after the colon to the next "case" or "default" found by plain text search,
	 * or to the end, and the returned tokenizer starts at that keyword.
	 */
	private Object[] crearCaseODefaul(StringTokenizado ts, int posicionDelToken,int lineaDeUbicacion,boolean esCase){
		Declaracion declaracion;
		Point offset=new Point();
		StringBuffer cuerpoDelCaseODefault;
		String cadHastaElCuerpo=sacarLaCadenaHastaElCuerpo(ts,posicionDelToken,false,true);
		if(cadHastaElCuerpo==null)
	   return null;
		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		int lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo=contarEnteresOcupadosPorLaInstruccion(cadHastaElCuerpo);
		int lineaBaseDelCuerpoDeLaDeclaracion=lineaDeUbicacionDeDeLaInstruccion + lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo;

		declaracion=(esCase)
																								?
																								new Case(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion)
																								:
																								new Default(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion);
		declaracion.setNombre((esCase)?"case":"default");

		// The length of "case" is used for default too, but a default gets a fixed code, so this
		// offset only matters for case.
		offset.y=posicionDelToken+"case".length();
		// The first colon of the remaining text, searched from its start rather than from the
		// token.
		int indiceDeLosDosPuntos=ts.getStr().indexOf(":");
		declaracion.setCodigo(
																				(esCase)?
																										new StringBuffer(ts.getStr().substring(offset.y,indiceDeLosDosPuntos))
																										:
																										new StringBuffer("default"));
		adiconarDeclaracion(declaracion);


		// the body ends at the next case, the next default or the end of the text
		int finEnCase=ts.getStr().indexOf("case",indiceDeLosDosPuntos);
		int finEnDefault=ts.getStr().indexOf("default",indiceDeLosDosPuntos);
		int finDelTexto=ts.getStr().length();

		// finDelTexto is never below the two indexOf results, so the swap pass leaves those two in
		// order and the earliest one above zero wins. Example: case at 20, default -1, length 27
		// gives (-1, 20, 27) and 20.
		int finDelCuerpo=getElMasPequeñoPositivo(finEnCase,finEnDefault,finDelTexto);


		// Example: "case 1: x=1; break; case 2:" has its colon at 6 and the next case at 20, so
		// the body is " x=1; break; " and the code " 1". Any "break" in the body, by plain text,
		// marks the arm as having one.
		cuerpoDelCaseODefault=new StringBuffer(ts.getStr().substring(indiceDeLosDosPuntos+1,finDelCuerpo));
		((Respuesta)declaracion).setTieneBreak(cuerpoDelCaseODefault.toString().contains("break"));
		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoDelCaseODefault);

		ts=crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), finDelCuerpo," \t\n\r\f({}");

		Object[] obj=new Object[3];
		obj[0]=ts;
		obj[1]=declaracion;
		obj[2]=declaracion.getAcumuladoDeLineas();

		return obj;
	}

	/**
	 * Counts line feeds before the first character other than space, CR, tab or LF, that is, the
	 * blank lines before a declaration. Example: "\n\n  x\n" gives 2.
	 */
	private int contarEnteresAntesDeLaDeclaracion(String s){
		int numeroDeEnteres=0;
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(c=='\n'){
						numeroDeEnteres++;
				}

				else if(c!=' ' && c!='\r' && c!='\t')return numeroDeEnteres;
		}
		return numeroDeEnteres;
	}



	/**
	 * Counts every line feed in s, blank lines and content alike.
	 */
	private int contarEnteres(String s){
	int numeroDeEnteres=0;

	for(int i=0;i<s.length();i++){
		char c=s.charAt(i);
		if(c=='\n'){
					numeroDeEnteres++;
			}

	}

	return numeroDeEnteres;
	}



	/**
	 * Counts line feeds only after the first non-blank character, so leading ones already counted
	 * by contarEnteresAntesDeLaDeclaracion are not counted twice. Example: "\n  a\nb" gives 1.
	 */
	private int contarEnteresOcupadosPorLaInstruccion(String s){
		int numeroDeEnteres=0;
		boolean inicieConteo=false;

		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);

				if(inicieConteo && c=='\n'){
					numeroDeEnteres++;
				}

				else if(c!=' ' && c!='\n' && c!='\r' && c!='\t')
					inicieConteo=true;

		}
		return numeroDeEnteres;
	}

	/**
	 * Builds a statement from the start of the remaining text to its first ';'. Earlier tokens
	 * that matched nothing were passed over without cutting the text, so they join the statement:
	 * "int x = 5;" gives the tokens int, x, = and 5; and the code "int x = 5". The line feed after
	 * the semicolon is left for the next declaration to count.
	 */
	private Object[] crearInstruccion(StringTokenizado ts,int lineaDeUbicacion){
		Declaracion declaracion;
		Point offset=new Point();
		offset.y=ts.getStr().indexOf(";");
		String str=ts.getStr().substring(0,offset.y);

		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(str);
		int lineasAdicionalesQueOcupaLaInstruccion=contarEnteresOcupadosPorLaInstruccion(str);
		int lineaBaseDeLaSiguienteDeclaracion=
																												lineaDeUbicacionDeDeLaInstruccion
																						+
																						lineasAdicionalesQueOcupaLaInstruccion;

						declaracion=new Instruccion(lineaDeUbicacionDeDeLaInstruccion);
						declaracion.setNombre("sentencia");
						declaracion.setCodigo(new StringBuffer(str));
						adiconarDeclaracion(declaracion);


						ts=crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset.y+1," \t\n\r\f({}");

				Object[] obj=new Object[3];
				obj[0]=ts;
				obj[1]=declaracion;
				obj[2]=lineaBaseDeLaSiguienteDeclaracion;

				return obj;
	}



	/**
	 * Builds a line comment whose code is the text after the two slashes; it adds no lines of its
	 * own to the count.
	 */
	private Object[] crearComentarioSimple(StringTokenizado ts,int posicionDelToken,int lineaDeUbicacion){
		Declaracion declaracion;
		Point offset=new Point();

		// A line comment ends at its newline, which is left to count for the next declaration, or
		// at the end of the text on the last line.
		if(ts.getStr().indexOf('\n',posicionDelToken)>-1)
			offset.y=ts.getStr().indexOf('\n',posicionDelToken);
		else
			offset.y=ts.getStr().length();


		String str=ts.getStr().substring(posicionDelToken+2,offset.y);

		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		int lineasAdicionalesQueOcupaLaInstruccion=0;
		int lineaBaseDeLaSiguienteDeclaracion=
																												lineaDeUbicacionDeDeLaInstruccion
																						+
																						lineasAdicionalesQueOcupaLaInstruccion;
						declaracion=new Comentario(lineaDeUbicacionDeDeLaInstruccion);
						declaracion.setNombre("comentario");
						((Sentencia)declaracion).setTipo(Sentencia.COMENTARIO_SIMPLE);
						declaracion.setCodigo(new StringBuffer(str));
						adiconarDeclaracion(declaracion);



						ts=crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset.y," \t\n\r\f({}");

				Object[] obj=new Object[3];
				obj[0]=ts;
				obj[1]=declaracion;
				obj[2]=lineaBaseDeLaSiguienteDeclaracion;

				return obj;
	}

	private Object[] crearComentariMultiple(StringTokenizado ts,int posicionDelToken,int lineaDeUbicacion){
		Declaracion declaracion;
		Point offset=new Point();
		offset.y=ts.getStr().indexOf("*/",posicionDelToken);
		String str=ts.getStr().substring(posicionDelToken+2,offset.y);

		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		int lineasAdicionalesQueOcupaLaInstruccion=contarEnteres(str);
		int lineaBaseDeLaSiguienteDeclaracion=
																												lineaDeUbicacionDeDeLaInstruccion
																						+
																						lineasAdicionalesQueOcupaLaInstruccion;

						declaracion=new Comentario(lineaDeUbicacionDeDeLaInstruccion);
						declaracion.setNombre("comentario");
						((Sentencia)declaracion).setTipo(Sentencia.COMENTARIO_MULTIPLE);
						declaracion.setCodigo(new StringBuffer(str));
						adiconarDeclaracion(declaracion);



						ts=crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset.y+"*/".length()," \t\n\r\f({}");

				Object[] obj=new Object[3];
				obj[0]=ts;
				obj[1]=declaracion;
				obj[2]=lineaBaseDeLaSiguienteDeclaracion;

				return obj;
	}

	/**
	 * Decides whether the body after a header is one statement without braces. j is the first ';'
	 * after the token and k the first '{'. With no semicolon the result is es_case_o_default; with
	 * a semicolon but no brace it is true. Example: "if(a) x=1; {" has "x=1;" before the brace, so
	 * it is simple; "if(a) { x=1; }" is not.
	 */
	private boolean elCuerpoEsSimpple(String str,
																																						int posicionDelToken,
																																						int indiceDelParentesisFinal_o_dosPuntosDelCase,
																																						boolean es_for,
																																						boolean es_case_o_default){
		int i,j,k,l;
		char c;
		j=str.indexOf(';',posicionDelToken);

		// a for header contains two semicolons of its own
		if(es_for && j>-1 && str.length()>j+1){
			// Example: in "for(i=0;i<n;i++) s+=i;" this moves j to the third semicolon, the one
			// after s+=i.
			j=str.indexOf(';',j+1);
			if(j>-1 && str.length()>j+1){
				j=str.indexOf(';',j+1);
			}

		}

		k=str.indexOf('{',posicionDelToken);

		if(j>-1){
			if(k>-1){

				i=indiceDelParentesisFinal_o_dosPuntosDelCase;
				String caracteresIntermedios=str.substring(i+1,k);

				// Only blanks (\n, \r, \t and spaces) are skipped here. Any other character between the
				// closing parenthesis or colon and the first brace makes the body count as simple.
				for(l=0;l<caracteresIntermedios.length();l++){
					c=caracteresIntermedios.charAt(l);
				    if(c=='\n' || c=='\r'|| c=='\t' || c==' '){}
								else
								return true;
						}

						// When only blanks lie in between, whichever of the semicolon
						// and the brace comes first decides.
						return j<k;
			}
					else
				return true;

		}

		return es_case_o_default;
	}



	/**
	 * Returns the header from posicionDelToken to the closing parenthesis or colon when the body
	 * is simple, or up to the first '{' otherwise, and null when that index is missing. Callers
	 * only count its line feeds to find the body's first line.
	 */
	private String obtenerCadenaHastaElCuerpo(String str,
																																						int posicionDelToken,
																																						int indiceDelParentesisFinal_o_dosPuntosDelCase,
																																						boolean es_for,
																																						boolean es_case_o_default){
		int i,j;
		i=indiceDelParentesisFinal_o_dosPuntosDelCase;

		if(elCuerpoEsSimpple(str,posicionDelToken,indiceDelParentesisFinal_o_dosPuntosDelCase,es_for,es_case_o_default)){
			return (i>-1)?str.substring(posicionDelToken,i):null;
		}

		j=str.indexOf('{',posicionDelToken);

		if(j>-1){

			return str.substring(posicionDelToken,j);
		}

		return null;
	}




	/**
	 * From posicionFinalToken on, finds the first cInicial and its matching cFinal by counting
	 * depth, as absolute positions. Other than '(' or '{', or with no opening found, the result is
	 * (-1,-1); an unclosed opening gives (x,-1). Example: "if(a(b))" from 2 gives (2,7), skipping
	 * the inner pair.
	 */
	public Point sePuedeFormarElCuerpo(char cInicial,
																																					char cFinal,
																																					int posicionFinalToken,
																																					String cadena){
		String cuerpo=cadena.substring(posicionFinalToken);
		Point posicionIF= new Point(-1,-1);
		int i,cont;

		if(cInicial=='(' || cInicial=='{'){
			cont=0;
			for(i=0;i<cuerpo.length();i++){
			  if(cuerpo.charAt(i)==cInicial){
							if(cont==0){
								posicionIF.x=posicionFinalToken+i;
							}

							cont++;
					}


					else if(cuerpo.charAt(i)==cFinal){
							if(--cont==0){
								posicionIF.y=posicionFinalToken+i;
								return posicionIF;
							}
					}
			}

			return posicionIF;
		}

		return posicionIF;
	}


	/**
	 * Returns true and sets pif only when both parentheses are found; otherwise pif is left as it
	 * was.
	 */
	private boolean sePuedeFormarLaPregunta(Point pif,int posicionFinalToken,String cadena){
		Point p=sePuedeFormarElCuerpo('(',')',posicionFinalToken,cadena);

		if(p.x>-1 && p.y>-1){
			pif.x=p.x;
			pif.y=p.y;
			return true;
		}

		return false;
	}

	/**
	 * Only needs a ':' at or after the position; pif.y gets its index or -1.
	 */
	private boolean sePuedeFormarelCaseODefault(Point pif, int posicionFinalToken, String cadena){
		pif.y=cadena.indexOf(':',posicionFinalToken);
		if(pif.y>-1) return true;
		return false;
	}

	/**
	 * Returns the header text up to the body, or null when no balanced parentheses, or for case
	 * and default no colon, can be found. The closing position found here, pif.y, is what
	 * obtenerCadenaHastaElCuerpo measures from.
	 */
	private String sacarLaCadenaHastaElCuerpo(StringTokenizado ts,
																																						int posicionDelToken,
																																						boolean es_for,
																																						boolean es_case_o_default){
		Point pif= new Point();

		if(es_case_o_default)
		{
			if(!sePuedeFormarelCaseODefault(pif,posicionDelToken,ts.getStr()))
				return null;
		}
			else
				if(!sePuedeFormarLaPregunta(pif,posicionDelToken,ts.getStr()))
					return null;

	  return obtenerCadenaHastaElCuerpo(ts.getStr(),posicionDelToken,pif.y,es_for,es_case_o_default);
	}


	/**
	 * Turns the plain if built earlier into an if-else. cuerpoDeLapregunta and cuerpoTrue still
	 * hold the if's question and body, since the loop does not clear them for an else after an if.
	 * The node takes the if's line, its true body's line and the else's line, and is given the
	 * true body before the else body.
	 */
	private Object[] crearElse(StringTokenizado ts,
																																							int posicionDelToken,
																																							StringBuffer cuerpoDeLapregunta,
																																							StringBuffer cuerpoTrue,
																																							Declaracion declaracionIF,
																																							int lineaDeUbicacion){
		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		Declaracion declaracion=new IfElse(declaracionIF.lineaDeUbicacion
																																				,((Pregunta)declaracionIF).getCuerpoTrue().lineaDeUbicacion
																																				,lineaDeUbicacionDeDeLaInstruccion);

		declaracion.setCodigo(cuerpoDeLapregunta);

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoTrue);


		// 4 is the length of "else"; the else body search starts right after it.
		int i=posicionDelToken+4;
		Point offset=new Point();
		StringBuffer cuerpoFalse=
																									new StringBuffer();
		cuerpoFalse.append(sacarElCuerpo(ts,i,offset).toString());

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoFalse);

		// the if-else replaces the plain if created before
		declaraciones.remove(declaracionIF);
		adiconarDeclaracion(declaracion);

		ts=this.crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset.y+1," \t\n\r\f({}");

		Object[] obj=new Object[3];
		obj[0]=ts;
		obj[1]=declaracion;
		obj[2]=declaracion.getAcumuladoDeLineas();

		return obj;
	}




	/**
	 * Looks at the text between the do body's end and the next ';'. If it contains "while", index
	 * 0 is the number of line feeds before the while and index 1 the number in the whole stretch;
	 * otherwise null. Example: "}\n while(a)\n;" with the brace at 0 gives {1, 2}.
	 */
	private int[] sacarLosEnteresHastaIniciairYFinalizarElWhile(int limitesDelCuerpo,String str){
			int[] inicioYFinalDelWhile=new int[2];
			int enteres;
			int indice_del_puntoycoma=str.indexOf(";",limitesDelCuerpo+1);
			String pre_in_pos_while=str.substring(limitesDelCuerpo+1,indice_del_puntoycoma);
				int indice_del_while=pre_in_pos_while.indexOf("while");
			enteres=0;
			if(indice_del_while>-1){

										for(int i=0;i<pre_in_pos_while.length();i++){
										if(pre_in_pos_while.charAt(i)=='\n') enteres++;
										if(i==indice_del_while)inicioYFinalDelWhile[0]=enteres;
								}
							inicioYFinalDelWhile[1]=enteres;
								return inicioYFinalDelWhile;
						}

				return null;
	}

	/**
	 * Builds a do-while: takes and converts the body after "do", then reads the question after it.
	 * The node's line becomes the while's line, counted on from where the body's count ends, and
	 * parsing resumes after the closing ';'. Returns null when no while comes before the next ';'.
	 */
	private Object[] crearDoWhile(StringTokenizado ts,
																																					int posicionDelToken,
																																					StringBuffer cuerpoDeLapregunta,
																																					StringBuffer cuerpoTrue,
																																					int lineaDeUbicacion){
		Point limitesDelCuerpo=new Point();
		cuerpoTrue=sacarElCuerpo(ts,
		posicionDelToken,limitesDelCuerpo);

		// Counts every line feed before the body start, including any on the do line itself.
		int lineaDeUbicacionDelCuerpoTrue=lineaDeUbicacion + contarEnteres(ts.getStr().substring(0,limitesDelCuerpo.x));
		Declaracion declaracion=new DoWhile(lineaDeUbicacionDelCuerpoTrue);
		declaracion.setNombre("do while");

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoTrue);
		Point offset=new Point();
		cuerpoDeLapregunta=sacarLaPregunta(ts,limitesDelCuerpo.y+1,offset);
		declaracion.setCodigo(cuerpoDeLapregunta);


		int[] enteresDelWhileYSuFinal=sacarLosEnteresHastaIniciairYFinalizarElWhile(limitesDelCuerpo.y,ts.getStr());
		if(enteresDelWhileYSuFinal==null)
			return null;
		int lineaDeUbicacionDelWhile=((Pregunta)declaracion).getCuerpoTrue().getAcumuladoDeLineas() + enteresDelWhileYSuFinal[0];
		int acumuladoFinal=((Pregunta)declaracion).getCuerpoTrue().getAcumuladoDeLineas() + enteresDelWhileYSuFinal[1];
		declaracion.setLineaDeUbicacion(lineaDeUbicacionDelWhile);
		adiconarDeclaracion(declaracion);

		int offset2=ts.getStr().indexOf(';',limitesDelCuerpo.y+1)+1;

		ts=this.crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset2," \t\n\r\f({}");

		Object[] obj=new Object[3];
		obj[0]=ts;
		obj[1]=declaracion;
		obj[2]=acumuladoFinal;

		return obj;
	}


	/**
	 * Picks the node type by contains; callers pass exactly if, while, for or switch, and any
	 * other text gives null.
	 */
	private Declaracion crear_if_O_while_O_for_O_switch(String nombreDeLaDeclaracion,int lineaDeUbicacionDeDeLaInstruccion,
																																														int lineaBaseDelCuerpoDeLaDeclaracion){
		Declaracion declaracion=null;
		if(nombreDeLaDeclaracion.contains("if"))
		{
						declaracion=new If(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion);
						declaracion.setNombre("if");
		}else if(nombreDeLaDeclaracion.contains("while"))
		{
						declaracion=new While(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion);
						declaracion.setNombre("while");
		}else if(nombreDeLaDeclaracion.contains("for"))
		{
						declaracion=new For(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion);
						declaracion.setNombre("for");
		}else if(nombreDeLaDeclaracion.contains("switch"))
		{
						declaracion=new Switch(lineaDeUbicacionDeDeLaInstruccion,lineaBaseDelCuerpoDeLaDeclaracion);
						declaracion.setNombre("switch");
		}

		return declaracion;
	}


	/**
	 * Builds an if, while, for or switch, or returns null, building nothing, when the question
	 * cannot be formed. The node's line is the base plus blank lines before it, and its body line
	 * adds the line feeds in the header.
	 */
	private Object[] crear_if_O_while_O_for_O_switch(StringTokenizado ts, int posicionDelToken,StringBuffer cuerpoDeLapregunta,StringBuffer cuerpoTrue,
																																													int lineaDeUbicacion,String nombreDeLaDeclaracion){
		Declaracion declaracion;
		// Only for needs its header semicolons skipped when deciding whether the body is a single
		// statement.
		String cadHastaElCuerpo=sacarLaCadenaHastaElCuerpo(ts,posicionDelToken,nombreDeLaDeclaracion.equals("for"),false);
		if(cadHastaElCuerpo==null)
	   return null;
		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		int lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo=contarEnteresOcupadosPorLaInstruccion(cadHastaElCuerpo);
		int lineaBaseDelCuerpoDeLaDeclaracion=lineaDeUbicacionDeDeLaInstruccion + lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo;
		declaracion=this.crear_if_O_while_O_for_O_switch(nombreDeLaDeclaracion
																																										,lineaDeUbicacionDeDeLaInstruccion
																																										,lineaBaseDelCuerpoDeLaDeclaracion);


		ts=this.crearEnUnNodoPreguntaYCuerpoDelMarcoSacandoEsaPorcionDelCodigo(declaracion,
																																														ts,
																																														posicionDelToken,
																																														cuerpoDeLapregunta,
																																														cuerpoTrue
																																														,"switch");

				Object[] obj=new Object[3];
				obj[0]=ts;
				obj[1]=declaracion;
				obj[2]=declaracion.getAcumuladoDeLineas();

				return obj;
	}


	/**
	 * Builds a try from the block after the word; with no question, its line is the line the body
	 * starts on. The node is returned so the loop can attach the catch and finally that follow.
	 */
	private Object[] crearTryCatch(StringTokenizado ts,
																																					int posicionDelToken,
																																					StringBuffer cuerpoDeLapregunta,
																																					StringBuffer cuerpoTrue,
																																					int lineaDeUbicacion){
		Point limitesDelCuerpo=new Point();
		cuerpoTrue=sacarElCuerpo(ts,
		posicionDelToken,limitesDelCuerpo);

		int lineaDeUbicacionDelCuerpoTrue=lineaDeUbicacion + contarEnteres(ts.getStr().substring(0,limitesDelCuerpo.x));
		Declaracion declaracion=new TryCatch(lineaDeUbicacionDelCuerpoTrue);
		declaracion.setNombre("try catch");

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoTrue);

		adiconarDeclaracion(declaracion);

		int offset2=limitesDelCuerpo.y+1;

		ts=this.crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), offset2," \t\n\r\f({}");

		Object[] obj=new Object[3];
		obj[0]=ts;
		obj[1]=declaracion;
		obj[2]=declaracion.getAcumuladoDeLineas();

		return obj;
	}


	/**
	 * Builds a catch as an if is built, its parenthesised parameter being the question; it goes
	 * into this list and is also attached by the caller to the latest try, if any.
	 */
	private Object[] crearCatch(StringTokenizado ts,
																													int posicionDelToken,
																													StringBuffer cuerpoDeLapregunta,
																													StringBuffer cuerpoTrue,
																													int lineaDeUbicacion){
		String cadHastaElCuerpo=sacarLaCadenaHastaElCuerpo(ts,posicionDelToken,false,false);
		if(cadHastaElCuerpo==null)
	   return null;
		int lineaDeUbicacionDeDeLaInstruccion=lineaDeUbicacion + contarEnteresAntesDeLaDeclaracion(ts.getStr());
		int lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo=contarEnteresOcupadosPorLaInstruccion(cadHastaElCuerpo);
		int lineaBaseDelCuerpoDeLaDeclaracion=lineaDeUbicacionDeDeLaInstruccion + lineasAdicionalesQueOcupaLaInstruccionHastaElCuerpo;
		Declaracion declaracion=new Catch(lineaDeUbicacionDeDeLaInstruccion
																																															  ,lineaBaseDelCuerpoDeLaDeclaracion);
		declaracion.setNombre("catch");

		ts=this.crearEnUnNodoPreguntaYCuerpoDelMarcoSacandoEsaPorcionDelCodigo(declaracion,
																																														ts,
																																														posicionDelToken,
																																														cuerpoDeLapregunta,
																																														cuerpoTrue
																																														,"catch");


				Object[] obj=new Object[3];
				obj[0]=ts;
				obj[1]=declaracion;
				obj[2]=declaracion.getAcumuladoDeLineas();

				return obj;
	}


	/**
	 * Builds a finally from the block after the word; it is not put in this list, so it is kept
	 * only when the caller has a try to attach it to.
	 */
	private Object[] crearFinally(StringTokenizado ts,
																													int posicionDelToken,
																													StringBuffer cuerpoDeLapregunta,
																													StringBuffer cuerpoTrue,
																													int lineaDeUbicacion){
		Point limitesDelCuerpo=new Point();
		cuerpoTrue=sacarElCuerpo(ts,
		posicionDelToken,limitesDelCuerpo);

		int lineaDeUbicacionDelCuerpoTrue=lineaDeUbicacion + contarEnteres(ts.getStr().substring(0,limitesDelCuerpo.x));
		Declaracion declaracion=new Finally(lineaDeUbicacionDelCuerpoTrue);
		declaracion.setNombre("finally");

		declaracion.convertirDeCodigoFuenteAInstruccion(cuerpoTrue);


		ts=this.crearUnNuevoToquenDeStringSinEsteString(new StringBuffer(ts.getStr()), limitesDelCuerpo.y+1," \t\n\r\f({}");

		Object[] obj=new Object[3];
		obj[0]=ts;
		obj[1]=declaracion;
		obj[2]=declaracion.getAcumuladoDeLineas();

		return obj;
	}





	/**
	 * The counter is static, so all containers share it. Only instances built with
	 * testificarRecursion advance it, but every instance stops once it reaches LIMITE_DE_RECURSION
	 * (300). Each body taken out puts it back as it was before, and it returns to zero when a
	 * counting instance finishes convertirDeCodigoFuenteAInstruccion.
	 */
	private boolean seDebeCortarLaRecursion(){
		if(testificarRecursion)
									testigoDeRecursion++;
		if(testigoDeRecursion>=LIMITE_DE_RECURSION)
									return true;
				return false;

	}

	/**
	 * Only a counting instance clears the shared counter, at the end of its own conversion.
	 */
	private void seDebeReiniciarElTestigo(){
		if(testificarRecursion)
									testigoDeRecursion=0;
	}



	/**
	 * Walks the tokens of codigo and builds one child per recognised construct, keeping
	 * acumuladoDeLineas as the line the next declaration is counted from. Returns null at once
	 * when the shared nesting limit is reached, otherwise this.
	 */
	@Override
	public Declaracion convertirDeCodigoFuenteAInstruccion(StringBuffer codigo) {

		if(this.seDebeCortarLaRecursion())
			return null;



		boolean bieneDeIf=false;
		Declaracion declaracionIF=null;
		Declaracion declaracionTryCatch=null;
  StringBuffer cuerpoDeLapregunta=null;
  StringBuffer cuerpoTrue=null;
  // Only blanks, parentheses and braces split tokens, so ';' and ':' stay attached: "x;" and
  // "default:" are single tokens.
  StringTokenizado ts=new StringTokenizado(codigo.toString()," \t\n\r\f({}");
		// Line counting restarts from this node's own line on every call.
		acumuladoDeLineas=lineaDeUbicacion;
		while(ts.hasMoreElements() ){
			Object[] obj=null;
			String token=(String)ts.nextElement();
			int posicionDelToken=ts.getPosicionDelToken();

			// an else reuses the question and true body of the preceding if
			if(!bieneDeIf || !token.equals("else")){
			 cuerpoDeLapregunta=new StringBuffer();
			 cuerpoTrue=new StringBuffer();
			}


			// Checks run in this order. Keywords must be the whole token, so a name that holds one,
			// such as "diff" or "catcher", is no question; statements and comments are found with
			// contains. case and default are tested before the semicolon.
			if((token.equals("case") || token.equals("default") || token.equals("default:")) ){

			 obj=crearCaseODefaul(ts, posicionDelToken,acumuladoDeLineas,token.equals("case"));
			}


			else if(token.contains(";")){
			obj=crearInstruccion(ts, acumuladoDeLineas);
			}else if(token.contains("//")){

			obj=crearComentarioSimple(ts, posicionDelToken, acumuladoDeLineas);
			}else if(token.contains("/*")){
			obj=crearComentariMultiple(ts, posicionDelToken, acumuladoDeLineas);
			}else if(token.equals("if") | token.equals("while")| token.equals("for")|token.equals("switch")){

			// The position passed is just after the keyword, where the question search starts.
			obj=crear_if_O_while_O_for_O_switch(ts, posicionDelToken + token.length(),cuerpoDeLapregunta,cuerpoTrue,acumuladoDeLineas,token);
			// An if with no condition yet, as while typing, builds nothing.
			if(token.equals("if") && obj!=null){
				declaracionIF=(Declaracion)obj[1];
				bieneDeIf=true;
			}

			}else if(token.equals("else")){
				if(bieneDeIf){
					// Only an else after an if built in this same call is used; any else clears
					// the flag.
					obj=crearElse(ts, posicionDelToken, cuerpoDeLapregunta, cuerpoTrue,declaracionIF,acumuladoDeLineas);
					declaracionIF=null;
				}
				bieneDeIf=false;

			}

			else if(token.equals("do")){
			 obj=crearDoWhile( ts, posicionDelToken+token.length(), cuerpoDeLapregunta, cuerpoTrue,acumuladoDeLineas);
			}else if(token.equals("try")){
			 obj=crearTryCatch(ts, posicionDelToken+token.length(), cuerpoDeLapregunta, cuerpoTrue,acumuladoDeLineas);
			 // Kept for the rest of this body, so later catch and finally tokens attach to the
			 // latest try.
			 declaracionTryCatch=(Declaracion)obj[1];
			}else
			if(token.equals("catch")){
			 obj=crearCatch(ts, posicionDelToken+token.length(), cuerpoDeLapregunta, cuerpoTrue,acumuladoDeLineas);
			 if(declaracionTryCatch!=null && obj!=null)
			 ((TryCatch)declaracionTryCatch).adicionarCatch((Catch)obj[1]);
			}else if(token.equals("finally")){
				 obj=crearFinally(ts, posicionDelToken+token.length(), cuerpoDeLapregunta, cuerpoTrue,acumuladoDeLineas);
				 if(declaracionTryCatch!=null)
				 ((TryCatch)declaracionTryCatch).adicionarFinally((Finally)obj[1]);
			}

			// With null, for a token that matched nothing or a creator that built nothing, the
			// tokenizer is unchanged and the passed-over text stays in place, becoming part of the
			// next declaration cut.
			if(obj!=null){
			 ts=(StringTokenizado)obj[0];
				acumuladoDeLineas=(Integer)obj[2];
			}

		}

		// Adds the line feeds of trailing text that no declaration consumed, so the count reaches
		// the end of this body.
		acumuladoDeLineas+=contarEnteres(ts.getStr());

		seDebeReiniciarElTestigo();
		return this;
	}


	/**
	 * True when any child not named "comentario" reports the line as one a debugger can stop on.
	 */
	@Override
	public boolean esLaLineaUnaDeclaracionDepurable(int linea) {
		Iterator<Declaracion> i=declaraciones.iterator();
		Declaracion declaracion;
		while(i.hasNext()){
			declaracion=i.next();

			if(declaracion.esLaLineaUnaDeclaracionDepurable(linea) && !declaracion.getNombre().equals("comentario"))
				return true;

			}
		return false;
		}

}
