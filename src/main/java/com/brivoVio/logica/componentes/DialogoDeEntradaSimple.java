/*
 * Shows a one-line input window and blocks in its constructor until the window is gone, so
 * getTexto can be read right after construction. OK stores the typed text; Cancel or closing the
 * window keeps the texto passed in, which is not shown in the field.
 */
package com.brivoVio.logica.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogoDeEntradaSimple {
	String texto="";
	public DialogoDeEntradaSimple(String titulo,String nombre,String texto){
		this.texto=texto;
		 Shell shell=new Shell(); 
		 shell.setText(titulo);
		 // Three equal columns: the label takes one, the field spans two, and the button row below
		 // spans all three.
		 shell.setLayout(new GridLayout(3,true));
		 Label label=new Label(shell, SWT.NONE);
		 label.setText(nombre);
		 final Text editor=new Text(shell, SWT.FLAT);
		 GridData data=new GridData(GridData.FILL_HORIZONTAL);
		 data.horizontalSpan=2;
		 editor.setLayoutData(data);
		 
		 Composite c=new Composite(shell, SWT.NONE);
		 c.setLayout(new GridLayout(2,true));
		 data=new GridData(GridData.FILL_HORIZONTAL);
		 data.horizontalSpan=3;
		 c.setLayoutData(data);
		 
		 final Button OK=new Button(c, SWT.PUSH);
		 OK.setText("   Ok   ");
		 data=new GridData();
		 data.horizontalAlignment=SWT.RIGHT;
		 data.grabExcessHorizontalSpace=true;
		 OK.setLayoutData(data);
		 OK.setEnabled(true);
		 
		 final Button Cancel=new Button(c, SWT.PUSH);
		 Cancel.setText("Cancel");
		 data=new GridData();
		 data.horizontalAlignment=SWT.LEFT;
		 data.grabExcessHorizontalSpace=true;
		 Cancel.setLayoutData(data);
		 
		 
		 // One listener serves both buttons; only OK copies the field before the shell closes.
		 Listener listener = new Listener() {
			  public void handleEvent (Event e) {
			    if (e.widget == OK) {
			    	DialogoDeEntradaSimple.this.texto=editor.getText();
				 }
			    shell.close();
			  }
			};
			OK.addListener (SWT.Selection, listener);
			Cancel.addListener (SWT.Selection, listener);
			shell.pack();
			
			shell.open();
			// Runs the display's event loop until closing disposes the shell.
			while(!shell.isDisposed()){
				  if(!shell.getDisplay().readAndDispatch())
					  shell.getDisplay().sleep();
			  }
	}
	
	
	public String getTexto(){
		return texto;
	}
}
