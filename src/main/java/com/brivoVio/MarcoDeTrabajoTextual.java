/*
 * Coordinates a text board, a viewer and an explorer tree as a mediator, and passes board changes
 * on to attached observers. When the class is initialized, hacerProxy loads five language resource
 * bundles and the image album into statics shared by every instance and by the icon loaders. The
 * no-argument constructor builds the component that answers licence queries. The constructor
 * taking a Composite records the instance in a shared list and creates the shared Registrador on
 * first use. The static abrir methods read back one serialized String.
 */
package com.brivoVio;

import com.aia.logica.api.ILicenciable;
import com.aia.logica.componentes.Licencia;
import com.aia.logica.plataforma.conectables.componente.AComponente;
import com.componentes.central.Album;
import com.brivoVio.presentacion.AVisor;
import com.brivoVio.presentacion.Explorador;
import com.brivoVio.presentacion.MarcoTextual;
import com.brivoVio.presentacion.pizarra.Pizarra;
import com.librerias.Ini;
import com.patrones.coloso.registrador.Registrador;
import com.patrones.gof.mediador.IColega;
import com.patrones.gof.mediador.IMediador;
import com.patrones.gof.observador.IObservable;
import com.patrones.gof.observador.IObservador;

import fGT.IExplorable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Composite;

public class MarcoDeTrabajoTextual implements IMediador, IObservable,ILicenciable,IExplorable{
	public static ResourceBundle tooltips = null;
	public static ResourceBundle etiquetas = null;
	public static ResourceBundle mensajes = null;
	public static ResourceBundle dialogos = null;
	public static ResourceBundle menus = null;
	/**
	 * Static initializers run in textual order, so the bundle fields above are first set to null
	 * and then filled by hacerProxy; declaring them with an initializer below this line would wipe
	 * the loaded bundles.
	 */
	public static final Album albumDeTextual = MarcoDeTrabajoTextual.hacerProxy();
	public static final String RUTA_BASE_Textual = "AIA_GaleriaTextual_Textual/";
	public static List<MarcoDeTrabajoTextual> marcosDeTrabajo;
	public static Registrador registrador = null;

	/**
	 * Loads each bundle through Ini.getRecursoDelIdioma relative to this class and returns the
	 * album that Album.situarseEnElUltimoPadre gives for the path AIA, GaleriaTextual, Textual.
	 */
	public static Album hacerProxy() {
		tooltips = Ini.getRecursoDelIdioma("com.brivoVio.repositorio.tooltips", MarcoDeTrabajoTextual.class);
		etiquetas = Ini.getRecursoDelIdioma("com.brivoVio.repositorio.etiquetas", MarcoDeTrabajoTextual.class);
		mensajes = Ini.getRecursoDelIdioma("com.brivoVio.repositorio.mensajes", MarcoDeTrabajoTextual.class);
		dialogos = Ini.getRecursoDelIdioma("com.brivoVio.repositorio.dialogos", MarcoDeTrabajoTextual.class);
		menus = Ini.getRecursoDelIdioma("com.brivoVio.repositorio.menus",MarcoDeTrabajoTextual.class);

		return Album.situarseEnElUltimoPadre(new String[] { "AIA", "GaleriaTextual", "Textual" });
	}

	protected MarcoTextual marcoTextual;

	protected Explorador explorador;
	
	protected AVisor visor;
	
	/**
	 * Observers are kept in the order attached; the same observer can be added twice and is then
	 * notified twice.
	 */
	List<IObservador> listaDeObservadores=new ArrayList<IObservador>();
	
	/**
	 * Infiere en que se encuentra modificado.
	 * 
	 *  
	 * @param visualizador
	 */
	public void visualizadorCambiado(IColega visualizador) {
		// A board change refreshes whichever of viewer and explorer is set and notifies observers
		// after each one, so with both set every observer receives the board twice.
		if(visualizador instanceof Pizarra) {
			if(visor!=null) {
				visor.actualizar(marcoTextual);
				notificar(marcoTextual.getPizarra());
			}
			if(explorador!=null) {
				explorador.actualizarArbol(marcoTextual);
				notificar(marcoTextual.getPizarra());
			}
		}
		// For an explorer change the tree is rebuilt, through the explorador field, only when that
		// explorer allows it, while observers are notified in every case.
		if(visualizador instanceof Explorador){
			if(((Explorador)visualizador).isActualizableConRespectoAlaPizarra())
				explorador.actualizarArbol(marcoTextual);
			
			notificar(marcoTextual.getPizarra());
		}
	}
	
	

	

