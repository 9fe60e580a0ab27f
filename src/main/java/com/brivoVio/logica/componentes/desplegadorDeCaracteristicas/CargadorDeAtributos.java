/*
 * Fills an SWT table with one row per given field, shown as "this." plus its name, with an icon
 * chosen by its modifiers from the shared album.
 */
package com.brivoVio.logica.componentes.desplegadorDeCaracteristicas;

import com.brivoVio.MarcoDeTrabajoTextual;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CargadorDeAtributos {
	
	/**
	 * Takes the field's modifiers alone. Later checks win, and package-private falls back to public.
	 * Example: "private static" gives "privateStatic.png".
	 */
	private String obtenerVisibilidad(String cad){
		String visibilidad="public";
		if(cad.contains("private")) visibilidad="private";
		if(cad.contains("protected")) visibilidad="protected";
		if(cad.contains("static")) visibilidad+="Static";
		
		return visibilidad+".png";
	}
	
	public void  cargarAtributos(Field[] atributos,Table tabla){
		for(int i=0;i<atributos.length;i++){
			// Rows are appended; the table is not cleared first.
			TableItem ti=new TableItem(tabla, SWT.FLAT);
		    Field atributo=atributos[i];
		    
		    String nombre="this."+atributo.getName();
		    
		    // For a private static field this asks for RUTA_BASE_Textual +
		    // "compilador/privateStatic.png".
		    ti.setImage(MarcoDeTrabajoTextual.albumDeTextual.getImagen(MarcoDeTrabajoTextual.RUTA_BASE_Textual+"compilador/"+obtenerVisibilidad(Modifier.toString(atributo.getModifiers())))); 
		    ti.setText(nombre);
		  }
	}
	
}
