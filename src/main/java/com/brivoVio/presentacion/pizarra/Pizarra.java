package com.brivoVio.presentacion.pizarra;

import com.brivoVio.logica.componentes.impresora.Impresora;
import com.brivoVio.logica.patrones.momento.Momento;
import com.brivoVio.presentacion.pizarra.modos.ModoDeEdicion;
import com.brivoVio.presentacion.pizarra.modos.ModoDeOperacion;
import com.brivoVio.repositorio.TPizarraTextual;
import com.patrones.gof.mediador.IColega;
import com.patrones.gof.mediador.IMediador;

import fGT.ICambiable;
import fGT.IComponentable;

import brivoVio.IEditor;
import brivoVio.IEscaner;

import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Pizarra para editar el codigo fuente
 *
 */
@SuppressWarnings("serial")
public class Pizarra extends StyledText implements IColega, ICambiable, IEditor,
		IComponentable {

	/**
	 * El código se usa para trabajar en la compilación
	 */
	StringBuffer codigo;
	/**
	 * Mediador
	 */
	IMediador directorDeArtefactos;
	private Stack<Momento> deshaceres;
	private Stack<Momento> rehaceres;
	boolean deshaciendoRehaciendo = false;
        /**
         * Máximo número de momentos que se guardan para deshacer
         */
        public static final int MAXIMO_TAMAÑO_DE_STACK = 40;

	ModoDeOperacion modoDeOperacion = new ModoDeEdicion();


	public ModoDeOperacion getModoDeOperacion() {
            return modoDeOperacion;
	}

	public void setModoDeOperacion(ModoDeOperacion modoDeOperacion) {
            this.modoDeOperacion = modoDeOperacion;
	}


	/**
	 * Pizarra
	 * @param directorDeArtefactos
	 * @param padre
	 * @param estilo
	 * @param codigo
	 */
	public Pizarra(IMediador directorDeArtefactos,Composite padre, int estilo,
			StringBuffer codigo) {
		super(padre, estilo);
		// An empty initial code leaves the board disabled.
		this.setEnabled(codigo.length() > 0);
		this.directorDeArtefactos = directorDeArtefactos;
		this.codigo = codigo;
		// The text is loaded before the listener is added, so the initial code creates no undo
		// entry. Later loads through cargarCodigo do create one.
		this.setText(codigo.toString());
		this.deshaceres = new Stack<Momento>();
		this.rehaceres = new Stack<Momento>();

		/*
		 * Añado un listener a la pizarra para no perder ninguna modificación.
		 */
		addExtendedModifyListener(new ExtendedModifyListener() {
			public void modifyText(ExtendedModifyEvent extendedmodifyevent) {

				// m es el estado al que desean volver: el texto de antes del cambio
				String texto = getText();
				Momento m = new Momento(texto.substring(0, extendedmodifyevent.start) + extendedmodifyevent.replacedText
						+ texto.substring(extendedmodifyevent.start + extendedmodifyevent.length), extendedmodifyevent.start);
				//si no es hacer o reahcer aniadir momento
				if (!deshaciendoRehaciendo) {
					// The event fires after the change, so the text before it is rebuilt from the
					// replaced text. At 40 entries the oldest, at index 0 of the stack, is dropped
					// before the push, so the stack never exceeds MAXIMO_TAMAÑO_DE_STACK.
					if (deshaceres.size() == MAXIMO_TAMAÑO_DE_STACK)
						deshaceres.remove(0);
					deshaceres.push(m);
				}
			}

		});
	}

	/**
	 * @return el momento en formato:texto caret offset;
	 */
	public Momento crearMomento() {
		return new Momento(this.getText(), this.getCaretOffset());
	}

	/**
	 * compilar
	 *
	 * @return salida del compilador
	 */
	public StringBuffer compilar() {
		return new StringBuffer("compilar");
	}

	/**
	 * depurar
	 *
	 * @return salida del compilador
	 */
	public StringBuffer depurar() {
		return new StringBuffer("depurar");
	}

	/**
	 * getCodigo
	 *
	 * @return el código asociado a la pizarra
	 */
	public StringBuffer getCodigo() {
		return this.codigo;
	}

	/**
	 * setCodigo
	 *
	 * @param codigo
	 */
	public void setCodigo(StringBuffer codigo) {
		this.codigo = codigo;
	}

	/**
	 * Carga el código en la pizarra
	 *
	 * @param codigo
	 */
	public void cargarCodigo(StringBuffer codigo) {
		this.setCodigo(codigo);
		this.setText(codigo.toString());
	}

	/**
	 * @see fGT.ICambiable#cambiado()
	 */
	public void cambiado() {
		/*
		 * Al director de artefactos se le indica que ha habido un
		 * cambio...
		 */
		directorDeArtefactos.visualizadorCambiado(this);
	}

	/**
	 * @see brivoVio.IEditor#editar(StringBuffer[])
	 */
	public boolean editar(StringBuffer[] info) {
		/*
		 * implementacion del modo de edicion
		 */
		return true;

	}

	/**
	 * @return la información de la pizarra que se guarda
	 */
	public TPizarraTextual getTPizarra(){
		TPizarraTextual tp=new TPizarraTextual();
		// This stores the codigo buffer, not the widget's current text. Edits made in the widget
		// appear here only once codigo is updated.
		tp.codigoActualEnLaPizarra=codigo.toString();
		return tp;
	}

	/**
	 * setMomento
	 *
	 * @param m
	 */
	public void setMomento(Momento m) {
		// Redraw is suspended while the whole text is swapped.
		this.setRedraw(false);
		this.setText(m.texto);
		this.setRedraw(true);
		// The caret is set after the text is replaced, so the offset is applied to the new
		// content.
		this.setCaretOffset(m.posicionDeCarect);
	}

	/**
	 * Este metodo se encarga de intercambiar un momento con otro
	 *
	 * @param pilaOrigen
	 * @param pilaDestino
	 */
	private void intecambiarMomento(Stack<Momento> pilaOrigen,
			Stack<Momento> pilaDestino) {
		// Undo or redo on an empty stack does nothing.
		if (pilaOrigen.size() > 0) {
			Momento m = pilaOrigen.pop();
			// The moment being left goes onto the opposite stack, so the other operation can
			// return to it.
			pilaDestino.push(crearMomento());
			// setMomento replaces the text and so raises the modify event. With the flag set, the
			// listener skips the push, which keeps the restore itself out of the undo history. The
			// flag must be cleared afterwards or later edits would no longer be recorded.
			deshaciendoRehaciendo = true;
			setMomento(m);
			deshaciendoRehaciendo = false;
		}
	}

	/**
	 * Deshacer
	 */
	public void deshacer() {
		intecambiarMomento(deshaceres, rehaceres);
	}

	/**
	 * Rehacer
	 */
	public void rehacer() {
		intecambiarMomento(rehaceres, deshaceres);
	}

	/**
	 * imprimir
	 */
	public void imprimir() {
		new Impresora().imprimir(this);
	}

	/**
	 * Muestra la lista de características posibles
	 */
	public void mostrarListaDeCaracteristicasDisponible() {
		// Por ahora solo se muestra un mensaje
		Shell padre = new Shell();
		MessageBox d = new MessageBox(padre, SWT.FLAT);
		d.setText("mensaje");
		d.open();
		padre.dispose();

	}

	/**
	 * Colorea el código; aún sin implementar
	 */
	public void colorearCodigo(StringBuffer texto, GC contexto, Point inicio,
			Point fin, boolean conTab) {
		//TODO Colorear el código
	}

	/**
	 * Guarda los colores de las lineas; aún sin implementar
	 */
	public void setColores(Color[] colores) {
	}

	/**
	 * @return los colores de las lineas; aún sin implementar, regresa null
	 */
	public Color[] getColores() {
		return null;
	}

	/**
	 * @see brivoVio.IEditor#getEscaner()
	 */
	public IEscaner getEscaner() {
		// TODO Regresar un parseador ó escaner.
		return null;
	}

	/**
	 * Darle un color a cada parte
	 */
	public void setColorLandF(com.apariencia.Color colorLandF, int clave) {

	}

	/**
	 * Color asociado a una clave; aún sin implementar
	 *
	 * @param clave
	 * @return null
	 */
	public com.apariencia.Color getColorLandF(int clave) {
		return null;
	}

	/**
	 * @return esta misma pizarra
	 */
	@Override
	public StyledText getPizarra() {
		return this;
	}

	/**
	 * Longitud del texto; aún sin implementar, regresa 0
	 */
	public int getLongitud(StringBuffer texto, GC contexto, boolean conTab) {
		return 0;
	}

	transient int estadoDeCambiado = 0;

	/**
	 * setEstadoDeCambiado
	 *
	 * @param cambiado
	 */
	public void setEstadoDeCambiado(int cambiado) {
		estadoDeCambiado = cambiado;

	}

	/**
	 * getEstadoDeCambiado
	 *
	 * @return el estado de cambiado
	 */
	public int getEstadoDeCambiado() {
		return estadoDeCambiado;
	}

	public Widget getWidget() {
		return this;
	}
}
