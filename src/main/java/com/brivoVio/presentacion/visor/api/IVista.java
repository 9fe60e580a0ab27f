package com.brivoVio.presentacion.visor.api;

import com.brivoVio.presentacion.MarcoTextual;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Representa una vista general dentro de la area del visor de archivos.
 * Cada vista cuenta con una ficha
 *
 */
public interface IVista {

  /**
   * Actualizar la vista
   *
   * @param mt
   */
  public void actualizar(MarcoTextual mt);

  /**
   * getNombre
   *
   * @return nombre de la ficha correspondiente a la vista
   */
  public String getNombre();

  /**
   * getImagen
   *
   * @return icono de la ficha correspondiente a la vista
   */
  public Image getImagen();

  /**
   * armar
   *
   * @param contenedor contenedor de la ficha
   * @param estilo estilo de la ficha
   */
  public void armar(Composite contenedor, int estilo);
}
