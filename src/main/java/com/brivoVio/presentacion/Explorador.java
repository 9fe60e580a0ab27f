/*
 * Builds and refreshes an SWT tree that shows the workspace's current class: its package, import
 * lines, declared methods and fields, then compiler and library nodes and the list of stacked
 * files. actualizarArbol rebuilds the whole tree from a MarcoTextual, reading a Class and its
 * source text from the frame's result array. The static COMPILADOR_JRE and LIBRERIAS are shared by
 * every instance and passed to inherited menu and tree helpers. A right-click menu gains a delete
 * entry when a stacked file is selected, and double-clicking a stacked file opens it in the frame.
 * The mediator is cast to MarcoDeTrabajoTextual in several places, so it must be one.
 */
package com.brivoVio.presentacion;

import com.GT.presentacion.AExplorador;
import com.componentes.central.Album;
import com.brivoVio.MarcoDeTrabajoTextual;
import com.brivoVio.logica.componentes.Archivo;
import com.brivoVio.presentacion.pizarra.Pizarra;
import com.patrones.gof.mediador.IColega;
import com.patrones.gof.mediador.IMediador;

import fGT.IArbolable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class Explorador extends AExplorador implements IColega, IArbolable {
    /**
     * A one-slot array, so code that holds the array sees later writes to slot 0; it gets the
     * first line of pathbin.amb, or null when that file is empty.
     */
    public static String[] COMPILADOR_JRE = new String[1];
    /**
     * Library entries shared by all instances; borrarLibreria removes the first equal entry.
     */
    public static List<String> LIBRERIAS = new ArrayList<String>();
    private Tree arbol;

    private IMediador directorDeArtefactos;

    /**
     * True only while actualizarConRespectoAlaPizarra is calling the mediator, so
     * isActualizableConRespectoAlaPizarra returns true only during that call.
     */
    private boolean actualizableConRespectoAlaPizarra;

    /**
     * Passes a null parent, so no tree widget or listeners are made, but the rest of the main
     * constructor still runs, including the mediator cast and reopening the current file.
     */
    public Explorador (IMediador directorDeArtefactos) {
        this (null, 0, directorDeArtefactos);
    }

   /**
    * Reads the first line of complementos/recursos/pathbin.amb, resolved against the working
    * directory, into COMPILADOR_JRE[0]. A missing or unreadable file is swallowed and leaves the
    * slot as it was, while an empty file stores null.
    */
   private static void cargarRutaDelCompiladorDesdeElArchivoPathBin () {
       try {
            File dirLocal =new File (".");
            BufferedReader br = new BufferedReader (new FileReader (new File (dirLocal, "complementos/recursos/pathbin.amb")));  
            COMPILADOR_JRE[0] = br.readLine(); 
            br.close();
        } catch (FileNotFoundException e) {} catch (IOException e) {}
        
    }

    public Explorador (final Composite padre, int estilo, IMediador directorDeArtefactos) {
        this.directorDeArtefactos = directorDeArtefactos;
        if (padre != null) {
        	arbol =  new Tree (padre, estilo);
            // The menu is rebuilt on every menu-detect event, so whether the delete entry appears
            // follows the selection at that moment.
            arbol.addMenuDetectListener(new MenuDetectListener() {
				public void menuDetected (MenuDetectEvent evento) {
		    		arbol.setMenu(crearMenu (padre.getShell(), arbol));	
				}
            });
            arbol.addMouseListener (new MouseAdapter () {
                public void mouseDoubleClick (MouseEvent e) {
                    // Opens a file only when the clicked item sits directly under the node whose
                    // text equals the localized stacked-files label; the name comes from the
                    // Archivo stored under "archivo".
                    TreeItem ti = ((Tree)e.widget).getItem (new Point (e.x, e.y));
                    if (ti != null && ti.getParentItem() != null && ti.getParentItem().getText().equals (MarcoDeTrabajoTextual.etiquetas.getString ("archivosApilados"))) {
                            ((MarcoDeTrabajoTextual)Explorador.this.directorDeArtefactos).getMarcoTextual().abrirUnArchivoDesdeElArbol (((Archivo)ti.getData ("archivo")).nombre);
                    }
                }
            });
    	}
        // Runs whether or not a tree was made. The mediator is then cast to MarcoDeTrabajoTextual,
        // and the frame's current file name is opened again.
        cargarRutaDelCompiladorDesdeElArchivoPathBin();
        MarcoTextual mt = ((MarcoDeTrabajoTextual)this.directorDeArtefactos).getMarcoTextual();
        mt.abrirUnArchivoDesdeElArbol (mt.nombreDelArchivo);
    }
    
    /**
     * Removes only the first entry equal to lib and stops; if no entry matches, the list stays
     * unchanged.
     */
    public static void borrarLibreria (String lib) {
        for (int i = 0; i < LIBRERIAS.size(); i++){
        	if (LIBRERIAS.get (i).equals (lib)) {
        		LIBRERIAS.remove (i);
        		break;
        	}
        }
    }
    
 	/**
 	 * True when the first selected item has a parent whose text equals the localized stacked-files
 	 * label; an empty selection or a top-level item gives false.
 	 */
 	private boolean esArchivoApilado () {
        TreeItem tis[] = arbol.getSelection();
        
 		if (tis!= null && tis.length > 0) {
	 		TreeItem ti = tis[0];
	 		TreeItem pi = ti.getParentItem();
	 		if (pi != null && pi.getText() != null && pi.getText().equals (MarcoDeTrabajoTextual.etiquetas.getString ("archivosApilados"))) 
	 			return true;
 		}
 		return false;
 	}
 	
  	/**
  	 * Builds the source and class paths from the project path, package and name, turning every dot
  	 * into a separator. For project "/p", package "a.b" and name "C", rutaMasNombre is "a.b/C",
  	 * then "a/b/C", giving "/p/a/b/C.java" and "/p/a/b/C.class". The boolean results of delete are
  	 * ignored.
  	 */
  	private static void borraUnArchivoDelDisco (String rutaDelProyecto, Archivo archivo) {
 		String rutaMasNombre = String.format ("%s%s",	
 				(archivo.rutaDelPaquete.length() > 0) ? archivo.rutaDelPaquete+File.separator : "",
 				archivo.nombre
 				);
 		String archivoFuente = String.format ("%s%s%s.java",
 				rutaDelProyecto, File.separator, rutaMasNombre.replace (".", File.separator)
 				);
        String archivoBinario = String.format ("%s%s%s.class",
        		rutaDelProyecto, File.separator, rutaMasNombre.replace (".", File.separator)
        		);
        if (archivo != null) {
        	File fuente = new File (archivoFuente);
        	fuente.delete();
        	File binario = new File (archivoBinario);
        	binario.delete();
        }
 	}
 	
 	/**
 	 * Reads index 0 of the selection without a check, so it relies on a selected stacked-file
 	 * item. It deletes the files on disk, removes the Archivo from the frame's stack, then clears
 	 * the file name and empties and disables the Pizarra.
 	 */
 	private void borrarArchivoApilado () {
        TreeItem tis[] = arbol.getSelection();
 		TreeItem ti = tis[0];
 		MarcoTextual mt = ((MarcoDeTrabajoTextual)this.directorDeArtefactos).getMarcoTextual();
 		Archivo archivo = (Archivo) ti.getData ("archivo");
 		borraUnArchivoDelDisco (mt.getRutaDelProyecto(), archivo);
 		mt.getPilaDeArchivos().remove(archivo);
 		mt.setNombreDelArchivo (null);
 		Pizarra pizarra = mt.getPizarra();
 		pizarra.setText ("");
 		pizarra.setCodigo (new StringBuffer());
 		pizarra.setEnabled (false);
 		ti.dispose ();
 		// The class node is searched for after the file item is disposed; it exists only if
 		// actualizarArbol found a Class.
 		ti = buscarItemDeClaseActual();
 		if (ti != null)
 			ti.dispose();
 	}
 	
    /**
     * Starts from the inherited menu built with the shared compiler path and library list. The
     * delete entry is added only when esArchivoApilado holds; choosing Yes in the confirm box
     * deletes the file, then calls grabar(null) on the frame.
     */
    public Menu crearMenu (Shell shell, Tree arbol) {
        Menu menuDeExplorador = super.crearMenu (shell, arbol, COMPILADOR_JRE, LIBRERIAS);
		if (esArchivoApilado()) {
	        MenuItem mi = new MenuItem (menuDeExplorador, SWT.FLAT);
	        mi.setText (MarcoDeTrabajoTextual.menus.getString ("borrarArchivo"));
	        mi.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/borrarArchivo.png"));
	        mi.addListener (SWT.Selection, new Listener() {
	        	public void handleEvent (Event e) {
	                // A temporary Shell parents the dialog and is disposed as soon as the answer
	                // is read.
	                Shell padre = new Shell();
	                MessageBox mb = new MessageBox (padre, SWT.YES | SWT.NO);
	                mb.setMessage (MarcoDeTrabajoTextual.dialogos.getString ("deseaBorrarArchivo"));
	                int resultado = mb.open();
	                padre.dispose();
                    switch (resultado) {
	                    case SWT.YES:
	                            borrarArchivoApilado();
	                            MarcoTextual mt = ((MarcoDeTrabajoTextual)directorDeArtefactos).getMarcoTextual();
	                            mt.grabar (null);
	                    default:
                    }
	            }
	        });
        }
        return menuDeExplorador;
    }
    
    public Tree getArbol () {
        return arbol;
    }
    
    /**
     * Besides storing the tree, reloads COMPILADOR_JRE[0] from pathbin.amb the same way
     * cargarRutaDelCompiladorDesdeElArchivoPathBin does, then installs a menu, so arbol must not
     * be null.
     */
    public void setArbol (Tree arbol) {
        this.arbol = arbol;
        try {
            File dirLocal =new File (".");
            BufferedReader br = new BufferedReader (new FileReader (new File (dirLocal, "complementos/recursos/pathbin.amb")));  
            COMPILADOR_JRE[0] = br.readLine(); 
            br.close();
        } catch (FileNotFoundException e) {} catch (IOException e) {}
        this.arbol.setMenu (crearMenu (arbol.getShell(),arbol));
    }
    
    /**
     * Removes every item first, so each rebuild starts from a single new root labeled with the
     * frame's name.
     */
    public TreeItem crearRaiz (MarcoTextual marcoTextual) {
        arbol.removeAll(); 
        TreeItem raiz = new TreeItem (arbol, SWT.NONE);
        raiz.setImage (Album.rastrearImagen (marcoTextual.getNombreDeIconoDeExpansion()));
        raiz.setText (marcoTextual.getNombre());
        return raiz;
    }

    /**
     * Takes the member's modifiers alone. Later checks override earlier ones. "public static" gives
     * "compilador/publicStatic.png"; no modifier gives "compilador/package.png".
     */
    private String obtenerVisibilidad (String cad) {
        String visibilidad = "package";
        if (cad.contains ("public")) visibilidad = "public";
        if (cad.contains ("private")) visibilidad = "private";
        if (cad.contains ("protected")) visibilidad = "protected";
        if (cad.contains ("static")) visibilidad += "Static";
        visibilidad = "compilador/"+visibilidad+".png";
        return visibilidad;
    }
    
    /**
     * Adds a package node only for a dotted class name, e.g. "a.b.C" gives "a.b"; a class in the
     * default package gets no node, and null is returned.
     */
    private TreeItem cargarPaquete (TreeItem raiz, Class clase) {
    	TreeItem itemPaquete = null;
    	if (clase.getName().contains (".")) {
    		itemPaquete = new TreeItem (raiz, SWT.NONE);
        	itemPaquete.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/paqueteOcupado.png"));
        	itemPaquete.setText (clase.getName().substring (0, clase.getName().lastIndexOf (".")));
        	itemPaquete.setExpanded (true);
    	}
    	return itemPaquete;
    }
    
    /**
     * Recursively collects import targets from the text before the first "class". Each pass takes
     * the text after the first "import " up to the next ";", then recurses on the source after
     * that ";". For "import a.B; import c.D; class X" it yields "a.B", then "c.D". It stops when
     * "class" or "import" is absent or no ";" follows. Any earlier "class", even inside a comment
     * or another word, ends the search.
     */
    private void hallarImportacion (String fuente, List<String> importaciones) {
        int hastaClass = fuente.indexOf ("class");
        String s = null;
        if (hastaClass > -1) {
            s = fuente.substring (0, hastaClass);
            if (s.contains ("import")) {
	            int iFinal = s.indexOf (";", s.indexOf ("import"));
	            if (iFinal > -1) {
		            int iInicial = s.indexOf ("import");
		            s = s.substring (iInicial+7, iFinal).trim();
		            importaciones.add (s);
		            hallarImportacion (fuente.substring (iFinal+1), importaciones);
	            }
            }
        }
    }
    
    /**
     * Adds the imports group only when at least one import was found.
     */
    private void cargarImportaciones (TreeItem raiz, String cad) {
        List<String> importaciones = new ArrayList<String>();
        hallarImportacion (cad, importaciones);
        TreeItem item, itemImportacion;
        if (!importaciones.isEmpty()) {
	        itemImportacion = new TreeItem (raiz, SWT.NONE);
	    	itemImportacion.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/importaciones.png"));
	        itemImportacion.setText (MarcoDeTrabajoTextual.etiquetas.getString ("importaciones"));
	        for (int i = 0; i < importaciones.size(); i++) {
	        	item = new TreeItem (itemImportacion, SWT.NONE);
	    		item.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/importacion.png"));
	    		item.setText (importaciones.get (i));
	        }
	        itemImportacion.setExpanded (true);
        }
    }
    
    /**
     * Maps a JVM element code to a type name. "I" gives int and "F" gives float; anything else
     * drops its first character, so "Ljava.lang.String" becomes "java.lang.String", while a
     * one-letter code such as "D" becomes empty.
     */
    private String getTipo (String s) {
        String tipo = "";
        if (s.equals ("I")) 
            tipo = "int";
        else if (s.equals ("F")) tipo = "float";
        else tipo = (s.length() > 0) ? s.substring(1):"";
        return tipo;
    }
    
    /**
     * Joins simple parameter type names with commas. For an array, Class.getName gives e.g.
     * "[[Ljava.lang.String;": the last "[" is at index 1, the tail is cut at ";", getTipo gives
     * "java.lang.String", two "[]" are added, and the package is stripped, giving "String[][]".
     * Non-array names only lose their package, e.g. "java.util.List" becomes "List".
     */
    private String obtenerParametros (Method m) {
        String parametros = "";
        String nombre;
        Class par[] = m.getParameterTypes();
        for (int i = 0; i < par.length; i++){
            nombre = par[i].getName();
            int in = nombre.lastIndexOf ("[");
            if (in > -1) {
                    nombre = nombre.substring (in+1);
                    if (nombre.contains (";")) nombre = nombre.substring (0, nombre.indexOf (";"));
                    nombre = getTipo (nombre);
                    for (int j = 0; j < in+1 ; j++) nombre += "[]";
            } 
           if (nombre.contains (".")) nombre = nombre.substring (nombre.lastIndexOf (".")+1);
            parametros += nombre;
            if (i < par.length-1) parametros += ",";
            
        }
        return parametros;
    }
    
    /**
     * Adds a methods group under the class node with one child per declared method, labeled
     * "returnType name(params)". The return type comes from Class.getName, so it keeps its
     * package, e.g. "java.lang.String toString()". The icon follows the method's modifiers through
     * obtenerVisibilidad.
     */
    private void cargarMetodos (TreeItem raiz, Method[] nodos) {
        TreeItem item, itemMetodo;
        itemMetodo = new TreeItem (raiz, SWT.NONE);
        itemMetodo.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/operacion.png"));
        itemMetodo.setText (MarcoDeTrabajoTextual.etiquetas.getString ("metodos"));
        Method m;
        for (int i = 0; i < nodos.length; i++) {
            item = new TreeItem (itemMetodo, SWT.NONE);
            m = nodos[i];
            String nombre = String.format ("%s %s(%s)",
                    m.getReturnType().getName(), m.getName(), obtenerParametros (m)
                    );
            item.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen (
                    "AIA_GaleriaTextual_Textual/"+obtenerVisibilidad (Modifier.toString (m.getModifiers()))
                    ));
            item.setText (nombre);
        }
        itemMetodo.setExpanded (true);
        raiz.setExpanded (true);
    }
    
    /**
     * Same layout for declared fields: each child reads "type name", with the full type name and
     * an icon chosen by its modifiers.
     */
    private void cargarAtributos (TreeItem raiz, Field[] nodos) {
        TreeItem item, itemAtributo;
        itemAtributo = new TreeItem (raiz, SWT.NONE);
        itemAtributo.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/atributo.png"));
        itemAtributo.setText (MarcoDeTrabajoTextual.etiquetas.getString ("atributos"));
        for (int i = 0; i < nodos.length; i++) {
            item = new TreeItem (itemAtributo, SWT.NONE);
            item.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen (
            		"AIA_GaleriaTextual_Textual/"+obtenerVisibilidad (Modifier.toString (nodos[i].getModifiers()))
            		));
            item.setText (String.format ("%s %s",
            		nodos[i].getType().getName(), nodos[i].getName()
            		)
            		); 
        }
        itemAtributo.setExpanded (true);
        raiz.setExpanded (true);
    }
    
    /**
     * Tags the node with the Class under "claseActual", which is how buscarItemDeClaseActual finds
     * it later.
     */
    private TreeItem crearItemDeClaseActual (TreeItem raiz, Class cl) {
        TreeItem itemClase;
    	itemClase = new TreeItem (raiz, SWT.NONE);
        itemClase.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ( "AIA_GaleriaTextual_Textual/compilador/clase.png"	));
        itemClase.setText (cl.getSimpleName());
        itemClase.setData ("claseActual", cl);
        return itemClase;
    }
    
    /**
     * Scans only the direct children of the first top-level item and returns the first one tagged
     * "claseActual", or null. The tree needs at least one item, or getItem(0) throws.
     */
    private TreeItem buscarItemDeClaseActual () {
        TreeItem tis[] = arbol.getItem(0).getItems();
        TreeItem ti = null;
        for (int i = 0; i < tis.length; i++) {
        	if (tis[i].getData ("claseActual") != null) {
        		ti = tis[i];
        		break;
        	}
        }
        return ti;
    }
    /**
     * Rebuilds in order: a new root, then the package, imports and class node when the frame's
     * result array holds a Class at index 0 and a StringBuffer of source at index 1, then the
     * inherited compiler and library nodes, then the stacked files.
     */
    public void actualizarArbol (MarcoTextual marcoTextual) {
        TreeItem raiz, itemClase;
        raiz = crearRaiz (marcoTextual);
        Object obj[] = marcoTextual.getResultadoDeDecompilacion();
        if (obj !=null) {
        	Class cl = (Class) marcoTextual.getResultadoDeDecompilacion()[0];
	        if (cl != null) {
		        cargarPaquete (raiz, cl);
	            cargarImportaciones (raiz, ((StringBuffer) marcoTextual.getResultadoDeDecompilacion()[1]).toString());
		        itemClase =  crearItemDeClaseActual (raiz, cl);
		        cargarMetodos (itemClase, cl.getDeclaredMethods());
		        cargarAtributos (itemClase, cl.getDeclaredFields());
		        raiz.setExpanded (true);
	        }
        }
        // Runs whether or not a Class was found, with the shared path array and library list.
        ubicarBinCompilador (false, arbol, COMPILADOR_JRE);
        adicionarLibreria (false, arbol, LIBRERIAS);
        cargarArchivosApilados (raiz, marcoTextual);
    }

    /**
     * Walks the Stack from its last index down, so the most recently pushed file is listed first.
     * Each label is "package.name", or just the name when the package path is empty. The Archivo
     * is stored under "archivo" for the double-click and delete handlers.
     */
    private void cargarArchivosApilados (TreeItem raiz, MarcoTextual marcoTextual) {
        TreeItem itemArchivosApilados =  new TreeItem (raiz, SWT.NONE);
        itemArchivosApilados.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/archivos.png"));
        itemArchivosApilados.setText (MarcoDeTrabajoTextual.etiquetas.getString ("archivosApilados"));
        Stack<Archivo> archivosApilados = marcoTextual.getPilaDeArchivos();
        int i = archivosApilados.size();
        while (i > 0) {
        	i--;
        	Archivo arch = archivosApilados.get(i);
        	TreeItem item = new TreeItem (itemArchivosApilados, SWT.NONE);
        	item.setImage (MarcoDeTrabajoTextual.albumDeTextual.getImagen ("AIA_GaleriaTextual_Textual/compilador/clase.png"));
        	item.setText (String.format ("%s%s",
        			(arch.rutaDelPaquete.length()>0) ? arch.rutaDelPaquete+".":"", arch.nombre
        			)
        			);
            item.setData ("archivo", arch);
        }
        itemArchivosApilados.setExpanded (true);
        raiz.setExpanded (true);	
    }

    public boolean isActualizableConRespectoAlaPizarra () {
    	return actualizableConRespectoAlaPizarra;
    }

	/**
	 * Does nothing when no mediator is set; otherwise notifies it while
	 * actualizableConRespectoAlaPizarra is false.
	 */
	public void cambiado () {
		if (directorDeArtefactos != null)
		        directorDeArtefactos.visualizadorCambiado (this);
	}
	
	/**
	 * Raises the flag only around the mediator call, so isActualizableConRespectoAlaPizarra
	 * returns true while visualizadorCambiado runs and false afterwards.
	 */
	public void actualizarConRespectoAlaPizarra () {
		this.actualizableConRespectoAlaPizarra = true;
		directorDeArtefactos.visualizadorCambiado (this);
		this.actualizableConRespectoAlaPizarra = false;
	}
}
