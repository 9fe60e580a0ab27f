package com.brivoVio.presentacion.visor.tipos;

import com.brivoVio.presentacion.AVisor;
import com.brivoVio.presentacion.MarcoTextual;
import com.brivoVio.presentacion.visor.api.IVista;
import com.patrones.gof.mediador.IMediador;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Se encarga de mostrar la visualización de archivos de acuerdo con las vistas
 * que tenga definidas
 *
 */
public abstract class AVisorDeVistas extends AVisor {

    /**
     * Carpeta de las fichas para las vistas
     */
    CTabFolder CTFVisor;
    /**
     * vistas que muestra el visor, estas pueden ser codigos multiples artefactos
     */
    protected ArrayList<IVista> vistas;

    /**
     * getCTFVisor
     *
     * @return la carpeta de fichas del visor
     */
    public CTabFolder getCTFVisor() {
        return CTFVisor;
    }

    /**
     * getVistas
     *
     * @return colección de vistas del visor
     */
    public ArrayList<IVista> getVistas() {
        return vistas;
    }

    /**
     * Visualizador de archivos mediante el uso de vistas con fichas
     *
     * @param c Composite para el Visualizador
     * @param estilo
     * @param directorDeArtefactos Mediador que se encarga de mantener el
     * principio major decoupling criterion entre el visor y el dirctor de
     * artefactos
     */
    public AVisorDeVistas(Composite c, int estilo,
            IMediador directorDeArtefactos) {
        // Order matters here. The folder must exist before tabs are made, and crearVistas must
        // fill vistas before cargarItems iterates it, since a null vistas there throws.
        // crearVistas runs inside this constructor, before the subclass's own field initializers
        // and constructor body.
        super(c, estilo, directorDeArtefactos);
        crearFolder(c);
        crearVistas();
        cargarItems();
    }
    
    /**
     * Creamos un TabFolder
     *
     * @param c Composite para el Visualizador
     */
    private void crearFolder(Composite c) {
        // The folder is created as a child of c, with its tabs at the bottom.
        CTFVisor = new CTabFolder(c, SWT.BOTTOM);
    }
    
        
    /**
     * Rutinas para la creacion de vistas.
     */
    protected abstract void crearVistas();

    /**
     * Crea la ficha de una vista.
     *
     * @param vista la vista
     * @return el contenedor de la ficha
     */
    private Composite crearTab(IVista vista) {
        CTabItem tab = new CTabItem(CTFVisor, SWT.FLAT);
        tab.setImage(vista.getImagen());
        tab.setText(vista.getNombre());
        Composite contenedor = crearContenedor(CTFVisor);
        tab.setControl(contenedor);
        // Each new tab is selected, so after loading, the last view's tab remains selected.
        CTFVisor.setSelection(tab);
        return contenedor;
    }
    
    /**
     * Crea tantos tabs como vistas tenga designadas en la aplicación.
     */
    private void cargarItems() {
        Iterator<IVista> i = vistas.iterator();
        IVista vista_i = null;
        while (i.hasNext()) {
            vista_i = i.next();
            // The container given to armar is already the tab's control, and the view builds its
            // content inside it.
            vista_i.armar(crearTab(vista_i), SWT.FLAT);
        }
    }

    /**
     * Crear un contendor
     *
     * @param folder
     * @return un contenedor de tipo Composite
     */
    private static Composite crearContenedor(CTabFolder folder) {
        Composite c = new Composite(folder, SWT.FLAT);
        // FillLayout makes the view's content take the whole tab.
        c.setLayout(new FillLayout());
        GridData gdCantidadContenidos = new GridData(GridData.FILL_BOTH);
        c.setLayoutData(gdCantidadContenidos);
        return c;
    }

    /**
     * @see com.brivoVio.presentacion.AVisor#actualizar(MarcoTextual)
     */
    @Override
    public void actualizar(MarcoTextual mt) {
        //Actualizar las vistas
        Iterator<IVista> i = vistas.iterator();
        IVista vista_i = null;
        // All views receive the same MarcoTextual, in list order.
        while (i.hasNext()) {
            vista_i = i.next();
            vista_i.actualizar(mt);
        }
    }
}
