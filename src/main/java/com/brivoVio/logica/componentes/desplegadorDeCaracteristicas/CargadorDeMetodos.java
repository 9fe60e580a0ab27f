/*
 * Fills an SWT table with one row per method, written as its name and its simple parameter types,
 * with the same modifier icons as the field loader.
 */
package com.brivoVio.logica.componentes.desplegadorDeCaracteristicas;

import com.brivoVio.MarcoDeTrabajoTextual;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CargadorDeMetodos {
	
	private String obtenerVisibilidad(String cad){
		String visibilidad="public";
		if(cad.contains("private")) visibilidad="private";
		if(cad.contains("protected")) visibilidad="protected";
		if(cad.contains("static")) visibilidad+="Static";
		
		return visibilidad+".png";
	}
	
	/**
	 * Turns an array element code into a name: a primitive's letter gives its type, and a class
	 * drops its first character. Example: "Ljava.lang.String" gives "java.lang.String".
	 */
	private String getTipo(String s){
		String tipo="";
		if(s.equals("I")) tipo="int";
		else if(s.equals("F")) tipo="float";
		else if(s.equals("D")) tipo="double";
		else if(s.equals("J")) tipo="long";
		else if(s.equals("C")) tipo="char";
		else if(s.equals("B")) tipo="byte";
		else if(s.equals("S")) tipo="short";
		else if(s.equals("Z")) tipo="boolean";
		else 
			tipo=s.length()>0?s.substring(1):"";
		
		return tipo;
		
	}
	
	private String obtenerParametros(Method m){
		String parametros="";
		Class[]par=m.getParameterTypes();
		for(int i=0;i<par.length;i++){
			String nombre=par[i].getName();
			
			// Array names start with one "[" per dimension. For String[][] the name
			// "[[Ljava.lang.String;" gives in = 1 and the element code "Ljava.lang.String", which
			// becomes "java.lang.String" plus two pairs of brackets; for int[] the name "[I" gives
			// "int[]".
			int in=nombre.lastIndexOf("[");
			if(in>-1){
				
				nombre=nombre.substring(in+1);
				if(nombre.contains(";"))
				 nombre=nombre.substring(0,nombre.indexOf(";"));
				nombre=getTipo(nombre);
				for(int j=0;j<in+1;j++)nombre+="[]";
			}
			// Package prefixes are dropped, so "java.lang.String[][]" becomes "String[][]", while
			// a nested class keeps its "$" form, such as "Map$Entry".
			if(nombre.contains("."))
			nombre=nombre.substring(nombre.lastIndexOf(".")+1);
		    parametros+=nombre;
		   // Commas get no spaces, as in put(Object,Object).
		   if(i<par.length-1) parametros+=",";
		}
		return parametros;
		
	}
	
	public void  cargarMetodos(Method[] metodos,Table tabla){
		for(int i=0;i<metodos.length;i++){
		    // Rows are appended, one per method, in array order.
		    TableItem ti=new TableItem(tabla, SWT.FLAT);
		    Method metodo=metodos[i];
		    
		    String nombre=metodo.getName()+"("+obtenerParametros(metodo)+")";
		    
		    ti.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen(MarcoDeTrabajoTextual.RUTA_BASE_Textual+"compilador/"+obtenerVisibilidad(Modifier.toString(metodo.getModifiers())))); 
		    ti.setText(nombre);
		  }
	}
	

}
