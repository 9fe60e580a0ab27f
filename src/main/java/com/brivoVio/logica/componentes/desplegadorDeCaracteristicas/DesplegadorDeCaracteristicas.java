/*
 * Shows a completion list for the text board. Releasing Ctrl+Space opens a small tool window near
 * the caret, filled by MarcoTextual.cargarCaracteristicas. Double-click, Enter or Space inserts
 * the selected row at the caret offset saved when the list opened, and Esc closes the list.
 * ventana is null whenever no list is open.
 */
package com.brivoVio.logica.componentes.desplegadorDeCaracteristicas;

import com.brivoVio.logica.editor.Editor;
import com.brivoVio.presentacion.MarcoTextual;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class DesplegadorDeCaracteristicas implements KeyListener  {
	Shell ventana=null;
	Table tabla=null;
	int posicionDelCaret=0;
	transient MarcoTextual marcoTextual;
	public DesplegadorDeCaracteristicas(MarcoTextual marco) {
		this.marcoTextual=marco;
	}
  public void keyPressed(KeyEvent e) {
			if(e.keyCode==SWT.ESC && ventana!=null) // With no list open, Esc has nothing to close.
				liberar();
		
	}
  /**
   * Disposes the table and closes the window; it needs an open list, since ventana must not be
   * null here.
   */
  private void liberar(){
	  tabla.dispose();
	  ventana.close();
	  ventana=null;
	  
  }
  /**
   * Adds up each location along the parent chain, and the top shell's location is in display
   * coordinates. A board at (10,20) in a composite at (5,5) in a shell at (100,200) gives
   * (115,225).
   */
  public Point getPosicion(Composite c){
	  
		  Point p1=c.getLocation();
		  Point p2=c.getParent()!=null?getPosicion(c.getParent()):new Point(0, 0);
		  return new Point(p1.x+p2.x,p1.y+p2.y);
			  
		 }
  private void pegarTexto(){
	  int i=tabla.getSelectionIndex();
	  // With no row selected the list stays open.
	  if(i<0) return;
	  String st=tabla.getItem(i).getText();
	  StringBuffer t=new StringBuffer(marcoTextual.getPizarra().getText());
	  // With a saved offset of 4 and the row "toString()", the text is inserted at 4 and the caret
	  // ends at 14.
	  t.insert(posicionDelCaret,st);
	  liberar();
	  // The insert comes without a key on the board, so it is analysed as full text.
	  ((Editor)marcoTextual.getEditor()).setTrabajandoEnModoOptimizado(false);
	  marcoTextual.getPizarra().setText(t.toString());
	  marcoTextual.getPizarra().setCaretOffset(posicionDelCaret+st.length());
  }
  
  private void llenarCaraxteristicas(){
	  marcoTextual.cargarCaracteristicas(tabla);
	
	
  }
  
  
  
  public void keyReleased(KeyEvent e1) {
		if((e1.stateMask & SWT.CTRL)==SWT.CTRL&& e1.keyCode==' '){
			// A list still open is closed before the new one takes its place.
			if(ventana!=null)
				liberar();
			try {
				 ventana=new Shell(SWT.TOOL);
				 ventana.setLayout(new FillLayout());
				 ventana.setSize(140,80);
				 posicionDelCaret=marcoTextual.getPizarra().getCaretOffset();
				 Point pos=getPosicion(marcoTextual.getPizarra());
				 Point pc=marcoTextual.getPizarra().getCaret().getLocation();
				 // The list sits 5 pixels right of the caret and below it by the height of the
				 // bars plus 30.
				 Point pr=new Point(pos.x+pc.x+5,pos.y+pc.y+marcoTextual.getBarras().getSize().y+30);
				 ventana.setLocation(pr);
				 tabla=new Table(ventana,72);
				  tabla.addMouseListener(new MouseAdapter() {
					public void mouseDoubleClick(MouseEvent e) {
						pegarTexto();
						
					}
				});
				  tabla.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						if(e.keyCode==SWT.CR ||e.keyCode==' ')
					      pegarTexto();
						else{
							if(e.keyCode==SWT.ESC)
							liberar();	
						}
					}
				});
				 llenarCaraxteristicas();
				 
				 ventana.open();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
		}
			}
}
