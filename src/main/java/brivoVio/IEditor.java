/*
 * Declares what the host needs from a code editor: its scanner, drawing coloured code into a
 * graphics context, measuring that code, and two colour sets, one as SWT colours and one read and
 * written by an int key.
 */
package brivoVio;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Un editor de código: edita, colorea y mide el texto de su pizarra.
 */
public interface IEditor {
	public boolean editar(StringBuffer[] info);

	public IEscaner getEscaner();

	public void colorearCodigo(StringBuffer texto, GC contexto, Point inicio, Point fin, boolean conTab);

	public int getLongitud(StringBuffer texto, GC contexto, boolean conTab);

	public void setColores(Color[] colores);

	public Color[] getColores();

	public void setColorLandF(com.apariencia.Color colorLandF, int clave);

	public com.apariencia.Color getColorLandF(int clave);

	public StyledText getPizarra();
}
