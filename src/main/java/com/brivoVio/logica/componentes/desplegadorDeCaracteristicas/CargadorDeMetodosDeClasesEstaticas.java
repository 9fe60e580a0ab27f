/*
 * Finds static imports in source text and, for each wildcard one, loads the named class and
 * appends all its public methods to the table through CargadorDeMetodos.
 */
package com.brivoVio.logica.componentes.desplegadorDeCaracteristicas;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;

public class CargadorDeMetodosDeClasesEstaticas {
	
	
	private void hallarImportacionesEstaticas(String fuente,List<String> importaciones){
		// Only text before the first "class" is searched. Each call takes the first import there,
		// keeps it if it contains "static", then recurses on the text after its semicolon.
		int hastaClass=fuente.indexOf("class");
		String s=null;
		if(hastaClass>-1){
		 s=fuente.substring(0,hastaClass);
		 if(s.contains("import")){
		   int iFinal=s.indexOf(";",s.indexOf("import"));
		   if(iFinal>-1){
			 int iInicial=s.indexOf("import");
			 s=s.substring(iInicial+7,iFinal).trim();
			 if(s.contains("static"))
			 importaciones.add(s);
			 hallarImportacionesEstaticas(fuente.substring(iFinal+1),importaciones);
		   }
		 }
		
		}
		
	}
	
	public void cargarMetodos(String fuente,Table tabla){
		List<String>importaciones=new ArrayList<String>();
		hallarImportacionesEstaticas(fuente, importaciones);
		Class clase=null;
		for(int i=0;i<importaciones.size();i++){
		 String s=importaciones.get(i);
		 // "static java.lang.Math.*" loses "static " and then ".*", leaving "java.lang.Math".
		 s=s.substring(s.indexOf("static")+7);
		  if(s.contains(".*")){
			  s=s.substring(0,s.indexOf(".*")).trim();
			  try {
				 // When a class can't be found, its stack trace is printed and the loop moves on
				 // to the next import.
				 clase=Class.forName(s);
				 Method[] metodos=clase.getMethods();
				 new CargadorDeMetodos().cargarMetodos(metodos,tabla);
				 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		  }
		  else
		  s=s.substring(s.lastIndexOf(".")+1).trim();
		 
	 }
		
		
	}

}