	/**
	 * Permite gravar un marco desde fuera de esta clase.
	 * 
	 * @param nombre
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void gravar(String nombre) throws FileNotFoundException,
			IOException {
		// Needs marcoTextual to have been set through setMarcoTextual first.
		marcoTextual.grabar(nombre);

	}

	public static String abrir(InputStream is) throws IOException,
			ClassNotFoundException {
		// Reads exactly one object: resolveClass accepts only java.lang.String and
		// resolveProxyClass refuses every proxy, so any other serialized class throws
		// InvalidClassException before it is loaded.
		ObjectInputStream in = new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName()))
					throw new InvalidClassException(desc.getName(), "clase no permitida");
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces)
					throws IOException, ClassNotFoundException {
				throw new InvalidClassException("clase no permitida");
			}
		};
		try {
			return (String) in.readObject();
		} finally {
			// Closing the object stream also closes the stream passed in.
			in.close();
		}
	}

	public static String abrir(String nombre) throws FileNotFoundException,
			IOException, ClassNotFoundException {
		// The file is closed also when its header can't be read.
		try (FileInputStream is = new FileInputStream(nombre)) {
			return abrir(is);
		}
	}

	

	
	public void setNombreDelArchivo(String nombreDeArchivo){
		marcoTextual.setNombreDelArchivo(nombreDeArchivo);
	}

	
	public Explorador getExplorador() {
		return explorador;
	}

	public void setExplorador(Explorador explorador) {
		this.explorador = explorador;
	}

	public AVisor getVisor() {
		return visor;
	}

	public void setVisor(AVisor visor) {
		this.visor = visor;
	}

	public void atar(IObservador observador) {
		listaDeObservadores.add(observador);
		
	}



	public void desatar(IObservador observador) {
	listaDeObservadores.remove(observador);
		
	}



	public void notificar(Object pizarra) {
		
		// The size is read on each pass, so an observer attached during a notification is reached
		// in the same pass.
		for(int i=0;i<listaDeObservadores.size();i++){
		     listaDeObservadores.get(i).actualizar(pizarra);	
		}
		
	}
	/**
	 * Built by the no-argument constructor; getLicencia delegates to it.
	 */
	AComponente componente;
	
	public MarcoDeTrabajoTextual(){
		componente = crearComponenteParaDescribirlo();
	}
	
	/**
	 * Crea el componente que describe la licencia de este marco,
	 * traduciendo sus textos con las etiquetas del idioma.
	 */
	private AComponente crearComponenteParaDescribirlo(){
		AComponente componente = new AComponente() {
			
			@Override
			public Licencia getLicencia() {
				// A new Licencia is built on each call. The icon key picks both the icon and its
				// album image, and condiciones, nombre and tipo are keys into etiquetas, so a
				// missing key throws MissingResourceException.
				Licencia licencia = new Licencia();
				licencia.setIcono(descripcion.icono);
				licencia.setImagen(albumDeTextual.getImagen(descripcion.icono));
				licencia.setCondiciones(etiquetas.getString(descripcion.condiciones));
				licencia.setNombre(etiquetas.getString(descripcion.nombre));
				licencia.setProveedor(descripcion.proveedor);
				licencia.setTipo(etiquetas.getString(descripcion.tipo));
				
				return licencia;
			}
			
			public Class getClase() {
				return MarcoDeTrabajoTextual.class;
			}};
		return componente;
		
	}
	@Override
	public Licencia getLicencia() {
		return componente.getLicencia();
	}
	
	
	public MarcoTextual getMarcoTextual() {
		return marcoTextual;
	}



	public void setMarcoTextual(MarcoTextual marcoTextual) {
		this.marcoTextual = marcoTextual;
	}



	public MarcoDeTrabajoTextual(Composite c){
		// The shared list is created by the first such construction and keeps every instance made
		// this way; the Composite itself is not used.
		marcosDeTrabajo=marcosDeTrabajo==null?new ArrayList<MarcoDeTrabajoTextual>():marcosDeTrabajo;
		marcosDeTrabajo.add(this);
		registrador = registrador == null ? new Registrador() : registrador;
		
	}
	
	
}
